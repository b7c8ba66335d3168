/*
 * Draws its text in one fixed colour and forwards taps to a listener that can be set after
 * construction, so the span can be styled first and wired to an action later.
 */
package app.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span in a given colour; a tap calls the listener with the TextView.
 */
public class ClickableColorSpan extends ClickableSpan {
    private final int color;
    private View.OnClickListener clickListener;

    public ClickableColorSpan(int color) {
        this.color = color;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // The parent applies the usual link styling first; only the colour is replaced.
        paint.setColor(color);
    }
}
