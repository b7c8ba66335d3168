/*
 * Two full-size ImageViews stacked in the layout take turns: front marks the one on show, and each
 * tick loads the next slide into the other view, animates it in over the old one and swaps front.
 * setData filters the list and sets the start index. start shows that slide and arms the
 * main-thread handler, each showNext re-arms it, and stop cancels it and reports. Mode, interval
 * and transition are read again from SettingsStore on every tick, so a changed setting takes
 * effect at the next slide.
 */
package slide;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import app.gallery.action.EntityTypeUtil;
import app.gallery.action.SettingsStore;
import loader.ImageLoader;

/**
 * Plays a slideshow on a SlideTouchLayout: a slide every SettingsStore.getSlideTime() seconds, in
 * the order of getSlideMode() and with the transition of getSlideAnimType(), leaving out videos
 * and GIFs when the settings say so. On stop it hands the last slide shown to its consumer.
 */
public class SlidePanelController {
    /**
     * Slide modes, by index, named as the slide mode dialog lists them: in order (ends after the
     * last), reverse order (ends after the first), random order, repeat (in order, from the start
     * again).
     */
    public static final int[] SLIDE_MODE_NAMES = {R.string.dlg_slide_mode_1, R.string.dlg_slide_mode_2,
            R.string.dlg_slide_mode_3, R.string.dlg_slide_mode_4};
    /**
     * Transitions, by index, named as the slide animation dialog lists them: fade, slide, zoom,
     * rotate, flip, and a random one of those for each slide.
     */
    public static final int[] SLIDE_ANIM_NAMES = {R.string.dlg_slide_anim_1, R.string.dlg_slide_anim_2,
            R.string.dlg_slide_anim_3, R.string.dlg_slide_anim_4, R.string.dlg_slide_anim_5, R.string.dlg_slide_anim_6};
    /**
     * Length in ms of every transition; the flip splits it into two halves of 250.
     */
    private static final long ANIM_DURATION = 500;

    private final BaseActivity activity;
    private final SlideTouchLayout layout;
    private final Consumer<ImageEntity> onStop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<ImageEntity> slides = new ArrayList<>();
    /**
     * views[front] is the one on show; the other view receives the incoming slide.
     */
    private final ImageView[] views = new ImageView[2];
    /**
     * One Runnable instance, so removeCallbacks in stop cancels exactly the pending tick.
     */
    private final Runnable nextSlide = this::showNext;
    /**
     * Kept so stop still has an entity to report when filtering left no slides.
     */
    private ImageEntity startEntity;
    /**
     * Index into the filtered slides, not into the list given to setData.
     */
    private int index;
    private int front;
    private boolean playing;

    public SlidePanelController(BaseActivity activity, SlideTouchLayout layout, Consumer<ImageEntity> onStop) {
        this.activity = activity;
        this.layout = layout;
        this.onStop = onStop;
        for (int i = 0; i < views.length; i++) {
            views[i] = new ImageView(activity);
            views[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(views[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Starts at current, or at the first slide kept after it when the settings leave it out.
     */
    public void setData(List<ImageEntity> list, ImageEntity current) {
        SettingsStore settings = SettingsStore.getInstance();
        // indexOf compares with equals and gives -1 when current is absent, which leaves index at
        // 0.
        int position = list.indexOf(current);
        slides.clear();
        index = 0;
        startEntity = current;
        for (int i = 0; i < list.size(); i++) {
            ImageEntity entity = list.get(i);
            if ((entity.isVideo() && settings.isSlideExcludeVideo()) || (EntityTypeUtil.isGif(entity) && settings.isSlideExcludeGif())) {
                continue;
            }
            // index counts the kept slides before current, so it lands on current or, if current
            // was left out, on the next kept slide. Example: [img, video, img2] with current =
            // video and videos excluded: position 1, only img counts, so index 1 points at img2.
            if (i < position) {
                index++;
            }
            slides.add(entity);
        }
        // When current and everything after it were left out, index equals slides.size(), so it
        // wraps to the first slide.
        if (index >= slides.size()) {
            index = 0;
        }
    }

    /**
     * With no slide left the slideshow ends at once.
     */
    public void start() {
        playing = true;
        layout.setVisibility(View.VISIBLE);
        if (!slides.isEmpty()) {
            for (ImageView view : views) {
                // Both views lose earlier transitions and are hidden; the second reset then makes
                // the front view alone visible.
                reset(view);
                view.setAlpha(0f);
            }
            reset(views[front]);
            views[front].bringToFront();
            ImageLoader.load(activity, slides.get(index), views[front]);
        }
        // With no slides the first tick runs at once, and showNext ends the show.
        handler.postDelayed(nextSlide, slides.isEmpty() ? 0 : getInterval());
    }

    public void stop() {
        // Keeps a second stop from reporting to onStop twice.
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(nextSlide);
        layout.setVisibility(View.GONE);
        // index always points at the slide on show, so the consumer gets the last slide seen.
        onStop.accept(slides.isEmpty() ? startEntity : slides.get(index));
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * After a rotation or resize, puts the shown slide back in place over the new size.
     */
    public void refreshLayout() {
        // Undoes any transition cut short, so the front view fills the layout again.
        reset(views[front]);
        views[front].bringToFront();
        layout.requestLayout();
    }

    private long getInterval() {
        // getSlideTime is in seconds; the long literal keeps the product in long arithmetic.
        return SettingsStore.getInstance().getSlideTime() * 1000L;
    }

    private void showNext() {
        int next;
        // -1 stands for an empty list, so the modulo below never divides by zero.
        switch (slides.isEmpty() ? -1 : SettingsStore.getInstance().getSlideMode()) {
            case -1:
                next = -1;
                break;
            case 0:
                next = index + 1;
                break;
            case 1:
                // Reverse mode: from index 0 this gives -1 and ends the show.
                next = index - 1;
                break;
            case 2:
                // Picks among the other slides, never the current one: with 5 slides and index 2,
                // nextInt(4) giving 3 yields (2+1+3)%5 = 1. A single slide just repeats.
                next = slides.size() < 2 ? index : (index + 1 + random.nextInt(slides.size() - 1)) % slides.size();
                break;
            default:
                // Repeat mode, and any unknown mode value, wraps from the last slide to the first.
                next = (index + 1) % slides.size();
                break;
        }
        // Reached only past an end in order or reverse mode, or with no slides; the layout's
        // endSlide is called and no further tick is posted.
        if (next < 0 || next >= slides.size()) {
            layout.endSlide();
            return;
        }
        index = next;
        // The hidden view takes the new slide and becomes front; out stays visible until the
        // transition moves it away.
        ImageView in = views[1 - front];
        ImageView out = views[front];
        front = 1 - front;
        ImageLoader.load(activity, slides.get(index), in);
        int type = SettingsStore.getInstance().getSlideAnimType();
        // Type 5 picks one of the concrete transitions 0 to 4 at random, for this slide only.
        animate(in, out, type == 5 ? random.nextInt(5) : type);
        handler.postDelayed(nextSlide, getInterval());
    }

    private void animate(View in, View out, int type) {
        // The slide transition moves the views by the layout's current width in pixels.
        float width = layout.getWidth();
        reset(in);
        in.bringToFront();
        // Delay and duration are set every time, because a view's animator keeps them between
        // animations and a flip changes both.
        ViewPropertyAnimator inAnim = in.animate().setStartDelay(0).setDuration(ANIM_DURATION);
        ViewPropertyAnimator outAnim = out.animate().setStartDelay(0).setDuration(ANIM_DURATION);
        switch (type) {
            case 1:
                in.setTranslationX(width);
                inAnim.translationX(0f);
                outAnim.translationX(-width);
                break;
            case 2:
                in.setAlpha(0f);
                in.setScaleX(0.5f);
                in.setScaleY(0.5f);
                inAnim.alpha(1f).scaleX(1f).scaleY(1f);
                outAnim.alpha(0f);
                break;
            case 3:
                in.setAlpha(0f);
                in.setRotation(-90f);
                inAnim.alpha(1f).rotation(0f);
                outAnim.alpha(0f).rotation(90f);
                break;
            case 4:
                // The old slide turns edge-on in the first half, the new one turns in in the second.
                in.setRotationY(-90f);
                inAnim.rotationY(0f).setStartDelay(ANIM_DURATION / 2).setDuration(ANIM_DURATION / 2);
                outAnim.rotationY(90f).setDuration(ANIM_DURATION / 2);
                break;
            // Fade, for type 0 and any other value.
            default:
                in.setAlpha(0f);
                inAnim.alpha(1f);
                outAnim.alpha(0f);
                break;
        }
    }

    /**
     * Cancels running animations and returns every property the transitions touch to its resting
     * value, so a reused view starts fresh.
     */
    private static void reset(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0f);
        view.setRotationY(0f);
    }
}
