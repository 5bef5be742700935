/*
 * Maps integer action codes to MiStatHelper calls: one code initialises the helper and the rest
 * track a named event with string arguments. Each tracking case checks the argument count and that
 * every argument is a String, and silently does nothing otherwise; unknown codes fall to the empty
 * default.
 */
package com.miui.miservice.mistat;

import com.app.core.common.router.MessageHandler;
import com.app.core.mistat.MiStatHelper;

public class MiStatRouter implements MessageHandler {
    @Override
    public Object handleResponseMessage(int action, Object... args) {
        return null;
    }

    @Override
    public void handleMessage(int action, Object... args) {
        switch (action) {
            case 67108864:
                MiStatHelper.init();
                break;
            case 67108865:
                if (args.length == 1 && (args[0] instanceof String)) {
                    // With a single string argument the literal "template" fills the position
                    // before it.
                    MiStatHelper.track("click_banner_detail_share", "template", (String) args[0]);
                }
                break;

            case 67108866:
                if (args.length == 2 && (args[0] instanceof String) && (args[1] instanceof String)) {
                    // With two arguments the first takes the place that "template" holds in the
                    // one-argument cases.
                    MiStatHelper.track("click_banner_detail_share_channel", (String) args[0], (String) args[1]);
                }
                break;
            case 67108867:
                if (args.length == 1 && (args[0] instanceof String)) {
                    // MiServiceUrlService sends this code with label and flag joined by a dash,
                    // for example "16-3".
                    MiStatHelper.track("notification_show", "template", (String) args[0]);
                }
                break;
            case 67108868:
                if (args.length == 2 && (args[0] instanceof String) && (args[1] instanceof String)) {
                    MiStatHelper.track("show_topic_history_time", (String) args[0], (String) args[1]);
                }
                break;
            default:
                break;

        }
    }
}
