package miuix.popupwidget.widget;

/**
 * Holds the chosen index and passes popup dismissal on to the listener, if one is set.
 */
public class DropDownSingleChoiceMenu implements DropDownPopupWindow.Controller {

    public interface OnMenuListener {
        void onItemSelected(DropDownSingleChoiceMenu menu, int selectedIndex);

        void onDismiss();
    }

    public int selectedIndex;

    public OnMenuListener listener;
    public DropDownPopupWindow popupWindow;

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Does nothing when no popup is held.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
