/*
 * Stand-in for the maker's photo editor screen. It shows the picture with Save and Cancel: Save
 * writes the picture, unedited, as a new file into the output folder (the Pictures folder when
 * none is given), tells the save listener and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.prisario.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class EditorActivity extends Activity {
    private static EditorParams params;

    public static void open(Activity activity, int requestCode, EditorParams editorParams) {
        params = editorParams;
        activity.startActivityForResult(new Intent(activity, EditorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        picture.setImageBitmap(BitmapFactory.decodeFile(params.path, options));
        root.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> save());
        root.addView(save);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    private void save() {
        File source = new File(params.path);
        File folder = params.outputDir != null ? new File(params.outputDir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(folder, "edit_" + System.currentTimeMillis() + "_" + source.getName());
        try {
            folder.mkdirs();
            Files.copy(source.toPath(), target.toPath());
        } catch (IOException e) {
            finish();
            return;
        }
        if (params.photoSaveListener != null) {
            params.photoSaveListener.onPhotoSaved(target.getPath());
        }
        setResult(RESULT_OK);
        finish();
    }
}
