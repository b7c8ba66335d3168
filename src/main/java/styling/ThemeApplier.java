/*
 * One shared instance holds a single target view. setTarget picks it, and each setter returns the
 * same instance, so calls chain. Text, divider and icon colours come from one recursive walk that
 * colours only leaf views, since a ViewGroup is descended into but never coloured itself. The
 * target stays set between chains, so a chain without setTarget reuses the last target.
 */
package styling;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Colours a screen's view tree: the target's background (card), its texts, its divider lines
 * (plain Views with a background) and its icons (ImageViews whose drawable has no states; state
 * drawables such as switches keep their own colours).
 */
public class ThemeApplier {
    private static final ThemeApplier INSTANCE = new ThemeApplier();

    private View target;

    public static ThemeApplier getInstance() {
        return INSTANCE;
    }

    public ThemeApplier setTarget(View target) {
        this.target = target;
        return this;
    }

    public ThemeApplier setCardColor(int color) {
        // Only setCardColor checks for null; the tree walk treats a null view as matching nothing.
        if (target != null) {
            target.setBackgroundColor(color);
        }
        return this;
    }

    public ThemeApplier setTextColor(int color) {
        apply(target, 0, color);
        return this;
    }

    public ThemeApplier setDividerColor(int color) {
        apply(target, 1, color);
        return this;
    }

    public ThemeApplier setIconColor(int color) {
        apply(target, 2, color);
        return this;
    }

    /**
     * kind 0 texts, 1 dividers, 2 icons.
     */
    private static void apply(View view, int kind, int color) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), kind, color);
            }
        } else if (kind == 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (kind == 1 && view != null && view.getClass() == View.class && view.getBackground() != null) {
            // Only an exact View, not a subclass, that already has a background counts as a
            // divider; views without a background are left alone.
            view.setBackgroundColor(color);
        } else if (kind == 2 && view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && !((ImageView) view).getDrawable().isStateful()) {
            ((ImageView) view).setColorFilter(color);
        }
    }
}
