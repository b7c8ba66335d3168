/*
 * Lets the user switch between a plain layout and a timeline layout, using two selectable rows
 * plus OK and cancel buttons. The pending choice lives in the timeline field, which is seeded from
 * callback.isTimelineEnabled() when the view is built. The rows only move that field and the check
 * marks. On OK the callback is asked again to decide whether a change must be reported, so the
 * callback must be non-null.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.R;

/**
 * Chooses between the plain view and the timeline. OK tells the callback only when the choice
 * differs from what isTimelineEnabled() reported.
 */
public class TimelineDisplayDialog extends BaseDialog implements View.OnClickListener {
    /** Type 1 is the vault (list or timeline); the others are the media tabs (albums or timeline). */
    private final int type;
    private final Callback callback;
    /**
     * Check marks for the two rows; they stay null until createContentView runs, and setTimeline
     * needs them set.
     */
    private View plainCheck;
    private View timelineCheck;
    /**
     * The pending choice; it reaches the callback only through OK.
     */
    private boolean timeline;

    public TimelineDisplayDialog(Context context, int type, Callback callback) {
        super(context);
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogDisplayMode, null);
        ((TextView) view.findViewById(ViewIds.dialogTitle)).setText(R.string.dlg_view_as);
        ((TextView) view.findViewById(R.id.modeFirstText)).setText(type == 1 ? R.string.dlg_view_list : R.string.dlg_view_albums);
        ((TextView) view.findViewById(R.id.modeSecondText)).setText(R.string.dlg_view_timeline);
        view.findViewById(ViewIds.modeFirstItem).setOnClickListener(this);
        view.findViewById(ViewIds.modeSecondItem).setOnClickListener(this);
        view.findViewById(ViewIds.dialogPositive).setOnClickListener(this);
        view.findViewById(ViewIds.dialogNegative).setOnClickListener(this);
        plainCheck = view.findViewById(ViewIds.modeFirstImage);
        timelineCheck = view.findViewById(ViewIds.modeSecondImage);
        // Must follow the findViewById calls above, because setTimeline touches both check views.
        setTimeline(callback.isTimelineEnabled());
        return view;
    }

    private void setTimeline(boolean timeline) {
        this.timeline = timeline;
        plainCheck.setSelected(!timeline);
        timelineCheck.setSelected(timeline);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.modeFirstItem) {
            setTimeline(false);
        } else if (id == ViewIds.modeSecondItem) {
            setTimeline(true);
        } else {
            dismiss();
            if (id == ViewIds.dialogPositive && timeline != callback.isTimelineEnabled()) {
                callback.onTimelineChanged(timeline);
            }
        }
    }

    public interface Callback {
        void onTimelineChanged(boolean enabled);

        boolean isTimelineEnabled();
    }
}
