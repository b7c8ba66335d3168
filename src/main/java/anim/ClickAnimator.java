/*
 * Bounces a view by scaling it to 85% over 80 ms and back to full size over 80 ms, through one
 * shared instance.
 */
package anim;

import android.view.View;

/**
 * A short press bounce of a view.
 */
public class ClickAnimator {
    private static final ClickAnimator INSTANCE = new ClickAnimator();

    public static ClickAnimator getInstance() {
        return INSTANCE;
    }

    public void play(View view) {
        view.animate().cancel();
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(80)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(80).start())
                .start();
    }
}
