/*
 * A two-choice dialog in which the listener decides whether to close. Both option views route to
 * onClick, which calls onPositive or onNegative and dismisses only when that call returns true.
 * With a null listener, taps do nothing and the dialog stays open.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import theme.ConfigHolder;

public class OptionDialog extends BaseDialog implements View.OnClickListener {

    private final OptionListener optionListener;

    public OptionDialog(Context context, OptionListener optionListener) {
        super(context);
        this.optionListener = optionListener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogOption, null);
        view.findViewById(ViewIds.optionNegative).setOnClickListener(this);
        view.findViewById(ViewIds.optionPositive).setOnClickListener(this);
        ColorLinearLayout negativeLayout = view.findViewById(ViewIds.optionNegativeLayout);
        ColorLinearLayout positiveLayout = view.findViewById(ViewIds.optionPositiveLayout);
        // In the dark theme, theming is switched off on both option layouts; in the light theme
        // the layouts keep their default.
        if (ConfigHolder.getInstance().getTheme().isDarkTheme()){
            negativeLayout.setThemed(false);
            positiveLayout.setThemed(false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (optionListener == null) return;
        boolean dismiss;
        if (v.getId() == ViewIds.optionPositive) {
            dismiss = optionListener.onPositive();
        } else {
            dismiss = optionListener.onNegative();
        }
        if (dismiss) {
            dismiss();
        }
    }

    /**
     * Each method returns true to close the dialog or false to keep it open.
     */
    public interface OptionListener {
        boolean onPositive();

        boolean onNegative();
    }
}
