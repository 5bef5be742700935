/*
 * Fills QuestionAdapter's body hooks: the two flags decide whether the body is one status row or
 * the question list, and bindBody only handles the status rows.
 */
package shared.service.module.feedback.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miui.miservice.R;

/**
 * The frequent questions; while loading one loading row, after a failure one retry row.
 */
public class FaqAdapter extends QuestionAdapter {
    static final int TYPE_LOADING = 3;
    static final int TYPE_ERROR = 4;

    public boolean showLoading = true;
    public boolean showError;
    /** The list's state as last posted by a FaqStateEvent. */
    public int state;
    public View.OnClickListener retryListener;
    private final Context context;

    public FaqAdapter(Context context) {
        this.context = context;
    }

    @Override
    int getBodyCount() {
        // showLoading starts true, so a new adapter shows the loading row until a caller clears
        // it.
        return showLoading || showError ? 1 : questions.size();
    }

    @Override
    int getBodyType(int index) {
        // Loading wins when both flags are set; example: showLoading and showError both true give
        // one loading row with no click.
        return showLoading ? TYPE_LOADING : showError ? TYPE_ERROR : TYPE_QUESTION;
    }

    @Override
    void bindBody(TextView row, int type) {
        row.setText(context.getString(type == TYPE_LOADING ? R.string.miui_feedback_main_loading : R.string.public_net_error_retry));
        row.setOnClickListener(type == TYPE_ERROR ? retryListener : null);
    }
}
