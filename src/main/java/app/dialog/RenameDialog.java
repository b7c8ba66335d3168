/*
 * Collects a new album name and destination, checks them, and hands the full path to
 * RenameCallback. createContentView shows the internal/external storage chooser only when
 * FileUtils lists at least two storage roots and, on Android R and later, the manage-storage
 * permission is held; otherwise the chooser is hidden and the internal path is used. The name
 * field is limited by a length filter, a character filter and a text watcher. Positive validates
 * the name and passes the built path to onPathChosen without dismissing, so closing is left to the
 * callback; every dismissal hides the keyboard.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import d5.AlbumHelper;

import app.ToastUtil;
import app.gallery.action.CountFormatter;
import app.gallery.action.EntityTypeUtil;
import app.gallery.action.PathHelper;

import app.resources.ColorIds;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import java.io.File;
import java.util.List;

import permission.PermissionHelper;

import theme.ConfigHolder;

import util.FileUtils;
import util.KeyboardUtil;

public class RenameDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameInput;
    /**
     * The second storage root, set only when the chooser is shown.
     */
    private String externalPath;
    /**
     * True means the internal (default) location; the two storage items set it to true or false.
     */
    private boolean useDefaultPath = true;
    /**
     * Both boxes are assigned only when the chooser is shown; their click handlers are reachable
     * only in that case.
     */
    private ColorImageView internalCheckBox;
    private ColorImageView externalCheckBox;
    private final RenameCallback callback;

    public RenameDialog(Context context, RenameCallback callback) {
        super(context);
        this.callback = callback;
    }


    private void hideKeyboard(DialogInterface dialog) {
        KeyboardUtil.hideKeyboard(nameInput, context);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this.context).inflate(LayoutRes.dialogRename,
                null);
        View container=contentView.findViewById(ViewIds.storageChooser);
        List<String> pathList = FileUtils.getStorageList(this.context);
        // && binds tighter than ||, so the chooser hides with fewer than two roots, or on Android
        // R and later without the permission; two roots on Android 10 show it.
        if (pathList.size() < 2 || Build.VERSION.SDK_INT>=Build.VERSION_CODES.R && !PermissionHelper.hasManageStoragePermission()) {
            container.setVisibility(View.GONE);
        } else {
            externalPath=pathList.get(1);
            FileUtils.FileInfo internalFile=FileUtils.getFileInfo(pathList.get(0));
            FileUtils.FileInfo externalFile=FileUtils.getFileInfo(pathList.get(1));
            container.findViewById(ViewIds.internalStorageItem).setOnClickListener(this);
            container.findViewById(ViewIds.externalStorageItem).setOnClickListener(this);
            TextView textView=container.findViewById(ViewIds.internalStorageText);
            internalCheckBox=container.findViewById(ViewIds.internalStorageCheck);
            textView.setText(context.getString(StringIds.internalStorage,
                    Formatter.formatFileSize(context, internalFile.size)));
            // Internal starts selected so that it matches useDefaultPath being true.
            internalCheckBox.setSelected(true);
            internalCheckBox.setThemed(true);
            textView=container.findViewById(ViewIds.externalStorageText);
            externalCheckBox=container.findViewById(ViewIds.externalStorageCheck);
            externalCheckBox.setThemed(false);
            textView.setText(context.getString(StringIds.externalStorage, Formatter.formatFileSize(context, externalFile.size)));
        }
        this.nameInput = contentView.findViewById(ViewIds.dialogEdit);
        if (ConfigHolder.getInstance().getTheme().isDarkTheme()) {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorIds.highlightDark));
        } else {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorIds.highlightLight));
        }
        // removes the last typed character once the name grows past 120 characters
        nameInput.addTextChangedListener(new TextWatcher() {
            // Holds the text seen by the last onTextChanged, which afterTextChanged then measures.
            private CharSequence lastText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    lastText=s;
            }
            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = nameInput.getSelectionStart();
                int selectionEnd = nameInput.getSelectionEnd();
                // selectionStart must be above 0 so the delete start is not -1; for 121 characters
                // with the cursor at 121, characters 120 to 121 are removed and setText runs the
                // watcher again at 120, where the check stops.
                if (lastText.length() > 120 && selectionStart != 0) {
                        ToastUtil.show(context, StringIds.nameTooLong);
                        s.delete(selectionStart - 1, selectionEnd);
                        nameInput.setText(s);
                        nameInput.setSelection(s.length());
                }
            }
        });
        // The length filter runs first and caps the text at 121, so the watcher sees at most one
        // character over the 120 limit.
        this.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(121), this::filterInput});
        // callback must be non-null when the content is built; it gets the field before the
        // buttons are wired.
        callback.onInputReady(this.nameInput);
        contentView.findViewById(ViewIds.dialogPositive).setOnClickListener(this);
        contentView.findViewById(ViewIds.dialogNegative).setOnClickListener(this);
        // Hides the keyboard on every dismissal, whichever button or path closed the dialog.
        setOnDismissListener(this::hideKeyboard);
        return contentView;
    }

    // rejects input holding a character that is not allowed in a name
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String invalidChar = CountFormatter.findInvalidChar(source.toString());
        // A null or empty result means no invalid character, and returning null keeps the typed
        // text unchanged.
        if (invalidChar == null || "".equals(invalidChar)) {
            return null;
        }
        ToastUtil.show(this.context, String.format(context.getString(StringIds.invalidCharacter), invalidChar));
        // Returning an empty string drops the whole inserted chunk, so pasted text with one bad
        // character is rejected entirely.
        return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.dialogPositive) {
            if (callback == null) {
                return;
            }
            String name = this.nameInput.getText().toString();
            int tipRes;
            String path;
            // The leading-dot check comes before the empty check, so "." reports the dot and "   "
            // reports an empty name.
            if (name.startsWith(".")) {
                tipRes = StringIds.nameStartsWithDot;
            } else if (TextUtils.isEmpty(name.trim())) {
                tipRes = StringIds.nameEmpty;
            } else {
                if (useDefaultPath) {
                    // Internal paths come from EntityTypeUtil.toFile; external ones join
                    // externalPath, the default folder and the name with a separator.
                    path=EntityTypeUtil.toFile(name).getAbsolutePath();
                }else{
                    path=externalPath+ PathHelper.getDefaultFolder()+File.separator+name;
                }
                if (AlbumHelper.isAlbumExists(path)) {
                    tipRes = StringIds.albumExists;
                } else {
                    // On success no toast is shown and the dialog stays open until the callback
                    // closes it.
                    callback.onPathChosen(this, path);
                    return;
                }
            }
            ToastUtil.show(context, tipRes);
        } else if (id == ViewIds.dialogNegative) {
            try {
                // Any exception thrown by dismiss is swallowed here.
                dismiss();
            } catch (Exception e) {
            }
        }else if(id==ViewIds.internalStorageItem){
            // The two storage items act as a radio pair: one box selected and themed, the other
            // cleared.
            internalCheckBox.setSelected(true);
            internalCheckBox.setThemed(true);
            externalCheckBox.setSelected(false);
            externalCheckBox.setThemed(false);
            useDefaultPath=true;
        }else if(id==ViewIds.externalStorageItem){
            internalCheckBox.setSelected(false);
            internalCheckBox.setThemed(false);
            externalCheckBox.setSelected(true);
            externalCheckBox.setThemed(true);
            useDefaultPath=false;
        }
    }

    @Override
    protected boolean isKeyboardAdjust() {
        return true;
    }

    /**
     * onInputReady receives the name field while the content is built; the second argument of
     * onPathChosen carries the full path built in onClick, not the bare name.
     */
    public interface RenameCallback {

        void onInputReady(EditText input);

        void onPathChosen(Dialog dialog, String name);

    }

}
