/*
 * Guide page body for type 101, which selects entry 1 (101 - 100) of the description array.
 */
package app.service.core.main.update.guide;

import android.content.Context;

/**
 * The 12.5 guide's control-centre page body.
 */
public class ControlCenterView extends DetailItemView {
    public ControlCenterView(Context context) {
        super(context, 101);
    }
}
