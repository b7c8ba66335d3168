/*
 * Shows a wrap-content menu of four tappable actions. Each tap is forwarded to an ActionListener,
 * and the dialog then dismisses itself. createContentView makes this dialog the click handler of
 * every action view. onClick then maps the clicked view's id to exactly one listener method.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import base.BaseDialog;

public class ActionMenuDialog extends BaseDialog implements View.OnClickListener {
    private final ActionListener listener;

    public ActionMenuDialog(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_action_menu, null);
        view.findViewById(ResourceIds2.menu_action_third).setOnClickListener(this);
        TextView closeView = view.findViewById(ResourceIds2.menu_action_fourth);
        closeView.setOnClickListener(this);

        TextView mediaProjectionView = view.findViewById(ResourceIds2.menu_action_second);
        mediaProjectionView.setOnClickListener(this);

        // Below API 24 (N) the second and fourth actions are hidden, so onSecondAction and
        // onFourthAction can only be reached on newer devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            closeView.setVisibility(View.GONE);
            mediaProjectionView.setVisibility(View.GONE);
        }

        view.findViewById(ResourceIds2.menu_action_first).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean isWrapContent() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap calls nothing and also leaves the dialog open, because the
        // dismiss below is never reached.
        if (listener == null) return;
        if (v.getId() == ResourceIds2.menu_action_third) {
            listener.onThirdAction();
        } else if (v.getId() == ResourceIds2.menu_action_fourth) {
            listener.onFourthAction();
        } else if (v.getId() == ResourceIds2.menu_action_second) {
            listener.onSecondAction();
        } else if (v.getId() == ResourceIds2.menu_action_first) {
            listener.onFirstAction();
        }
        // Dismiss runs only after the listener call, and any exception it throws is swallowed so
        // it never reaches the click dispatch.
        try {
            dismiss();
        } catch (Exception ignore) {
        }
    }

    public interface ActionListener {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();

        void onFourthAction();
    }
}
