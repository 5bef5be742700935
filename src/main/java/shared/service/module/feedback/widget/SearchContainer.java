/*
 * Connects a search input to onSearch. A click calls searchWatcher.watch on inputView, focuses the
 * input and opens the soft keyboard; the watcher then hands each text to a SearchCallback, which
 * calls onSearch. inputView and searchWatcher must be set before the first click.
 */
package shared.service.module.feedback.widget;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A search bar: a tap on its input starts searching, and each text typed then reaches onSearch.
 */
public class SearchContainer implements View.OnClickListener {
    public final Fragment host;
    public View rootView;
    public View searchLayout;
    public TextView inputView;
    public int hintResId;
    public int mode;
    public SearchWatcher searchWatcher;

    public SearchContainer(Fragment host) {
        this.host = host;
    }

    public TextView getInputView() {
        return inputView;
    }

    @Override
    public void onClick(View view) {
        // Watching starts only at the first tap; watch detaches any earlier watch first, so
        // repeated taps do not stack listeners.
        searchWatcher.watch(inputView);
        inputView.requestFocus();
        // showSoftInput with flags 0 asks for the keyboard on the just-focused input.
        view.getContext().getSystemService(InputMethodManager.class).showSoftInput(inputView, 0);
    }

    /** The text to search; empty when the input was cleared. */
    public void onSearch(String text) {
    }

    /**
     * An inner class, so it calls this container's onSearch, including any override in a subclass.
     */
    public class SearchCallback {
        public void onTextChanged(String text) {
            onSearch(text);
        }
    }
}
