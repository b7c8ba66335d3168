/*
 * Base page whose content view is attached to a parent on show and detached on hide, and whose
 * data is loaded on TaskExecutor. Each show() queues the page itself as a Runnable. run() calls
 * loadData on the executor and posts applyData to the UI thread. Subclasses override loadData and
 * applyData to fill the view.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import executor.TaskExecutor;

import popup.ActionPopup;
import popup.PopupItem;

public abstract class BasePage implements Runnable, ActionPopup.Listener {

    protected BaseActivity activity;

    protected View contentView;

    // True while the page is not shown; loaded data is then discarded.
    private final AtomicBoolean detached = new AtomicBoolean(true);

    public BasePage(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void show(ViewGroup viewGroup) {
        // The flag is cleared before loadAsync, so the run() that it queues is not skipped.
        detached.set(false);
        // The default createContentView returns contentView itself, so a subclass must either
        // assign contentView first or override createContentView.
        if (contentView == null) {
            contentView = createContentView();
        }
        // Skipping addView when the view already has a parent keeps a repeated show() from adding
        // it twice.
        if (contentView.getParent() == null) {
            viewGroup.addView(contentView);
        }
        loadAsync();
    }

    public void hide() {
        detached.set(true);
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public abstract boolean onBackPressed();

    public List getToolbarItems() {
        return null;
    }

    public List getExtraItems() {
        return null;
    }

    public List getMenuItems() {
        return null;
    }

    public View createContentView() {
        return contentView;
    }

    public void loadAsync() {
        TaskExecutor.getInstance().execute(this);
    }

    protected Object loadData() {
        return null;
    }

    protected void applyData(Object data) {
    }

    public int scrollToEntity(ImageEntity imageEntity) {
        return -1;
    }

    @Override
    public void onMenuClick(PopupItem item, View view) {
    }

    // Loads off the UI thread, then applies the result unless the page was hidden meanwhile.
    @Override
    public void run() {
        if (detached.get()) {
            return;
        }
        // loadData runs on the executor thread, so overrides must not touch views.
        Object data = loadData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!detached.get()) {
                    applyData(data);
                }
            }
        });
    }
}
