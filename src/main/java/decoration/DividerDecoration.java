/*
 * Draws a one-pixel divider below each visible RecyclerView child and reads the divider colour
 * from the current theme on every draw pass.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import theme.ColorTheme;
import theme.ConfigHolder;

/**
 * A one-pixel line in the theme's divider colour under each item.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The colour is fetched on every draw, so a theme change shows on the next redraw; the
        // cast throws ClassCastException if the held theme is not a ColorTheme.
        paint.setColor(((ColorTheme) ConfigHolder.getInstance().getTheme()).getDividerColor());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans bottom to bottom+1, for example 200 to 201, and overlaps the next item instead
            // of reserving space, because getItemOffsets is not overridden.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
