/*
 * Base for gallery pages that own a selection top bar, a bottom action bar and a select-all icon,
 * and that offer dialogs to create and rename albums. While the page is shown, it is registered
 * with ConfigHolder as a theme observer, and theme changes retint the select-all icon from the
 * theme's icon and selected-icon colors. Creating an album builds a GroupEntity from the chosen
 * folder and passes it, with the page's mode, to AddSelectPictureActivity. Renaming passes the new
 * name to ImageActions and leaves select mode when that call reports success.
 */
package app.gallery.album;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.ColorUtil;
import util.KeyboardUtil;
import app.ToastUtil;
import app.dialog.RenameDialog;
import app.dialog.RenameDialog2;
import app.gallery.action.AlbumCategory;
import app.gallery.action.EntityTypeUtil;
import app.gallery.action.ImageActions;
import app.resources.ResourceIds3;

import base.BaseDialog;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import theme.ColorTheme;
import theme.ConfigHolder;
import theme.ThemeBase;
import theme.ThemeObserver;

public abstract class AlbumActionPage extends BasePage implements View.OnClickListener, ThemeObserver {

    protected View topView;

    protected ImageView backButton;

    protected ImageView selectAllButton;

    protected TextView countText;

    protected View bottomView;

    /**
     * Passed unchanged to AddSelectPictureActivity.launch when an album is created; the
     * one-argument constructor sets it to AlbumCategory.ALL.
     */
    protected int mode;

    /**
     * Holds the last GroupEntity built by the create-album dialog; it is set just before the
     * picture picker is launched and is never cleared in this class.
     */
    protected GroupEntity createdGroup;

    public AlbumActionPage(BaseActivity activity) {
        this(activity, AlbumCategory.ALL);
    }

    public AlbumActionPage(BaseActivity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    /**
     * Defaults to false. PageContainer forwards this to its current page.
     */
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public void onThemeChanged(ThemeBase theme) {
        // Any theme passed in must be a ColorTheme, or this cast throws ClassCastException.
        ColorTheme colorTheme = (ColorTheme) theme;
        ImageView imageView = this.selectAllButton;
        // Pages that never assign selectAllButton skip the tint.
        if (imageView != null) {
            ImageViewCompat.setImageTintList(imageView,
                    ColorUtil.createColorStateList(colorTheme.getIconColor(), colorTheme.getSelectedIconColor()));
        }
    }

    @Override
    public void show(ViewGroup contentView) {
        super.show(contentView);
        // The page registers first and then applies the current theme directly, so the icon is
        // tinted at once instead of only after the next theme change.
        ConfigHolder.getInstance().register(this);
        onThemeChanged(ConfigHolder.getInstance().getTheme());
    }

    @Override
    public void hide() {
        super.hide();
        // Unregistering on hide keeps a hidden page from being retinted.
        ConfigHolder.getInstance().unregister(this);
    }

    public View getTopView() {
        return topView;
    }

    public View getBottomView() {
        return bottomView;
    }

    /**
     * Returns a new empty list on each call; subclasses that keep a selection override this.
     */
    public List getSelectedItems() {
        return new ArrayList<>();
    }

    public void showCreateAlbumDialog() {
        BaseDialog dialog = new RenameDialog(this.activity, new RenameDialog.RenameCallback() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(EntityTypeUtil.getDefaultAlbumName(AlbumActionPage.this.activity));
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, AlbumActionPage.this.activity);
            }

            @Override
            public void onPathChosen(Dialog dialog, String folderPath) {
                GroupEntity entity = new GroupEntity();
                entity.setAlbumPath(folderPath);
                // The bucket id is the hash of the lower-cased path, so folder paths that differ
                // only in letter case, such as /Pictures/Trip and /pictures/trip, get the same id.
                entity.setBucketId(folderPath.toLowerCase().hashCode());
                entity.setBucketName(EntityTypeUtil.getFileName(folderPath));
                AlbumActionPage.this.createdGroup = entity;
                // The dialog is dismissed only after the picker activity has been launched with
                // the new entity.
                AddSelectPictureActivity.launch(AlbumActionPage.this.activity, entity, AlbumActionPage.this.mode);
                dialog.dismiss();
            }
        });
        // Any exception thrown while showing the dialog is printed and swallowed, so the method
        // returns normally and no dialog appears.
        try {
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void showRenameAlbumDialog(GroupEntity group) {
        BaseDialog dialog = new RenameDialog2(this.activity, 1, new RenameDialog2.Callback() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, AlbumActionPage.this.activity);
            }

            @Override
            public void onPathChosen(Dialog dialog, String newName) {
                // A blank or whitespace-only name shows a toast and returns before dismiss, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(newName.trim())) {
                    ToastUtil.show(AlbumActionPage.this.activity, ResourceIds3.albumNameEmpty);
                    return;
                }
                // exitSelectMode() runs only when the rename call returns true. The dialog is
                // dismissed either way.
                if (ImageActions.renameGroupAsync(group, newName)) {
                    AlbumActionPage.this.exitSelectMode();
                }
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Does nothing here; subclasses that keep a selection override it, and the rename callback
     * above calls it after a successful rename.
     */
    public void exitSelectMode() {
    }
}
