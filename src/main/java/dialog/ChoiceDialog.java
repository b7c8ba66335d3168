/*
 * Shows one radio button per lock-time name and pre-checks the one PrivacyLock currently holds. A
 * click on a button stores that index in PrivacyLock, closes the dialog and passes the option's
 * display string to the listener.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.BaseDialog;

import com.prisario.gallery.R;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import helper.PrivacyLock;

/**
 * Picks the vault's lock delay. A tap saves it and hands its name to the listener.
 */
public class ChoiceDialog extends BaseDialog {
    private final Listener listener;

    public ChoiceDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);
        RadioGroup group = view.findViewById(R.id.choice_group);
        // The stored index decides which button is checked; if it lies outside the name array, no
        // button starts checked.
        int selected = PrivacyLock.getInstance().getLockTimeIndex();
        for (int i = 0; i < VideoOverlayView.LOCK_TIME_NAMES.length; i++) {
            RadioButton button = new RadioButton(context, null, 0, R.style.DialogChoice);
            button.setText(VideoOverlayView.LOCK_TIME_NAMES[i]);
            group.addView(button);
            button.setChecked(i == selected);
            // Copies the loop counter into an effectively final local so the lambda can capture
            // it.
            int index = i;
            button.setOnClickListener(v -> choose(index));
        }
        return view;
    }

    private void choose(int index) {
        PrivacyLock.getInstance().setLockTimeIndex(index);
        dismiss();
        if (listener != null) {
            // LOCK_TIME_NAMES holds string resource ids, so the name is resolved through getString
            // before it is passed on; with a null listener the choice is still saved.
            listener.onChoice(context.getString(VideoOverlayView.LOCK_TIME_NAMES[index]));
        }
    }

    public interface Listener {
        void onChoice(String name);
    }
}
