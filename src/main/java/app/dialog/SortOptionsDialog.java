/*
 * Dialog for choosing a sort type and direction in one of three scopes, chosen by mode: 2 is the
 * image grid (globally, or for one group when built from a GroupEntity), 0 is the all-albums list
 * and any other value is the album list read through the new-album getters. The constructors load
 * the current type and direction into sortType and sortDesc. Option clicks change only these
 * fields and redraw through updateSelection. OK writes them back to the matching store only when
 * they differ or the type is 6; grid changes post DataChangeEvent.create(0), album changes post
 * SortTypeChangeEvent, and cancel drops every change.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import app.gallery.action.SettingsStore;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import base.BaseDialog;

import data.AlbumDataManager;

import event.DataChangeEvent;
import event.EventBus;
import event.SortTypeChangeEvent;

import theme.ConfigHolder;

public class SortOptionsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Fixed at construction; it decides both which values are loaded and where OK saves them.
     */
    private final int mode;
    private ImageView sortOption0View;
    private ImageView sortOption1View;
    private ImageView sortOption2View;
    private ImageView sortOption3View;
    private ImageView sortOption4View;
    private View descendingButton;
    private View ascendingButton;
    private ImageView descendingIcon;
    private ImageView ascendingIcon;
    private ImageView sortOption5View;
    private ImageView sortOption6View;
    private ImageView sortOption7View;
    private ImageView groupOnlyIcon;
    private boolean sortDesc;
    private int sortType;
    /**
     * Set only by the group constructor and null in the mode-only constructor, where the
     * group-only row is hidden.
     */
    private GroupEntity group;
    /**
     * True when the group's own sort is used and saved; the group-only row flips it.
     */
    private boolean hasGroupSort;

    /**
     * Always uses mode 2. A group sort type above 0 means the group has its own sort, which is
     * loaded and marks the group-only row; 0 or below falls back to the global grid sort. The
     * group is read without a null check, so it must be non-null.
     */
    public SortOptionsDialog(Context context, GroupEntity groupEntity) {
        super(context);
        this.mode = 2;
        this.group = groupEntity;
        if (group.getImageSortType() > 0) {
            hasGroupSort = true;
            sortType = this.group.getImageSortType();
            sortDesc = this.group.isImageSortDesc();
        } else {
            sortType = SettingsStore.getInstance().getGridImageSortType();
            sortDesc = SettingsStore.getInstance().isGridImageSortDesc();
        }
    }

    /**
     * Loads from the store that matches mode; group stays null and hasGroupSort false, so OK only
     * touches global settings.
     */
    public SortOptionsDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        if (mode == 2) {
            sortType = SettingsStore.getInstance().getGridImageSortType();
            sortDesc = SettingsStore.getInstance().isGridImageSortDesc();
        } else if (mode == 0) {
            sortType = SettingsStore.getInstance().getAllAlbumSortType();
            sortDesc = SettingsStore.getInstance().isAllAlbumSortDesc();
        } else {
            sortType = SettingsStore.getInstance().getNewAlbumSortType();
            sortDesc = SettingsStore.getInstance().isAlbumSortDesc();
        }
    }

    /**
     * Clears all eight type marks and sets the one for sortType; type 1 and any value outside 0-7
     * both mark the option-1 row.
     */
    private void updateSelection() {
        sortOption0View.setSelected(false);
        sortOption4View.setSelected(false);
        sortOption1View.setSelected(false);
        sortOption5View.setSelected(false);
        sortOption2View.setSelected(false);
        sortOption7View.setSelected(false);
        sortOption3View.setSelected(false);
        sortOption6View.setSelected(false);

        // Exactly one direction mark is set: descendingIcon when sortDesc is false, ascendingIcon
        // when it is true.
        descendingIcon.setSelected(!sortDesc);
        ascendingIcon.setSelected(sortDesc);
        groupOnlyIcon.setSelected(hasGroupSort);
        switch (sortType) {
            case 0:
                sortOption0View.setSelected(true);
                break;
            case 2:
                sortOption2View.setSelected(true);
                break;
            case 4:
                sortOption4View.setSelected(true);
                break;
            case 3:
                sortOption3View.setSelected(true);
                break;

            case 5:
                sortOption5View.setSelected(true);
                break;
            case 7:
                sortOption7View.setSelected(true);
                break;

            case 6:
                sortOption6View.setSelected(true);
                break;
            default:
                sortOption1View.setSelected(true);
                break;
        }
        // Sort types 0 and 4 have no direction
        boolean enable = sortType != 0 && sortType != 4;
        descendingButton.setEnabled(enable);
        descendingButton.setAlpha(enable ? 1f : 0.3f);
        ascendingButton.setEnabled(enable);
        ascendingButton.setAlpha(enable ? 1f : 0.3f);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogStyle.createBackground(ConfigHolder.getInstance().getTheme().getDialogColor());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_sort_options, null);
        view.findViewById(ViewIds.sort_type_0).setOnClickListener(this);
        // sort_type_0 gets a click listener in every mode; mode 0 makes its row visible, while
        // mode 2 hides the type-4 row and swaps in grid wording for types 1 and 2.
        if (mode == 0) {
            view.findViewById(ViewIds.sort_type_0).setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            view.findViewById(ViewIds.sort_type_4).setVisibility(View.GONE);
            ((TextView) view.findViewById(ViewIds.sort_type_2_text))
                .setText(StringIds.grid_sort_type_2);
            ((TextView) view.findViewById(ViewIds.sort_type_1_text))
                .setText(StringIds.grid_sort_type_1);
        }
        view.findViewById(ViewIds.sort_type_4).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_1).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_5).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_2).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_7).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_3).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_6).setOnClickListener(this);

        this.descendingButton = view.findViewById(ViewIds.sort_order_normal);
        this.descendingButton.setOnClickListener(this);
        this.ascendingButton = view.findViewById(ViewIds.sort_order_reverse);
        this.ascendingButton.setOnClickListener(this);

        View groupOnlyToggle = view.findViewById(ViewIds.sort_group_only);
        // The group-only toggle and its divider exist only in mode 2 with a group.
        groupOnlyToggle.setVisibility(this.mode == 2 && group != null ? View.VISIBLE : View.GONE);
        groupOnlyToggle.setOnClickListener(this);
        view.findViewById(ViewIds.sort_group_only_divider).setVisibility(this.mode == 2 && group != null ? View.VISIBLE : View.GONE);
        view.findViewById(ViewIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);

        this.sortOption0View = view.findViewById(ViewIds.sort_type_0_check);
        this.sortOption4View = view.findViewById(ViewIds.sort_type_4_check);
        this.sortOption1View = view.findViewById(ViewIds.sort_type_1_check);
        this.sortOption5View = view.findViewById(ViewIds.sort_type_5_check);
        this.sortOption2View = view.findViewById(ViewIds.sort_type_2_check);
        this.sortOption7View = view.findViewById(ViewIds.sort_type_7_check);
        this.sortOption3View = view.findViewById(ViewIds.sort_type_3_check);
        this.sortOption6View = view.findViewById(ViewIds.sort_type_6_check);

        this.descendingIcon = view.findViewById(ViewIds.sort_order_normal_check);
        this.ascendingIcon = view.findViewById(ViewIds.sort_order_reverse_check);
        this.groupOnlyIcon = view.findViewById(ViewIds.sort_group_only_check);
        // Must follow all the lookups above, since it writes to every stored view.
        updateSelection();
        return view;
    }

    @Override
    protected int getDialogWidth() {
        return DialogStyle.getDialogWidth();
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    /**
     * Type, direction and group-only clicks only change fields and fall through to the redraw; OK
     * and cancel dismiss and return before it, and unknown ids return without redrawing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.sort_type_0) {
            sortType = 0;
        } else if (id == ViewIds.sort_type_4) {
            sortType = 4;
        } else if (id == ViewIds.sort_type_1) {
            sortType = 1;
        } else if (id == ViewIds.sort_type_5) {
            sortType = 5;
        } else if (id == ViewIds.sort_type_2) {
            sortType = 2;
        } else if (id == ViewIds.sort_type_7) {
            sortType = 7;
        } else if (id == ViewIds.sort_type_3) {
            sortType = 3;
        } else if (id == ViewIds.sort_type_6) {
            sortType = 6;
        } else if (id == ViewIds.sort_order_normal) {
            sortDesc = false;
        } else if (id == ViewIds.sort_order_reverse) {
            sortDesc = true;
        } else if (id == ViewIds.sort_group_only) {
            hasGroupSort = !hasGroupSort;
        } else if (id == ViewIds.dialog_ok) {
            boolean hasChanged = false;
            if (this.mode == 2) {
                // With the group-only row on, only the group is written, through updateGroup, and
                // the global grid setting is left as is; the event is posted inside the change
                // check.
                if (this.hasGroupSort) {
                    // Sort type 6 is always re-applied
                    if (sortType != group.getImageSortType()
                        || sortDesc != group.isImageSortDesc()
                        || sortType == 6) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        AlbumDataManager.getInstance().updateGroup(group);
                        EventBus.getInstance().post(DataChangeEvent.create(0));
                    }
                } else {
                    // Drop the group's own sort and fall back to the global one
                    if (group != null && group.getImageSortType() > 0) {
                        // Type 0 marks the group as having no own sort, so the next open of this
                        // dialog for the group loads the global grid setting.
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        AlbumDataManager.getInstance().updateGroup(group);
                        hasChanged = true;
                    }

                    // Example: the group had type 3 descending, the global grid is type 2
                    // ascending, and the user turns group-only off keeping 3 descending. The group
                    // is reset to 0, then 3 differs from 2, so the global grid becomes 3
                    // descending and one DataChangeEvent is posted.
                    if (sortType != SettingsStore.getInstance().getGridImageSortType()
                        || sortDesc != SettingsStore.getInstance().isGridImageSortDesc()
                        || sortType == 6) {
                        SettingsStore.getInstance().setGridImageSortType(sortType);
                        SettingsStore.getInstance().setGridImageSortDesc(sortDesc);
                        hasChanged = true;
                    }

                    // A single event covers a group reset, a global change, or both.
                    if (hasChanged) {
                        EventBus.getInstance().post(DataChangeEvent.create(0));
                    }
                }
            } else {
                // Album modes refresh through SortTypeChangeEvent, while mode 2 posts
                // DataChangeEvent.create(0).
                if (mode == 0) {
                    if (sortType != SettingsStore.getInstance().getAllAlbumSortType()
                        || sortDesc != SettingsStore.getInstance().isAllAlbumSortDesc()
                        || sortType == 6) {
                        SettingsStore.getInstance().setAllAlbumSortType(sortType);
                        SettingsStore.getInstance().setAllAlbumSortDesc(sortDesc);
                        hasChanged = true;
                    }
                } else if (sortType != SettingsStore.getInstance().getNewAlbumSortType()
                    || sortDesc != SettingsStore.getInstance().isAlbumSortDesc()
                    || sortType == 6) {
                    SettingsStore.getInstance().setNewAlbumSortType(sortType);
                    SettingsStore.getInstance().setAlbumSortDesc(sortDesc);
                    hasChanged = true;
                }
                if (hasChanged) {
                    EventBus.getInstance().post(SortTypeChangeEvent.create());
                }
            }
            dismiss();
            return;
        } else if (id == ViewIds.dialog_cancel) {
            dismiss();
            return;
        } else {
            return;
        }
        updateSelection();
    }
}
