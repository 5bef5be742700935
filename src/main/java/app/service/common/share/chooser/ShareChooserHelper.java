/*
 * buildShareInfos turns the apps that accept a share intent into ShareInfo entries, adding a Weibo
 * entry when the config carries an app key. initChooser renders those entries as tappable rows in
 * a vertical list that becomes the activity's whole content.
 */
package app.service.common.share.chooser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.share.chooser.ShareInfo;
import com.miui.miservice.share.weibo.WeiboShareActivity;

import java.util.ArrayList;

/**
 * The share chooser: one row for each app that takes the share, and Weibo when the config holds its
 * app key.
 */
public class ShareChooserHelper {
    /**
     * Returns an empty list when there is no share intent.
     */
    public static ArrayList<ShareInfo> buildShareInfos(Activity activity, Intent shareIntent, Bundle config) {
        ArrayList<ShareInfo> infos = new ArrayList<>();
        if (shareIntent == null) {
            return infos;
        }
        String text = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
        for (ResolveInfo app : activity.getPackageManager().queryIntentActivities(shareIntent, 0)) {
            String pkg = app.activityInfo.packageName;
            // The app's own activities are left out, so it never offers itself as a share target.
            if (!pkg.equals(activity.getPackageName())) {
                // Passing infos.size() numbers entries 0, 1, 2 in list order. With two apps
                // listed, the Weibo entry below gets 2.
                infos.add(ShareInfo.createShareInfoActionSend(activity, infos.size(), pkg, text, shareIntent));
            }
        }
        // Only the key's presence is checked; its value is not read here.
        if (config != null && config.getString("weibo_app_key") != null) {
            infos.add(ShareInfo.create(infos.size(), null, "Weibo", v -> {
                // The chooser's own extras, including the nested share intent, are copied onto the
                // Weibo activity's intent.
                activity.startActivity(new Intent(activity, WeiboShareActivity.class).putExtras(activity.getIntent()));
                activity.finish();
            }));
        }
        return infos;
    }

    public static void initChooser(Activity activity, Intent shareIntent, Bundle config) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is used as padding on all sides and between icon and text; icons are drawn at
        // twice that, 32 dp square.
        int padding = AppUtils.dp2px(16);
        for (ShareInfo info : buildShareInfos(activity, shareIntent, config)) {
            TextView row = new TextView(activity);
            row.setText(info.title);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            if (info.icon != null) {
                // setCompoundDrawables draws a drawable with the bounds it already has, so they
                // must be set first.
                info.icon.setBounds(0, 0, padding * 2, padding * 2);
                row.setCompoundDrawables(info.icon, null, null, null);
            }
            row.setOnClickListener(info.onClickListener);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // The scroll view replaces whatever content the activity had before.
        activity.setContentView(scroll);
    }
}
