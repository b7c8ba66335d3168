/*
 * Picks a sort type from 1 to 6 and an ascending or descending order, either for a shared setting
 * or, when a group is supplied, optionally for that group alone. Mode 0 offers only types 1 and 2
 * with no order or group controls, and reads and writes SettingsStore's private sort type.
 * Otherwise the initial state comes from the group when it has a positive sort type, and from the
 * grid settings in SettingsStore when it does not. Clicks change the fields and redraw through
 * updateSelection. OK commits to the group through ImageRepository or to SettingsStore, and posts
 * a SortChangeEvent only when something changed.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.action.SettingsStore;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import base.BaseDialog;

import com.prisario.gallery.entity.GroupEntity;

import event.EventBus;
import event.SortChangeEvent;

import repository.ImageRepository;

import theme.ConfigHolder;

public class SortDialog extends BaseDialog implements View.OnClickListener {
    private final int mode; // 0: only the first two sort types are offered
    /**
     * Null when built with the two-argument constructor; the group switch and its title are then
     * hidden.
     */
    private GroupEntity group;
    private ImageView sortOption1, sortOption2, sortOption3;
    private ImageView sortOption4, sortOption5, sortOption6;
    private ImageView ascendingButton, descendingButton, groupSortButton;
    /**
     * When true, OK stores type and order on the group. It starts true when the group already
     * carries its own sort type.
     */
    private boolean useGroupSort;
    /**
     * Values 1..6 match sortOption1..6; any other value leaves every type unmarked.
     */
    private int sortType;
    private boolean sortDescending;

    public SortDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    public SortDialog(Context context, GroupEntity group, int mode) {
        this(context, mode);
        this.group = group;
    }

    /**
     * In mode 0, sortDescending keeps its default false, so the hidden ascending mark is the one
     * set.
     */
    private void updateSelection() {
        sortOption1.setSelected(false);
        sortOption2.setSelected(false);
        sortOption3.setSelected(false);
        sortOption4.setSelected(false);
        sortOption5.setSelected(false);
        sortOption6.setSelected(false);
        ascendingButton.setSelected(!sortDescending);
        descendingButton.setSelected(sortDescending);
        groupSortButton.setSelected(useGroupSort);

        ImageView targetSort;
        switch (sortType) {
            case 1: targetSort = sortOption1; break;
            case 2: targetSort = sortOption2; break;
            case 3: targetSort = sortOption3; break;
            case 4: targetSort = sortOption4; break;
            case 5: targetSort = sortOption5; break;
            case 6: targetSort = sortOption6; break;
            // An unknown stored type returns here after the order and group marks are already
            // drawn, so only the type row shows no selection.
            default: return;
        }
        targetSort.setSelected(true);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogStyle.getButtonBackground(!ConfigHolder.getInstance().getTheme().isLight());
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(LayoutRes.dialog_sort, null);
        if (mode == 0) {
            sortType = SettingsStore.getInstance().getPrivateSortType();
            root.findViewById(ResourceIds2.sort_option3).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.sort_option4).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.sort_option5).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.sort_option6).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.sort_order_title).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.sort_ascending).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.sort_descending).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.group_sort_title).setVisibility(View.GONE);
            root.findViewById(ResourceIds2.group_sort).setVisibility(View.GONE);
        } else {
            if (group == null) {
                root.findViewById(ResourceIds2.group_sort_title).setVisibility(View.GONE);
                root.findViewById(ResourceIds2.group_sort).setVisibility(View.GONE);
            }
            boolean descending;
            // A group sort type of 0 or less means the group has no override, which is also what
            // OK writes when per-group sorting is switched off. Example: a group with type 3 and
            // desc true opens with type 3, descending, and the group switch on.
            if (group == null || group.getImageSortType() <= 0) {
                sortType = SettingsStore.getInstance().getPrivateGridSortType();
                descending = SettingsStore.getInstance().isPrivacyGridSortReverse();
            } else {
                sortType = group.getImageSortType();
                descending = group.isImageSortDesc();
                useGroupSort = true;
            }
            sortDescending = descending;
        }
        root.findViewById(ResourceIds2.sort_option1).setOnClickListener(this);
        root.findViewById(ResourceIds2.sort_option2).setOnClickListener(this);
        root.findViewById(ResourceIds2.sort_option3).setOnClickListener(this);
        root.findViewById(ResourceIds2.sort_option4).setOnClickListener(this);
        root.findViewById(ResourceIds2.sort_option5).setOnClickListener(this);
        root.findViewById(ResourceIds2.sort_option6).setOnClickListener(this);
        root.findViewById(ResourceIds2.sort_ascending).setOnClickListener(this);
        root.findViewById(ResourceIds2.sort_descending).setOnClickListener(this);
        root.findViewById(ResourceIds2.group_sort).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialog_ok).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialog_cancel).setOnClickListener(this);
        sortOption1 = root.findViewById(ResourceIds2.sort_option1_image);
        sortOption2 = root.findViewById(ResourceIds2.sort_option2_image);
        sortOption3 = root.findViewById(ResourceIds2.sort_option3_image);
        sortOption4 = root.findViewById(ResourceIds2.sort_option4_image);
        sortOption5 = root.findViewById(ResourceIds2.sort_option5_image);
        sortOption6 = root.findViewById(ResourceIds2.sort_option6_image);
        ascendingButton = root.findViewById(ResourceIds2.sort_ascending_image);
        descendingButton = root.findViewById(ResourceIds2.sort_descending_image);
        groupSortButton = root.findViewById(ResourceIds2.group_sort_image);
        // Must run after the image views are assigned above.
        updateSelection();
        return root;
    }

    @Override
    protected int getDialogWidth() {
        return DialogStyle.getDialogWidth();
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.sort_option1) {
            sortType = 1;
        } else if (id == ResourceIds2.sort_option2) {
            sortType = 2;
        } else if (id == ResourceIds2.sort_option3) {
            sortType = 3;
        } else if (id == ResourceIds2.sort_option4) {
            sortType = 4;
        } else if (id == ResourceIds2.sort_option5) {
            sortType = 5;
        } else if (id == ResourceIds2.sort_option6) {
            sortType = 6;
        } else if (id == ResourceIds2.sort_ascending) {
            sortDescending = false;
        } else if (id == ResourceIds2.sort_descending) {
            sortDescending = true;
        } else if (id == ResourceIds2.group_sort) {
            // Toggling keeps the type and order picked so far; they apply to whichever target OK
            // writes.
            useGroupSort = !useGroupSort;
        } else {
            if (id == ResourceIds2.dialog_ok) {
                if (mode == 0) {
                    // Mode 0 compares only the type, since order is not offered here.
                    if (SettingsStore.getInstance().getPrivateSortType() != sortType) {
                        SettingsStore.getInstance().setPrivateSortType(sortType);
                        EventBus.getInstance().post(SortChangeEvent.create());
                    }
                } else if (useGroupSort) {
                    // Overwrites both fields on the group and saves it through ImageRepository
                    // only if either one differs.
                    if (sortType != group.getImageSortType() || sortDescending != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDescending);
                        ImageRepository.getInstance().updateGroup(group);
                        EventBus.getInstance().post(SortChangeEvent.create());
                    }
                } else {
                    // Switching back to the shared setting clears any group override (type 0,
                    // ascending) and brings both shared grid values in line with the dialog. A
                    // single event is posted if any of the three steps changed something.
                    boolean needRefresh = false;
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        ImageRepository.getInstance().updateGroup(group);
                        needRefresh = true;
                    }
                    if (SettingsStore.getInstance().isPrivacyGridSortReverse() != sortDescending) {
                        // The order is stored as a toggle, so it is flipped only when the stored
                        // flag differs; flipping without the check would invert a matching value.
                        SettingsStore.getInstance().togglePrivacyGridSortReverse();
                        needRefresh = true;
                    }
                    if (SettingsStore.getInstance().getPrivateGridSortType() != sortType) {
                        SettingsStore.getInstance().setPrivateGridSortType(sortType);
                        needRefresh = true;
                    }
                    if (needRefresh) {
                        EventBus.getInstance().post(SortChangeEvent.create());
                    }
                }
            } else if (id != ResourceIds2.dialog_cancel) return;
            dismiss();
            return;
        }
        // Reached only after type, order or group clicks.
        updateSelection();
    }
}
