/*
 * Small EditText helpers for limiting and reading the text.
 */
package app;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextUtil {

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces every existing input filter with this one length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        // Trimming removes leading and trailing whitespace only.
        return trim ? text.trim() : text;
    }
}
