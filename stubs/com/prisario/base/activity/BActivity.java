/*
 * Stand-in for the maker's base activity library (com.prisario.base.activity.BActivity), which
 * can't be had. It gives the screen-setup order and the background load that the app's
 * activities build on, and nothing more.
 */
package com.prisario.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;

public abstract class BActivity extends AppCompatActivity {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected View rootView;

    protected abstract int getLayoutId();

    protected View createContentView() {
        return getLayoutInflater().inflate(getLayoutId(), null);
    }

    /**
     * Runs before anything else; true stops the creation (the caller has finished the activity).
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    protected void initContentView(View view, Bundle savedInstanceState) {
    }

    protected void afterCreate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (onPreCreate(savedInstanceState)) {
            // The platform requires the super call even for an activity that ends at once.
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        rootView = createContentView();
        setContentView(rootView);
        initContentView(rootView, savedInstanceState);
        afterCreate();
    }

    /**
     * Runs doInBackground(input) on the executor and hands its result to onLoadFinished on the
     * UI thread, unless the activity is gone by then.
     */
    protected void loadDataOn(Executor executor, Object input) {
        executor.execute(() -> {
            Object result = doInBackground(input);
            MAIN.post(() -> {
                if (!isDestroyed()) {
                    onLoadFinished(input, result);
                }
            });
        });
    }

    protected Object doInBackground(Object input) {
        return null;
    }

    protected void onLoadFinished(Object input, Object result) {
    }
}
