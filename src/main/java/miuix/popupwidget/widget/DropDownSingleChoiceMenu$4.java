package miuix.popupwidget.widget;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Spinner;

/**
 * Both accessibility events and node info give Spinner as the host's class name, so services treat
 * the view as a Spinner and not as its own class.
 */
public class DropDownSingleChoiceMenu$4 extends View.AccessibilityDelegate {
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
