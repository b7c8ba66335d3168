/*
 * Builds a title-less dialog whose window is sized and styled through overridable hooks. onCreate
 * asks the subclass for its content view, then applies, in order, the background, a fixed or
 * wrapping width, a wrapping height, an optional minimum width, keyboard resizing and
 * touch-outside cancelling. Subclasses change only the hooks they need.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.dialog.DialogStyle;

import theme.ConfigHolder;

/**
 * Base of the app's dialogs: the subclass builds the content in createContentView, and the hooks
 * below give the window its background, width, keyboard mode and touch-outside behaviour.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    protected View contentView;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract View createContentView();

    /**
     * The theme's dark or light rounded dialog background.
     */
    protected Drawable getBackgroundDrawable() {
        return DialogStyle.getButtonBackground(ConfigHolder.getInstance().getTheme().isDarkTheme());
    }

    protected int getDialogWidth() {
        return DialogStyle.getDialogWidth();
    }

    /**
     * True stretches the content to the whole dialog width even when its root would wrap.
     */
    protected boolean isFullWidth() {
        return false;
    }

    protected boolean isWrapContent() {
        return false;
    }

    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    protected boolean isKeyboardAdjust() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is built here rather than in the constructor, so fields a subclass sets
        // after super() are ready when createContentView runs.
        contentView = createContentView();
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(getBackgroundDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        // With wrap content the width follows the content; otherwise it is the fixed width from
        // getDialogWidth, and the height always wraps.
        params.width = isWrapContent() ? WindowManager.LayoutParams.WRAP_CONTENT : getDialogWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        if (isFullWidth()) {
            contentView.setMinimumWidth(params.width);
        }
        if (isKeyboardAdjust()) {
            // ADJUST_RESIZE shrinks the window while the soft keyboard shows, so input fields stay
            // in view.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The hook is read each time the dialog is created; by default a tap outside does not
        // close it.
        setCanceledOnTouchOutside(isCancelableOnTouchOutside());
    }
}
