package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import theme.ConfigHolder;

/**
 * Check box of the grids and dialogs. Checked (= selected) it is a filled circle with a tick, in
 * the theme's accent colour when themed and grey when not; unchecked it is an empty ring. With an
 * image set, the image is tinted the same way instead. An attached frame view is shown only while
 * the box is visible and checked.
 */
public class ColorImageView extends ImageView implements Checkable {
    private static final int UNTHEMED_COLOR = 0xFF9E9E9E;
    private static final int RING_COLOR = 0xFFBDBDBD;
    private static final int EMPTY_FILL = 0x33000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final float stroke;
    private boolean themed = true;
    private View frame;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        applyTint();
    }

    public void setThemed(boolean themed) {
        this.themed = themed;
        applyTint();
        invalidate();
    }

    public void attachView(View frame) {
        this.frame = frame;
        updateFrame();
    }

    public void setBorderView(View frame) {
        attachView(frame);
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void toggle() {
        setSelected(!isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyTint();
        updateFrame();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateFrame();
    }

    private void updateFrame() {
        if (frame != null) {
            frame.setVisibility(getVisibility() == View.VISIBLE && isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    private int checkedColor() {
        return themed ? ConfigHolder.getInstance().getTheme().getAccentColor() : UNTHEMED_COLOR;
    }

    private void applyTint() {
        if (getDrawable() != null) {
            setColorFilter(isSelected() ? checkedColor() : RING_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke;
        if (radius <= 0) {
            return;
        }
        if (isSelected()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor());
            canvas.drawCircle(cx, cy, radius, paint);
            tick.reset();
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(EMPTY_FILL);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(RING_COLOR);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
