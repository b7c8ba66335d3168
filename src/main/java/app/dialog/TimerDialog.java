/*
 * Edits a day count seeded from AlbumCategory.trashTime and reports it to an OnTimerSetListener on
 * OK. Preset rows set days directly and redraw the marks through updateSelection. The custom row,
 * or any typing in the input, only moves the mark to custom. On OK a custom choice is parsed from
 * the input, and a zero or unparsable value keeps the dialog open with a toast.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.ToastUtil;
import app.gallery.action.AlbumCategory;
import app.resources.ColorIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import theme.ConfigHolder;

/**
 * Picks the recycle bin's retention in days (AlbumCategory.trashTime): -1 is never, 0 is
 * immediately, 30 and 60 are presets, and any other value is custom.
 */
public class TimerDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    /**
     * May be null; OK then only closes the dialog.
     */
    private final OnTimerSetListener listener;
    private EditText customInput;
    private ColorImageView timerOff, timer30, timer60, timerCustom, timerEndOfMedia;
    /**
     * Working value. Presets overwrite it at once, while a custom entry replaces it only on OK.
     */
    private int days;

    public TimerDialog(Context context, OnTimerSetListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Marks custom without touching days, so the mark can disagree with days until OK reads the
     * input.
     */
    private void selectCustom() {
        clearSelection();
        timerCustom.setSelected(true);
    }

    /**
     * Maps days to exactly one mark: -1, 0, 30 and 60 have their own rows, and anything else, such
     * as 7, marks custom.
     */
    private void updateSelection() {
        clearSelection();
        (days == -1 ? timerEndOfMedia : days == 0 ? timerOff : days == 30 ? timer30 : days == 60 ? timer60 : timerCustom).setSelected(true);
    }

    private void clearSelection() {
        timerOff.setSelected(false);
        timer30.setSelected(false);
        timer60.setSelected(false);
        timerCustom.setSelected(false);
        timerEndOfMedia.setSelected(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit, including clearing the field or the setText in createContentView, moves the
        // mark to custom.
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected View createContentView() {

        View rootView = LayoutInflater.from(context).inflate(LayoutRes.dialog_timer, null);

        rootView.findViewById(ResourceIds2.timer_off).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.timer_30).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.timer_60).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.timer_end_of_media).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.timer_custom).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.dialog_ok).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.dialog_cancel).setOnClickListener(this);

        timerOff = rootView.findViewById(ResourceIds2.timer_off_image);
        timer30 = rootView.findViewById(ResourceIds2.timer_30_image);
        timer60 = rootView.findViewById(ResourceIds2.timer_60_image);
        timerEndOfMedia = rootView.findViewById(ResourceIds2.timer_end_of_media_image);
        timerCustom = rootView.findViewById(ResourceIds2.timer_custom_image);

        // Both branches find the same input and attach this watcher; only the highlight colour
        // depends on the theme.
        if (ConfigHolder.getInstance().getTheme().isDarkTheme()) {
            customInput = rootView.findViewById(ResourceIds2.timer_custom_input);
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.highlight_dark));
            customInput.addTextChangedListener(this);
        } else {
            customInput = rootView.findViewById(ResourceIds2.timer_custom_input);
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.highlight_light));
            customInput.addTextChangedListener(this);
        }
        days = AlbumCategory.trashTime;
        updateSelection();
        // Only a custom value is copied into the input. The watcher is already attached, so this
        // setText calls selectCustom, which keeps custom marked.
        if (timerCustom.isSelected()) {
            customInput.setText(String.valueOf(days));
            customInput.setSelectAllOnFocus(true);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.timer_off) {
            days = 0;
        } else if (id == ResourceIds2.timer_30) {
            days = 30;
        } else if (id == ResourceIds2.timer_60) {
            days = 60;
        } else if (id == ResourceIds2.timer_end_of_media) {
            days = -1;
        } else if (id == ResourceIds2.timer_custom) {
            // Choosing custom leaves days unchanged. The value is read from the input only when
            // OK is pressed.
            selectCustom();
            return;
        } else if (id == ResourceIds2.dialog_ok) {
            // Reads the input only while custom is still marked; after a preset click, stale text
            // is ignored.
            if (timerCustom.isSelected()) {
                // Starting at 0 makes a parse failure and an entered 0 look alike: "", "abc" and
                // "0" all show the toast and keep the dialog open, while "14" sets days to 14.
                int parsed = 0;
                try {
                    parsed = Integer.parseInt(customInput.getText().toString());
                } catch (Exception ignored) {
                }
                if (parsed == 0) {
                    ToastUtil.show(context, ResourceIds3.timer_invalid_input);
                    return;
                }
                days = parsed;
            }
            // Dismisses first, then hands the final days value to the listener.
            dismiss();
            if (listener != null) {
                listener.onTimerSet(days);
            }
            return;
        } else {
            // Other ids return without dismissing or redrawing.
            if (id == ResourceIds2.dialog_cancel) {
                dismiss();
            }
            return;
        }
        // Reached only after a preset row click.
        updateSelection();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface OnTimerSetListener {
        void onTimerSet(int days);
    }
}
