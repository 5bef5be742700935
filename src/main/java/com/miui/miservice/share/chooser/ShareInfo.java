/*
 * Describes one share target as a flag, icon, title and click listener. The factories build it
 * either from values given directly or from an app package, whose icon and label come from
 * ShareUtil.
 */
package com.miui.miservice.share.chooser;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;

import app.service.common.share.ShareUtil;
import app.service.common.share.chooser.ActionSendClickListener;

@Keep
public class ShareInfo {

    public int flag;
    public Drawable icon;
    public CharSequence title;
    public View.OnClickListener onClickListener;

    public static ShareInfo create(int flag, Drawable icon, CharSequence title, View.OnClickListener onClickListener) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.flag = flag;
        shareInfo.icon = icon;
        shareInfo.title = title;
        shareInfo.onClickListener = onClickListener;
        return shareInfo;
    }

    /**
     * Builds a target for package pkg whose click is handled by an ActionSendClickListener holding
     * the source intent, package, text and context.
     */
    public static ShareInfo createShareInfoActionSend(Context context, int flag, String pkg, String shareText, Intent sourceIntent) {
        return create(context, flag, pkg, new ActionSendClickListener(sourceIntent, pkg, shareText, context));
    }

    public static ShareInfo create(Context context, int flag, String pkg, View.OnClickListener onClickListener) {
        return create(flag, ShareUtil.getAppIcon(context, pkg), ShareUtil.getAppLabel(context, pkg), onClickListener);
    }
}
