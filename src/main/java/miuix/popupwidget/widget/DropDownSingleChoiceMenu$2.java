package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.popupwidget.R;

public class DropDownSingleChoiceMenu$2 extends ArrayAdapter<String> {
	protected DropDownSingleChoiceMenu$2() {
		super(null, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the padding from its last use. So top and bottom are always set
		// again here, while start and end are left as they are.
		View view = super.getView(position, convertView, parent);
		Context context = getContext();
		int count = getCount();
		ViewGroup.LayoutParams p = view.getLayoutParams();
		int start = view.getPaddingStart();
		int top = view.getPaddingTop();
		int end = view.getPaddingEnd();
		int bottom = view.getPaddingBottom();
		// A single row gets small padding on both sides. Otherwise the first row gets a large top,
		// the last a large bottom, and the rest small. The list's outer edges get the extra space.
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
		// Touch and hover handling is attached again on every getView call, including for recycled
		// views.
		Folme.useAt(new View[]{view}).touch().setScale(1f, new ITouchStyle.TouchType[0]).handleTouchOf(view, new AnimConfig[0]);
		Folme.useAt(new View[]{view}).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).handleHoverOf(view, new AnimConfig[0]);
		return view;
	}
}
