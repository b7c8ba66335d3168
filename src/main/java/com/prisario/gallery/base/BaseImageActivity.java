/*
 * Binds the shared chrome for selection screens in initContentView: the flipper swapping the
 * normal and select headers, the bottom action bar, and the toolbar more button. It then calls
 * initViews and prepares the bar animations. Subclasses supply the selection through
 * getSelectedImages and refresh in onDataChanged, which successful actions and some activity
 * results call. Loading runs on TaskExecutor: doInBackground returns getLoadedData and
 * onLoadFinished passes the result to onDataLoaded. This class is the menu listener for both the
 * toolbar menu and the selection menu.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import app.gallery.action.ImageActions;

import d5.AlbumHelper;

import app.AnimationAdapter;
import app.ColorUtil;
import app.ToastUtil;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.entity.ImageEntity;

import executor.TaskExecutor;

import popup.ActionPopup;
import popup.MorePopup;
import popup.PopupItem;

import res.Anims;
import res.Dimens;
import res.Ids;
import res.Strings;

import theme.ColorTheme;

import theme.ThemeBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for selection screens: binds the select header and bottom bar, builds the more menus, and
 * runs bottom-bar actions on the current selection.
 */
public abstract class BaseImageActivity extends BaseGalleryActivity implements View.OnClickListener, ActionPopup.Listener {

    /**
     * Kept by subclasses. It decides both the hide or unhide label and the target state passed to
     * setHiddenAsync.
     */
    protected boolean allHidden;
    protected ImageView leftButton;
    protected ImageView selectAllButton;
    protected TextView titleView;
    protected ViewFlipper viewFlipper;
    protected ViewGroup contentContainer;
    protected ViewGroup bottomContainer;
    protected Animation showAnimation;
    protected Animation hideAnimation;

    private void initShowAnimation() {
        showAnimation = AnimationUtils.loadAnimation(this, Anims.bottom_in);
        // Bottom padding equal to bottom_bar_height is added only once the slide-in ends. The hide
        // animation removes that padding as soon as it starts.
        showAnimation.setAnimationListener(new AnimationAdapter() {
            public void onAnimationEnd(Animation animation) {
                if (getContentContainer() != null) {
                    getContentContainer().setPadding(0, 0, 0, (int) getResources().getDimension(Dimens.bottom_bar_height));
                }
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void initHideAnimation() {
        hideAnimation = AnimationUtils.loadAnimation(this, Anims.bottom_out);
        hideAnimation.setAnimationListener(new AnimationAdapter() {
            public void onAnimationStart(Animation animation) {
                if (getContentContainer() != null) {
                    getContentContainer().setPadding(0, 0, 0, 0);
                }
            }

            public void onAnimationEnd(Animation animation) {
                // The bar goes GONE only after the slide-out ends, so it stays visible while it
                // animates.
                if (bottomContainer != null) {
                    bottomContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void loadData(Object data) {
        // The default doInBackground ignores its input and returns getLoadedData, which defaults
        // to null. Subclasses therefore override getLoadedData and onDataLoaded as a pair.
        super.loadDataOn(TaskExecutor.getInstance(), data);
    }

    protected void loadData() {
        loadData(null);
    }

    protected Object doInBackground(Object input) {
        return getLoadedData();
    }

    protected void onLoadFinished(Object input, Object result) {
        onDataLoaded(result);
    }

    protected Object getLoadedData() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    protected abstract void initViews();

    protected abstract void onDataChanged();

    protected void startSlideshow() {
    }

    protected abstract void onSelectToggle(boolean show);

    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);

        viewFlipper = findViewById(Ids.view_flipper);
        leftButton = findViewById(Ids.select_back);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }

        selectAllButton = findViewById(Ids.select_all);
        if (selectAllButton != null) {
            selectAllButton.setOnClickListener(this);
        }

        titleView = findViewById(Ids.select_title);
        contentContainer = findViewById(Ids.content_layout);
        bottomContainer = findViewById(Ids.bottom_bar);
        // Each bottom-bar button found in the layout routes to onClick. A layout may leave any of
        // them out.
        for (int id : new int[]{Ids.bottom_privacy, Ids.bottom_move, Ids.bottom_slideshow, Ids.bottom_delete, Ids.bottom_more}) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }

        View more = findViewById(R.id.main_more);
        if (more != null) {
            // The toolbar menu has only Sort by and Settings; onMenuClick handles those ids next
            // to the selection menu's ids.
            more.setOnClickListener(v -> new MorePopup(this, () -> Arrays.asList(PopupItem.ofSubmenu(Strings.sortBy), PopupItem.of(Strings.settings)), this).show(v));
        }
        // initViews runs after the shared views are bound, so subclasses can use them there. The
        // animations are created after it.
        initViews();
        initShowAnimation();
        initHideAnimation();
    }

    public View getContentContainer() {
        return contentContainer;
    }

    /**
     * Shows the select header and slides the bottom bar in while selecting, and the normal bar
     * again after.
     */
    public void switchPanel(boolean selectMode) {
        // Child 1 of the flipper is the select header and child 0 the normal one. Leaving select
        // mode animates only while the bar is visible, so once it has gone, a further false call
        // leaves it alone.
        viewFlipper.setDisplayedChild(selectMode ? 1 : 0);
        if (selectMode) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.startAnimation(showAnimation);
        } else if (bottomContainer.getVisibility() == View.VISIBLE) {
            bottomContainer.startAnimation(hideAnimation);
        }
    }

    /**
     * The select header's count; select-all shows ticked when every item is selected.
     */
    public void updateSelectionCount(int count, int total) {
        titleView.setText(getString(Strings.selectedCount, count));
        // Example: 3 of 3 selected ticks select all. 0 of 0 leaves it unticked, because count must
        // be above zero.
        selectAllButton.setSelected(count > 0 && count == total);
    }

    /**
     * The select-all button is tinted with a selector between the icon and accent colors; theme
     * must be a ColorTheme.
     */
    public void onThemeChanged(ThemeBase theme) {
        super.onThemeChanged(theme);
        // The theme must be a ColorTheme, or this cast throws.
        ColorTheme colorTheme = (ColorTheme) theme;
        if (selectAllButton != null) {
            ImageViewCompat.setImageTintList(selectAllButton, ColorUtil.createColorStateList(colorTheme.getIconColor(), colorTheme.getAccentColor()));
        }
    }

    /**
     * Collage appears only when hasNoHiddenImages is false. Set-as appears only for exactly one
     * item with no other media. The hide label flips with allHidden.
     */
    public List getMenuItems() {
        List items = getSelectedImages();
        List menuItems = new ArrayList();

        menuItems.add(PopupItem.of(Strings.copy_to));
        menuItems.add(PopupItem.of(Strings.move_to));

        if (!AlbumHelper.hasNoHiddenImages(items)) {
            menuItems.add(PopupItem.of(Strings.collage));
        }

        int hideResId = allHidden ? Strings.unhide : Strings.hide;
        menuItems.add(PopupItem.of(hideResId));

        if (items.size() == 1 && !AlbumHelper.containsOtherMedia(items)) {
            menuItems.add(PopupItem.of(Strings.set_as));
        }

        menuItems.add(PopupItem.of(Strings.details));
        return menuItems;
    }

    /**
     * The hide action passes !allHidden as the target state. Set-as reads only the first item,
     * which is safe because the menu offers it only for a single selection.
     */
    public void onMenuClick(PopupItem item, View anchor) {
        List items = getSelectedImages();

        if (item.getId() == Strings.settings) {
            SettingActivity.start(this);
        } else if (item.getId() == Strings.sortBy) {
            showSortDialog();
        } else if (item.getId() == Strings.copy_to) {
            MoveToAlbumActivity.start(this, items, true);
        } else if (item.getId() == Strings.move_to) {
            MoveToAlbumActivity.start(this, items, false);
        } else if (item.getId() == Strings.collage) {
            ImageActions.showCollageSelect(this, items);
        } else if (item.getId() == Strings.hide || item.getId() == Strings.unhide) {
            // The list reloads only when setHiddenAsync returns true.
            if (ImageActions.setHiddenAsync(this, items, !allHidden)) {
                onDataChanged();
            }
        } else if (item.getId() == Strings.set_as) {
            ImageActions.setAsMiuiWallpaper(this, (ImageEntity) items.get(0));
        } else if (item.getId() == Strings.details) {
            DetailActivity.start(this, items);
        }
    }

    /**
     * The toolbar more's Sort by: the screen's own sort dialog.
     */
    protected void showSortDialog() {
    }

    protected List getSelectedImages() {
        // The default is a new empty list. Without an override, every bottom action shows the
        // no_selection toast.
        return new ArrayList();
    }

    /**
     * Codes 2 and 3 reload whatever the result; 6, 7 and 8 reload only on RESULT_OK. Code 1 is
     * notified by BaseActivity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, so its data change notification happens before the reload
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 2) {
            onDataChanged();
        } else if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            onDataChanged();
        }
    }

    /**
     * Back, select all and the selection actions return once started. With an empty selection the
     * actions fall through to the no_selection toast. Unknown ids return silently.
     */
    public void onClick(View view) {
        // The selection is read once before the id is checked, even for back and select all.
        List selectedItems = getSelectedImages();
        int id = view.getId();

        if (id == Ids.select_back) {
            onBackPressed();
            return;
        } else if (id == Ids.select_all) {
            // Passes the opposite of the button's current selected state to onSelectToggle.
            onSelectToggle(!view.isSelected());
            return;
        } else if (id == Ids.bottom_privacy) {
            if (!selectedItems.isEmpty()) {
                // moveOrSelectAlbum calls this callback only after a successful move, whether the
                // album comes from the picker or from the name dialog.
                moveOrSelectAlbum(selectedItems, new CompletionCallback() {
                    public void onComplete() {
                        onDataChanged();
                    }
                });
                return;
            }
        } else if (id == Ids.bottom_move) {
            if (!selectedItems.isEmpty()) {
                // Move and delete reload only when their FinishListener reports success.
                ImageActions.moveImages(this, selectedItems, new ImageActions.FinishListener() {
                    public void onFinished(boolean success) {
                        if (success) {
                            onDataChanged();
                        }
                    }
                });
                return;
            }
        } else if (id == Ids.bottom_slideshow) {
            if (!selectedItems.isEmpty()) {
                startSlideshow();
                return;
            }
        } else if (id == Ids.bottom_delete) {
            if (!selectedItems.isEmpty()) {
                ImageActions.showTrashDialog(this, selectedItems, new ImageActions.FinishListener() {
                    public void onFinished(boolean success) {
                        if (success) {
                            onDataChanged();
                        }
                    }
                });
                return;
            }
        } else if (id == Ids.bottom_more) {
            if (!selectedItems.isEmpty()) {
                new MorePopup(this, this).show(view);
                return;
            }
        } else {
            // Unknown ids return here so they never reach the toast below.
            return;
        }
        // Reached only when a selection action is pressed with nothing selected.
        ToastUtil.show(this, Strings.no_selection);
    }
}
