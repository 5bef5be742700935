/*
 * A centered TextView showing a fixed footer string, padded above and below by a dimension
 * resource and coloured from a colour resource.
 */
package lib.service.module.guide.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.miui.miservice.R;

/**
 * The end of the guide list.
 */
public class GuideFooterView extends TextView {
    public GuideFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.miui_feedback_common_page_bottom_margin);
        setPadding(0, padding, 0, padding);
        setText(R.string.miui_guide_footer);
        setTextColor(getResources().getColor(R.color.public_net_error_sub_title));
    }
}
