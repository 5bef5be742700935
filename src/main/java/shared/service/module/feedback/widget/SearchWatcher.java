/*
 * A TextWatcher that is attached to at most one TextView at a time: watch detaches any earlier
 * input and attaches to the new one, and release detaches. Only afterTextChanged acts, passing the
 * trimmed text to the callback while the host fragment is added.
 */
package shared.service.module.feedback.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Hands each text typed into the watched input to the search callback while its screen is shown.
 */
public class SearchWatcher implements TextWatcher {
    private final Fragment host;
    private final SearchContainer.SearchCallback callback;
    private TextView input;

    public SearchWatcher(Fragment host, SearchContainer.SearchCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public void watch(TextView view) {
        // Releasing first keeps a single input under watch, so watching the same view twice does
        // not register this listener twice.
        release();
        input = view;
        // view must not be null, or this throws.
        input.addTextChangedListener(this);
    }

    public void release() {
        if (input != null) {
            input.removeTextChangedListener(this);
            input = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Edits made after the fragment is detached are ignored, so no search runs for a screen
        // that is gone.
        if (host.isAdded()) {
            // Trimmed: typing only spaces yields an empty string, the same as a cleared input.
            callback.onTextChanged(text.toString().trim());
        }
    }
}
