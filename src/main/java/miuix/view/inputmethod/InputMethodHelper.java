/*
 * Shows and hides the soft keyboard for an EditText through the system InputMethodManager;
 * getInstance hands its Context to the shared SoftReferenceSingleton, whose createInstance casts
 * it back to Context.
 */
package miuix.view.inputmethod;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import miuix.core.util.SoftReferenceSingleton;

public class InputMethodHelper {
    public InputMethodManager inputMethodManager;

    public static final SoftReferenceSingleton<InputMethodHelper> instance =
            new SoftReferenceSingleton<InputMethodHelper>() {
                @Override
                public InputMethodHelper createInstance(Object createParams) {
                    return new InputMethodHelper(((Context) createParams));
                }
            };

    private InputMethodHelper(Context context) {
        // The service comes from the application context, so the helper keeps no reference to the
        // caller's Context.
        inputMethodManager = (InputMethodManager)
                context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static InputMethodHelper getInstance(Context context) {
        return instance.get(context);
    }

    public void showInput(EditText editText) {
        // Focus is requested first because showSoftInput acts on the focused view.
        editText.requestFocus();
        inputMethodManager.viewClicked(editText);
        inputMethodManager.showSoftInput(editText, 0);
    }

    public void hideInput(EditText editText) {
        // Flags of 0 hide the keyboard whether it was shown explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
