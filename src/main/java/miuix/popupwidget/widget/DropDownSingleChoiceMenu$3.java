package miuix.popupwidget.widget;

import android.view.View;
import android.widget.AdapterView;

public class DropDownSingleChoiceMenu$3 implements AdapterView.OnItemClickListener {
	public DropDownSingleChoiceMenu menu;
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int option, long rowId) {
		// Set before the listener runs so that it can read the new index. The popup closes after
		// the listener in every case.
		menu.selectedIndex = option;
		if (menu.listener != null) {
			menu.listener.onItemSelected(menu, option);
		}

		menu.dismiss();
	}

}
