/*
 * Each instance is one chooser row. On tap it forwards the nested share intent to a single app,
 * tells the app through a package-scoped broadcast which app was chosen, and closes the chooser
 * when its context is an activity.
 */
package app.service.common.share.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A channel's tap: the share goes to that app, the web screen hears which channel, the chooser
 * closes.
 */
public class ActionSendClickListener implements View.OnClickListener {
    private final Intent sourceIntent;
    private final String pkg;
    private final String shareText;
    private final Context context;

    public ActionSendClickListener(Intent sourceIntent, String pkg, String shareText, Context context) {
        this.sourceIntent = sourceIntent;
        this.pkg = pkg;
        this.shareText = shareText;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Works on a copy, so the shared source intent stays unchanged for other rows. setPackage
        // limits delivery to the chosen app, and EXTRA_TEXT is replaced by this row's text.
        context.startActivity(new Intent(sourceIntent).setPackage(pkg).putExtra(Intent.EXTRA_TEXT, shareText));
        // The broadcast is limited to this app's own package. sharePosition carries the chosen
        // app's package name.
        context.sendBroadcast(new Intent("action.share.channel.click").setPackage(context.getPackageName())
                .putExtra("sharePosition", pkg));
        // Finishes only when the context is an Activity; any other context leaves the chooser to
        // whoever owns it.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
