/*
 * Lists subtitle candidates passed in at construction and lets the user pick one and start its
 * download. The list is a RecyclerView whose holders read and write the dialog's selectedSubtitle,
 * so a tap in any row becomes the single choice used by the Download button. Showing the dialog
 * turns auto-rotation off, and dismissing turns it back on and may resume the player. The context
 * is cast to Activity for rotation and downloading, so it must be an Activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.ColorUtil;
import app.ListUtils;
import app.SubtitleUtil;
import app.ToastUtil;
import app.gallery.action.ActionHelper;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import base.BaseDialog;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.subtitle.SubtitleDownloader;

import theme.ConfigHolder;
import theme.ThemeBase;

import message.MessageHelper;

import player.ScreenUtil;
import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class SubtitleDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Items are cast to SubtitleInfo when bound, so any other element type fails at bind time.
     */
    private final List subtitles;
    private final SubtitleRequest subtitleRequest;
    private SubtitleAdapter adapter;
    /**
     * Null until the user taps a row; Download only shows a toast while it is null.
     */
    private SubtitleInfo selectedSubtitle;

    protected SubtitleDialog(Context context, SubtitleRequest subtitleRequest, ArrayList subtitles) {
        super(context);
        this.subtitleRequest = subtitleRequest;
        this.subtitles = subtitles;
    }

    public void showMessage(Activity activity, String message) {
        MessageHelper.show(activity, message);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(LayoutRes.dialog_subtitle_list, null);

        RecyclerView subtitleRecycler = rootView.findViewById(ResourceIds2.subtitle_list);
        subtitleRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Kept in a field so a row click can refresh every row.
        subtitleRecycler.setAdapter(adapter = new SubtitleAdapter(inflater));

        rootView.findViewById(ResourceIds2.subtitle_cancel).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.subtitle_download).setOnClickListener(this);
        // Registered when the content view is built, so rotation is restored however the dialog is
        // closed.
        setOnDismissListener(this::onDialogDismiss);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Download needs a selection. The list dialog closes first, then the download dialog is
        // shown and the download reports back to it.
        if (id == ResourceIds2.subtitle_download) {
            if (selectedSubtitle != null) {
                dismiss();
                SubtitleDownloadDialog downloadDialog = new SubtitleDownloadDialog(context, subtitleRequest, selectedSubtitle);
                downloadDialog.show();
                // The download dialog is handed to the downloader as its receiver of progress,
                // together with the same request and selection it was built with.
                SubtitleDownloader.start((Activity) context, subtitleRequest, selectedSubtitle, ActionHelper.getCurrent(), downloadDialog);
                // The message goes to the app's top activity, which need not be this dialog's
                // context.
                showMessage(App.getInstance().getTopActivity(), context.getString(ResourceIds3.subtitle_download_started));
            } else {
                ToastUtil.show(context, ResourceIds3.subtitle_select_first);
            }
        } else if (id == ResourceIds2.subtitle_cancel) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // Rotation is locked before the dialog appears, and the lock stays until the dismiss
        // listener runs.
        ScreenUtil.setAutoRotate((Activity) context, false);
        super.show();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        // Auto-rotation comes back on. Playback is resumed only when the dialog sits over
        // VideoPlayActivity with subtitles showing.
        ScreenUtil.setAutoRotate((Activity) context, true);
        if (context instanceof VideoPlayActivity && ((VideoPlayActivity) context).wasPlaying()) {
            PlayerManager.getInstance().resume();
        }
    }

    private class SubtitleAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // The count comes from ListUtils.size, and rows are bound by position from the same
            // list.
            return ListUtils.size(subtitles);
        }

        public void bindSubtitle(SubtitleViewHolder itemHolder, int position) {
            itemHolder.bind((SubtitleInfo) subtitles.get(position));
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached, since RecyclerView attaches item views
            // itself.
            return new SubtitleViewHolder(inflater.inflate(LayoutRes.item_subtitle, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder creates only SubtitleViewHolder.
            bindSubtitle((SubtitleViewHolder) viewHolder, position);
        }
    }

    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView subtitleTitle;
        private final ImageView subtitleSelected;
        private SubtitleInfo subtitle;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            subtitleTitle = itemView.findViewById(ResourceIds2.subtitle_title);
            subtitleSelected = itemView.findViewById(ResourceIds2.subtitle_check);
            itemView.setOnClickListener(this);

            ThemeBase theme = ConfigHolder.getInstance().getTheme();
            subtitleTitle.setTextColor(theme.getTextColor());
            // The check mark's tint list is built from the theme's text and accent colours once
            // per holder, so a theme change applies only to newly created rows.
            ImageViewCompat.setImageTintList(subtitleSelected, ColorUtil.createColorStateList(theme.getTextColor(), theme.getAccentColor()));
        }

        /**
         * Produces "name language,size". The span runs from the end of the name to the end of the
         * text: for a 5-character name it covers 5 up to the full length.
         */
        private CharSequence buildTitle(SubtitleInfo subtitleInfo) {
            String baseName = subtitleInfo.getName();
            // The leading space separates name and language; Formatter.formatFileSize turns the
            // byte size into a short string for the item's context.
            String extraInfo = " " + subtitleInfo.getLanguage() + "," + Formatter.formatFileSize(itemView.getContext(), subtitleInfo.getSize());
            SpannableStringBuilder builder = new SpannableStringBuilder(baseName + extraInfo);
            ThemeBase theme = ConfigHolder.getInstance().getTheme();
            builder.setSpan(new ForegroundColorSpan(theme.getTextColor()), baseName.length(), baseName.length() + extraInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        private void updateSelected() {
            // SubtitleUtil decides whether this row's item counts as the current selection, so two
            // equal but distinct objects can both show as selected.
            subtitleSelected.setSelected(SubtitleUtil.isSelected(selectedSubtitle, subtitle));
        }

        public void bind(SubtitleInfo subtitleInfo) {
            // Kept so onClick knows which item this row shows.
            subtitle = subtitleInfo;
            subtitleTitle.setText(buildTitle(subtitleInfo));
            updateSelected();
        }

        @Override
        public void onClick(View v) {
            // Tapping the already selected item does nothing. Otherwise every row is rebound with
            // the "updateState" payload. This adapter overrides only the two-argument
            // onBindViewHolder, so each row is fully rebound and updateSelected clears the old
            // mark.
            if (!SubtitleUtil.isSelected(selectedSubtitle, subtitle)) {
                selectedSubtitle = subtitle;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            }
        }
    }
}
