/*
 * A name-input dialog built from the rename layout: createContentView hides the storage chooser,
 * picks the title by type, lets the callback prepare the EditText, wires both buttons and hides
 * the keyboard whenever the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.R;

import util.KeyboardUtil;

/**
 * Asks for a name. Confirm hands the typed text to the callback without closing: the callback
 * checks it and dismisses the dialog when it accepts it.
 */
public class RenameDialog2 extends BaseDialog {
    /** Type 2 names a new private album; the other types rename. */
    private final int type;
    private final Callback callback;
    private EditText input;

    public RenameDialog2(Context context, Callback callback) {
        // Type 0 gives the rename title.
        this(context, 0, callback);
    }

    public RenameDialog2(Context context, int type, Callback callback) {
        super(context);
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent view, so the layout's own root layout params are not applied.
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogRename, null);
        view.findViewById(ViewIds.storageChooser).setVisibility(View.GONE);
        ((TextView) view.findViewById(ViewIds.dialogTitle)).setText(type == 2 ? R.string.dlg_new_album : R.string.dlg_rename);
        input = view.findViewById(ViewIds.dialogEdit);
        // The callback gets the field while the view is built, before any button is wired, so it
        // can prefill text or set filters.
        callback.onInputReady(input);
        // The text is passed untrimmed; trimming and rejecting names are up to the callback.
        view.findViewById(ViewIds.dialogPositive).setOnClickListener(v -> callback.onPathChosen(this, input.getText().toString()));
        // Cancel closes without calling the callback.
        view.findViewById(ViewIds.dialogNegative).setOnClickListener(v -> dismiss());
        // Runs however the dialog closes, so the keyboard is hidden after cancel, back or the
        // callback's own dismiss.
        setOnDismissListener(dialog -> KeyboardUtil.hideKeyboard(input, context));
        return view;
    }

    @Override
    protected boolean isKeyboardAdjust() {
        return true;
    }

    public interface Callback {
        void onInputReady(EditText input);

        void onPathChosen(Dialog dialog, String name);
    }
}
