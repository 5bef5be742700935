/*
 * A plain empty view with no size of its own; its height comes from whoever sets its layout.
 */
package shared.service.module.feedback.widget;

import android.content.Context;
import android.view.View;

/**
 * The space above the search results, under the search bar.
 */
public class SearchHeaderView extends View {
    public SearchHeaderView(Context context) {
        super(context);
    }
}
