/*
 * An empty view whose minimum height is the FAQ footer height dimension, so it reserves that space
 * at the end of a list.
 */
package shared.service.module.feedback.widget;

import android.content.Context;
import android.view.View;

import com.miui.miservice.R;

/**
 * The space below the search results, above the report button.
 */
public class SearchFooterView extends View {
    public SearchFooterView(Context context) {
        super(context);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.miui_feedback_main_faq_footer_height));
    }
}
