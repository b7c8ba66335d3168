/*
 * Layers a PreviewLayout over each screen's own layout so images can be previewed inside the same
 * activity. createContentView builds that stack. initContentView then either restores a preview
 * saved in onSaveInstanceState or hides the layer. The show methods forward to the layout only
 * while isPreviewEnabled returns true and the layout exists, and every activity result request
 * code is passed on to it as well.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import d5.SelectionManager2;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePreviewActivity extends BaseImageActivity {

    public PreviewLayout previewLayout;

    @Override
    protected void initViews() {
    }

    @Override
    protected void onSelectToggle(boolean isVisible) {
    }

    @Override
    protected void onDataChanged() {
    }

    public boolean isPreviewEnabled() {
        return true;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        // The preview reopens only when a non-empty image list was saved; in every other case the
        // layer starts hidden.
        boolean hasSavedState = false;
        if (savedInstanceState != null) {
            List parcelable = savedInstanceState.getParcelableArrayList("out_state_preview_images");
            if (!(parcelable == null || parcelable.isEmpty())) {
                hasSavedState = true;
                GroupEntity group = savedInstanceState.getParcelable("out_state_preview_album");
                int index = savedInstanceState.getInt("out_state_preview_position");
                previewLayout.showPreview(this, parcelable, index, group);
            }
        }
        if (!hasSavedState) {
            previewLayout.setVisibility(View.GONE);
        }
        // ADJUST_NOTHING keeps the window from resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    public void showPreviewImages(List entityList, int position, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showPreview(this, entityList, position, group);
        }
    }

    public void showPreviewFromCallback(List list, int position, SelectionManager2 selectionManager) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showSelectPreview(this, list, position, selectionManager);
        }
    }

    public void updatePreviewImages(List entityList, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showSlideShow(this, entityList, group);
        }
    }

    @Override
    protected View createContentView() {
        // createContentView must run before initContentView, which uses previewLayout without a
        // null check. The preview is added after the inflated layout, so the FrameLayout draws it
        // on top.
        ViewGroup frameLayout = new FrameLayout(this);
        View view = getLayoutInflater().inflate(getLayoutId(), null);
        frameLayout.addView(view);
        previewLayout = new PreviewLayout(this);
        frameLayout.addView(previewLayout);
        return frameLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on, whatever its result code.
        if (previewLayout != null) {
            previewLayout.onPermissionGranted(requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (previewLayout != null) {
            if (previewLayout.getVisibility() == View.VISIBLE) {
                ArrayList entityList = previewLayout.getEntities();
                // With more than 1000 entries nothing is saved, so after recreation the preview
                // starts hidden.
                if (entityList.size() <= 1000) {
                    outState.putParcelableArrayList("out_state_preview_images", entityList);
                    outState.putParcelable("out_state_preview_album", previewLayout.getGroup());
                    outState.putInt("out_state_preview_position", previewLayout.getCurrentIndex());
                }
            }
        }
        super.onSaveInstanceState(outState);
    }
}
