package miuix.popupwidget.widget;

public class DropDownSingleChoiceMenu$1 extends DropDownPopupWindow.DefaultContainerController {
	public DropDownSingleChoiceMenu menu;
	@Override
	public void onDismiss() {
		// Dropping the reference makes a later menu.dismiss() do nothing.
		menu.popupWindow = null;
	}

}
