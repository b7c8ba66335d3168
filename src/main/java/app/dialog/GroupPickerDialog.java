/*
 * Lets the user pick at most one GroupEntity from a copy of the given list, shown as a vertical
 * list whose first row is a header. Tapping a group row toggles selectedGroup and rebinds only the
 * check marks through a "check" payload. Confirm dismisses the dialog and passes selectedGroup to
 * Callback.onConfirm; that value may be null. Tapping the header dismisses and calls
 * onClearSelection instead. The list height is set once, when the content view is built, from the
 * group count and the orientation.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.DisplayUtil;
import app.DisplayUtils;
import app.gallery.action.AlbumCategory;
import app.gallery.adapter.BaseImageAdapter;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import loader.ImageLoader;

public class GroupPickerDialog extends BaseDialog {
    private final List groups;
    private final Callback callback;
    /**
     * Null means no group is chosen; rows compare their entity to this field by identity (==), not
     * equals, to decide which one is checked.
     */
    private GroupEntity selectedGroup;
    private GalleryRecyclerView recyclerView;

    public GroupPickerDialog(BaseActivity baseActivity, List list, Callback callback) {
        super(baseActivity);
        // The caller's list is copied, so later changes to it do not reach this dialog.
        this.groups = new ArrayList(list);
        this.callback = callback;
    }

    // Fits the list to a few rows (header included), capped by the screen size.
    private void updateHeight(boolean isLandscape) {
        // Example: in portrait with 2 groups, min(4.5, 2 + 1) gives 3 rows, so 240 dp. With 10
        // groups it stays at 4.5 rows, so 360 dp. The result is then capped at the screen width in
        // portrait or the screen height in landscape, in pixels.
        float visibleItems = isLandscape ? 2.5F : 4.5F;

        if (groups != null) {
            visibleItems = groups.size() + 1 < visibleItems ? groups.size() + 1 : visibleItems;

            // The cast requires the list's parent in dialog_group_picker to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = Math.min(DisplayUtil.dpToPx(context, visibleItems * 80.0F), isLandscape ? DisplayUtils.getScreenHeight(context) : DisplayUtils.getScreenWidth(context));
            recyclerView.setLayoutParams(params);
        }
    }

    @Override
    protected View createContentView() {
        View inflated = LayoutInflater.from(context).inflate(LayoutRes.dialog_group_picker, null);
        TextView cancelButton = inflated.findViewById(ResourceIds2.group_cancel);
        TextView confirmButton = inflated.findViewById(ResourceIds2.group_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs. selectedGroup is null if no row was
                // ticked, or if the ticked row was tapped again.
                dismiss();
                callback.onConfirm(selectedGroup);
            }
        });

        recyclerView = inflated.findViewById(ResourceIds2.group_list);
        GroupAdapter adapter = new GroupAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setAdapter(adapter);
        // This must run after recyclerView is assigned, because updateHeight reads and replaces
        // its layout params.
        updateHeight(DisplayUtils.isLandscape(context));

        return inflated;
    }


    public interface Callback {
        void onClearSelection();

        void onConfirm(GroupEntity groupEntity);
    }

    /**
     * Row 0 is the header (view type 0), and row n shows groups.get(n - 1), so the data count is
     * the group count plus one.
     */
    public class GroupAdapter extends BaseImageAdapter {

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getDataCount() {
            return groups != null ? groups.size() + 1 : 0;
        }

        @Override
        public void onBindHolder(BaseImageAdapter.BaseImageHolder baseHolder, int position, List payloads) {
            if (baseHolder instanceof GroupViewHolder) {
                // position - 1 skips the header row; header holders never reach this branch.
                GroupEntity entity = (GroupEntity) groups.get(position - 1);
                GroupViewHolder holder = (GroupViewHolder) baseHolder;

                // A non-empty payload, such as the "check" sent by a row tap, only refreshes the
                // check mark. It skips resetting the name and reloading the cover.
                if (payloads == null || payloads.isEmpty()) {
                    holder.nameText.setText(entity.getBucketName());
                    // Covers load only while AlbumCategory.loadThumbnails is set; otherwise the
                    // thumbnail view is left as it is.
                    if (AlbumCategory.loadThumbnails) {
                        ImageLoader.loadGroupCover(GroupPickerDialog.this.context, entity, holder.thumbnail);
                    }
                    holder.checkBox.setSelected(selectedGroup == entity);
                } else {
                    holder.checkBox.setSelected(selectedGroup == entity);
                }

            }
        }

        @Override
        public BaseImageAdapter.BaseImageHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
            return viewType == 0
                    ? new GroupAdapter.HeaderViewHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(LayoutRes.item_group_picker_header, viewGroup, false))
                    : new GroupAdapter.GroupViewHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(LayoutRes.item_group_picker, viewGroup, false));
        }

        class HeaderViewHolder extends BaseImageAdapter.BaseImageHolder implements View.OnClickListener {
            public HeaderViewHolder(View view) {
                super(view);
                this.itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The dialog closes first and the callback runs afterwards, just as with confirm.
                GroupPickerDialog.this.dismiss();
                callback.onClearSelection();
            }
        }

        class GroupViewHolder extends BaseImageAdapter.BaseImageHolder implements View.OnClickListener {
            ImageView thumbnail;
            TextView nameText;
            ImageView checkBox;

            public GroupViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(ResourceIds2.group_item_thumbnail);
                nameText = view.findViewById(ResourceIds2.group_item_name);
                checkBox = view.findViewById(ResourceIds2.group_item_check);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The same position - 1 offset maps the tapped row back to its group.
                int position = getAdapterPosition();
                GroupEntity entity = (GroupEntity) GroupPickerDialog.this.groups.get(position - 1);
                // Tapping the checked group unticks it; tapping any other group replaces the
                // selection, so at most one group is ever selected.
                if (entity == GroupPickerDialog.this.selectedGroup) {
                    GroupPickerDialog.this.selectedGroup = null;
                } else {
                    selectedGroup = entity;
                }

                // Every row, header included, is rebound with the "check" payload, so the
                // previously checked row clears its mark as well.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }
    }
}
