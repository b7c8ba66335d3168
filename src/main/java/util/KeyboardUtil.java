/*
 * Opens and closes the soft keyboard through the system input method service.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * Focuses the field and opens the keyboard once the field is laid out.
     */
    public static void showKeyboard(EditText editText, Context context) {
        editText.requestFocus();
        // Posted to the view's queue so the request runs after the focus change and layout, when
        // the field can take input; SHOW_IMPLICIT marks the request as not explicitly made by the
        // user.
        editText.post(() -> inputMethodManager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
    }

    public static void hideKeyboard(View view, Context context) {
        inputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
