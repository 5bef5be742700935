/*
 * Drives a single-choice drop-down list shown in a DropDownPopupWindow. The nested classes each
 * hold a back-reference to the menu: the adapter sets item padding and touch/hover feedback, the
 * click listener records the chosen index, notifies the menu's listener and dismisses the popup,
 * and the container controller clears the popup reference on dismissal. The accessibility delegate
 * reports its host view as a Spinner.
 */
package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.popupwidget.R;

public class DropDownSingleChoiceMenu implements DropDownPopupWindow.Controller {

    public interface OnMenuListener {
        void onItemSelected(DropDownSingleChoiceMenu menu, int selectedIndex);

        void onDismiss();
    }

    /**
     * Position of the item last clicked, written by ItemClickListener before the listener is
     * notified.
     */
    public int selectedIndex;

    public OnMenuListener listener;
    /**
     * Popup currently showing; ContainerController sets it to null on dismissal, after which
     * dismiss() does nothing.
     */
    public DropDownPopupWindow popupWindow;

    /**
     * Passes the popup's dismissal on to the listener, if one is set.
     */
    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static class ContainerController extends DropDownPopupWindow.DefaultContainerController {
        /**
         * Must be set before the popup is dismissed, because onDismiss dereferences it.
         */
        public DropDownSingleChoiceMenu menu;
        @Override
        public void onDismiss() {
            menu.popupWindow = null;
        }
    }

    public static class MenuAdapter extends ArrayAdapter<String> {
        protected MenuAdapter() {
            super(null, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view comes from ArrayAdapter, so a recycled view is reused; only its top and
            // bottom padding are replaced, and start and end padding are kept.
            View view = super.getView(position, convertView, parent);
            Context context = getContext();
            int count = getCount();
            ViewGroup.LayoutParams p = view.getLayoutParams();
            int start = view.getPaddingStart();
            int top = view.getPaddingTop();
            int end = view.getPaddingEnd();
            int bottom = view.getPaddingBottom();
            // The first item gets large top padding and the last gets large bottom padding, with
            // small padding elsewhere; with 3 items, position 0 is large/small, 1 is small/small
            // and 2 is small/large, while a single item is small/small.
            if (count == 1) {
                top = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small);
                bottom = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small);
            } else if (position == 0) {
                top = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_large);
                bottom = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small);
            } else if (position == count - 1) {
                top = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small);
                bottom = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_large);
            } else {
                top = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small);
                bottom = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small);
            }

            view.setPaddingRelative(start, top, end, bottom);
            // Touch and hover feedback is attached on every bind, including recycled views, so
            // each shown row responds.
            Folme.useAt(new View[]{view}).touch().setScale(1f, new ITouchStyle.TouchType[0]).handleTouchOf(view, new AnimConfig[0]);
            Folme.useAt(new View[]{view}).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).handleHoverOf(view, new AnimConfig[0]);
            return view;
        }
    }

    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        public DropDownSingleChoiceMenu menu;
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int option, long rowId) {
            // The index is stored before the listener runs, so the listener sees the updated menu,
            // and the popup is dismissed only after the listener returns.
            menu.selectedIndex = option;
            if (menu.listener != null) {
                menu.listener.onItemSelected(menu, option);
            }

            menu.dismiss();
        }
    }

    /**
     * Reports the host as android.widget.Spinner in accessibility events and node info, so
     * accessibility services treat it as a spinner.
     */
    public static class SpinnerAccessibilityDelegate extends View.AccessibilityDelegate {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            event.setClassName(Spinner.class.getName());
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(Spinner.class.getName());
        }
    }
}
