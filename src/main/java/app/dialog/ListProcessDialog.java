/*
 * Shows progress while a list of items is added through ImageRepository. startProcess shows the
 * dialog first and then calls addImages. A positive result sets the bar to 80 and posts a delayed
 * message whose handler shows a success toast and dismisses. A result of zero or less shows a
 * failure toast and dismisses at once. Every dismissal, including cancel, runs onDismissed, which
 * calls onFinished and drops any pending message.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.ToastUtil;
import app.gallery.action.EmptyViewHelper;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import base.BaseDialog;

import java.util.List;

import repository.ImageRepository;

public class ListProcessDialog extends BaseDialog {
    private final FinishListener finishListener;
    private ProgressBar progressBar;
    /**
     * The pause, in milliseconds, between the bar reaching 80 and the dialog closing.
     */
    private final long delayMillis = 100;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread where the toast and dismiss
     * are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // onFinished runs from the dismiss listener.
            if (finishListener != null) {
                ToastUtil.show(context, StringIds.processSuccess);
            }
            dismiss();
        }
    };

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(LayoutRes.dialogListProcess, null);
        progressBar = root.findViewById(ViewIds.dialogProgress);
        if (progressBar != null) {
            progressBar.setProgressDrawable(EmptyViewHelper.getProgressDrawable(context));
            progressBar.setMax(100);
        }
        root.findViewById(ViewIds.dialogCancel).setOnClickListener(this::onCancel);
        // Registered while the content is built, so it is in place before startProcess can
        // dismiss.
        setOnDismissListener(this::onDismissed);
        return root;
    }

    private void onCancel(View v) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialog) {
        if (finishListener != null) {
            finishListener.onFinished();
        }
        // Removing message 0 stops a pending success toast when the dialog was already closed, for
        // example by cancel.
        handler.removeMessages(0);
    }

    public interface FinishListener {
        void onFinished();
    }

    public ListProcessDialog(Context context, FinishListener finishListener) {
        super(context);
        this.finishListener = finishListener;
    }

    public void startProcess(List items) {
        show();
        // addImages is called directly, so startProcess returns only after it does; progressBar
        // comes from createContentView.
        if (ImageRepository.getInstance().addImages(items) > 0) {
            progressBar.setProgress(80);
            handler.sendEmptyMessageDelayed(0, delayMillis);
        } else {
            ToastUtil.show(context, StringIds.processFailed);
            dismiss();
        }
    }
}
