/*
 * share packs a page's ShareData into a plain-text ACTION_SEND intent and starts
 * ShareChooserActivity with it nested under EXTRA_INTENT. On the receiving side, handleShareIntent
 * unpacks that nested intent and passes its title, text, link and optional picture to a
 * ShareHandler. The two icon and label helpers turn a package name into what a chooser row shows.
 */
package app.service.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.share.ShareData;
import com.miui.miservice.share.chooser.ShareChooserActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing a page: the share chooser gets the page's text intent; a channel reads it back.
 */
public class ShareUtil {
    /**
     * Keys shared by the sender (share) and the receivers (handleShareIntent and the chooser): the
     * nested send intent and its config bundle.
     */
    public static final String EXTRA_INTENT = "com.miui.share.extra.intent";
    public static final String EXTRA_CONFIG = "com.miui.share.extra.config";

    /** Gets what a share intent carries; answers whether it was shared. */
    public interface ShareHandler {
        boolean handle(String title, String text, String url, List<String> urls, List<Bitmap> bitmaps);
    }

    /** Opens the share chooser for the page's share data. */
    public static void share(Activity activity, ShareData data) {
        if (activity == null || data == null) {
            return;
        }
        // Prefers the description and falls back to the share URL when the description is null or
        // empty.
        String text = TextUtils.isEmpty(data.getWeiboShareDesc()) ? data.getShareUrl() : data.getWeiboShareDesc();
        // The link also travels under the custom "url" extra, so handleShareIntent can read it
        // apart from the text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, data.getWechatShareTitle())
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra("url", data.getShareUrl());
        // The config is an empty bundle. It holds no weibo_app_key, so
        // ShareChooserHelper.buildShareInfos adds no Weibo row for a share started here.
        activity.startActivity(new Intent(activity, ShareChooserActivity.class)
                .putExtra(EXTRA_INTENT, send).putExtra(EXTRA_CONFIG, new Bundle()));
    }

    public static Drawable getAppIcon(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed yields null, so callers must allow for a missing
            // icon.
            return null;
        }
    }

    public static CharSequence getAppLabel(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name itself when the package is not installed.
            return pkg;
        }
    }

    /** Hands the share intent inside the starting intent (title, text, link and pictures) to the handler. */
    public static boolean handleShareIntent(Activity activity, Intent intent, ShareHandler handler) {
        Intent send = intent.getParcelableExtra(EXTRA_INTENT);
        // Without a nested send intent, the handler is never called and the result is false.
        if (send == null) {
            return false;
        }
        List<String> urls = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        // Only a single EXTRA_STREAM Uri is read. Its string form is added to urls even when
        // decoding it fails.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            urls.add(stream.toString());
            // The stream is closed by try-with-resources. Any failure to open or decode it is
            // logged, and the share goes on without a picture.
            try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            } catch (Exception e) {
                LogUtils.warn("MiSrv:MiuiShare", "no picture: " + e);
            }
        }
        // The method's result is the handler's own answer.
        return handler.handle(send.getStringExtra(Intent.EXTRA_TITLE), send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra("url"), urls, bitmaps);
    }
}
