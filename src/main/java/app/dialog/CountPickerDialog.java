/*
 * Dialog that picks a slide interval from five presets (3, 5, 8, 10, 15) or a typed custom value,
 * for either the auto-slide setting (isVideo true) or the plain slide setting. createContentView
 * loads the current value from AlbumCategory into selectedCount and highlights the matching
 * preset, or the custom row if none matches. Preset clicks overwrite selectedCount, while typing
 * or tapping the custom row only moves the highlight to the custom row. On OK, confirm reads the
 * typed number only when the custom row is selected, writes the result to both AlbumCategory and
 * SettingsStore, hands it to the listener and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.ToastUtil;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;

import app.resources.ColorIds;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import base.BaseDialog;

import theme.ConfigHolder;

public class CountPickerDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    private final boolean isVideo;

    private final CountSelectListener listener;
    /**
     * Value that OK saves; it starts from the stored setting and is replaced by preset clicks or,
     * inside confirm, by the parsed custom input.
     */
    private int selectedCount;
    private ColorImageView preset3View;
    private ColorImageView preset5View;
    private ColorImageView preset8View;
    private ColorImageView preset10View;
    private ColorImageView preset15View;
    private ColorImageView customView;
    private EditText customInput;

    public CountPickerDialog(Context context, boolean isVideo, CountSelectListener listener) {
        super(context);
        this.isVideo = isVideo;
        this.listener = listener;
    }

    /**
     * Only the highlight moves here; selectedCount keeps its old value until confirm parses the
     * field.
     */
    private void selectCustom() {
        clearSelection();
        customView.setSelected(true);
        customView.setChecked(true);
    }

    /**
     * Maps selectedCount to its preset row, and any other value such as 7 or 20 lands on the
     * custom row; a custom 5 saved earlier therefore reopens with the 5 preset checked.
     */
    private void selectPreset() {
        clearSelection();
        switch (selectedCount) {
            case 3:
                preset3View.setSelected(true);
                preset3View.setChecked(true);
                break;
            case 5:
                preset5View.setSelected(true);
                preset5View.setChecked(true);
                break;
            case 8:
                preset8View.setSelected(true);
                preset8View.setChecked(true);
                break;
            case 10:
                preset10View.setSelected(true);
                preset10View.setChecked(true);
                break;
            case 15:
                preset15View.setSelected(true);
                preset15View.setChecked(true);
                break;
            default:
                customView.setSelected(true);
                customView.setChecked(true);
                break;
        }
    }

    /**
     * Resets both the selected and the checked state of all six rows, so each select method leaves
     * exactly one row marked.
     */
    private void clearSelection() {
        preset3View.setSelected(false);
        preset5View.setSelected(false);
        preset8View.setSelected(false);
        preset10View.setSelected(false);
        preset15View.setSelected(false);
        customView.setSelected(false);

        preset3View.setChecked(false);
        preset5View.setChecked(false);
        preset8View.setChecked(false);
        preset10View.setChecked(false);
        preset15View.setChecked(false);
        customView.setChecked(false);
    }

    /**
     * Preset rows keep selectedCount as set by onClick or loaded at open; only the custom row
     * reads the text field, and a rejected value returns early with the dialog still open.
     */
    private void confirm() {
        if (customView.isSelected()) {
            int value = 0;
            try {
                value = Integer.parseInt(customInput.getText().toString());
            } catch (Exception ignored) {
            }
            // Empty or unparsable input leaves 0, which is rejected
            if (value == 0) {
                ToastUtil.show(context, StringIds.invalid_count);
                return;
            }
            selectedCount = value;
        }
        // Both the static field and the persisted store are written, so the in-memory value and
        // the saved setting agree.
        if (this.isVideo) {
            AlbumCategory.autoSlideTime = selectedCount;
            SettingsStore.getInstance().setAutoSlideTime(AlbumCategory.autoSlideTime);
        } else {
            AlbumCategory.slideTime = selectedCount;
            SettingsStore.getInstance().setSlideTime(AlbumCategory.slideTime);
        }
        if (this.listener != null) {
            // The listener receives the count as text, e.g. "8".
            this.listener.onCountSelected(String.valueOf(selectedCount));
        }
        dismiss();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit to the custom field, including the prefill in createContentView, moves the
        // selection to the custom row.
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_count_picker, null);
        ((TextView) view.findViewById(ViewIds.dialog_title))
            .setText(isVideo ? StringIds.auto_slide_time : StringIds.slide_time);
        view.findViewById(ViewIds.count_3).setOnClickListener(this);
        view.findViewById(ViewIds.count_5).setOnClickListener(this);
        view.findViewById(ViewIds.count_8).setOnClickListener(this);
        view.findViewById(ViewIds.count_10).setOnClickListener(this);
        view.findViewById(ViewIds.count_15).setOnClickListener(this);
        view.findViewById(ViewIds.count_custom).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);
        preset3View = view.findViewById(ViewIds.count_3_check);
        preset5View = view.findViewById(ViewIds.count_5_check);
        preset8View = view.findViewById(ViewIds.count_8_check);
        preset10View = view.findViewById(ViewIds.count_10_check);
        preset15View = view.findViewById(ViewIds.count_15_check);
        customView = view.findViewById(ViewIds.count_custom_check);
        customInput = view.findViewById(ViewIds.count_custom_input);
        if (ConfigHolder.getInstance().getTheme().isDarkTheme()) {
            customInput.setHighlightColor(customView.getResources().getColor(ColorIds.text_highlight_dark));
        } else {
            customInput.setHighlightColor(customView.getResources().getColor(ColorIds.text_highlight_light));
        }
        // Registered before the prefill below, so the setText there also runs selectCustom; this
        // does no harm because the custom row is already selected at that point.
        customInput.addTextChangedListener(this);
        InputFilter[] filters;
        // Three digits cap a custom auto-slide value at 999 and two digits cap the plain slide
        // time at 99; number-only input without the signed flag blocks minus signs, so 0 is the
        // only out-of-range value left, and confirm rejects it.
        if (isVideo) {
            selectedCount = AlbumCategory.autoSlideTime;
            customInput.setHint("1-999");
            filters = new InputFilter[]{new InputFilter.LengthFilter(3)};
        } else {
            selectedCount = AlbumCategory.slideTime;
            customInput.setHint("1-99");
            filters = new InputFilter[]{new InputFilter.LengthFilter(2)};
        }
        customInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        customInput.setFilters(filters);
        // Must run after selectedCount is loaded above, because the row it marks is chosen from
        // that value.
        selectPreset();
        // Only a stored value that matches no preset is written into the field; e.g. 12 shows as
        // "12" and is selected whole on focus so typing replaces it.
        if (customView.isSelected()) {
            customInput.setText(String.valueOf(selectedCount));
            customInput.setSelectAllOnFocus(true);
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        // Preset clicks set the value and redraw, the custom row only moves the highlight, and OK
        // goes through confirm, which can refuse the input and keep the dialog open.
        int id = view.getId();
        if (id == ViewIds.count_3) {
            selectedCount = 3;
            selectPreset();
        } else if (id == ViewIds.count_5) {
            selectedCount = 5;
            selectPreset();
        } else if (id == ViewIds.count_8) {
            selectedCount = 8;
            selectPreset();
        } else if (id == ViewIds.count_10) {
            selectedCount = 10;
            selectPreset();
        } else if (id == ViewIds.count_15) {
            selectedCount = 15;
            selectPreset();
        } else if (id == ViewIds.count_custom) {
            selectCustom();
        } else if (id == ViewIds.dialog_ok) {
            confirm();
        } else if (id == ViewIds.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    public interface CountSelectListener {
        void onCountSelected(String count);
    }
}
