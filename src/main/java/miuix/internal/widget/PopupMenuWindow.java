/*
 * Overrides a from ListPopup so that h runs on the anchor only when e returns true for it.
 */
package miuix.internal.widget;

import android.view.View;
import android.view.ViewGroup;

public class PopupMenuWindow extends ListPopup {

    @Override
    public void a(View anchor, ViewGroup parent) {
        if (e(anchor)) {
            h(anchor);
        }
    }

    protected PopupMenuWindow() {
        super(null);
    }
}
