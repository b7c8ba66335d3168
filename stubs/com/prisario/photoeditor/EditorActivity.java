/*
 * Stand-in for the maker's photo editor screen, which also makes collages. It shows the picture, or
 * the collage's pictures drawn into one (three to a row, or one under another for a long collage),
 * with Save and Cancel: Save writes the picture, unedited, or the collage as a JPEG, as a new file
 * into the output folder (the Pictures folder when none is given), tells the save listener and
 * returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.prisario.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class EditorActivity extends Activity {
    /** The side of a collage's square cell, in pixels. */
    private static final int CELL = 512;
    private static EditorParams params;
    private Bitmap collage;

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
        collage = params.collagePaths != null ? drawCollage() : null;
        picture.setImageBitmap(collage != null ? collage : BitmapFactory.decodeFile(params.path, options));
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

    /** Each picture stretched into its cell of a white picture. */
    private Bitmap drawCollage() {
        int count = params.collagePaths.size();
        int columns = params.longCollage ? 1 : Math.min(count, 3);
        int rows = (count + columns - 1) / columns;
        Bitmap bitmap = Bitmap.createBitmap(columns * CELL, rows * CELL, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < count; i++) {
            int left = i % columns * CELL;
            int top = i / columns * CELL;
            Rect cell = new Rect(left, top, left + CELL, top + CELL);
            canvas.drawBitmap(BitmapFactory.decodeFile(params.collagePaths.get(i)), null, cell, null);
        }
        return bitmap;
    }

    private void save() {
        File folder = params.outputDir != null ? new File(params.outputDir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String name = collage != null ? "collage.jpg" : new File(params.path).getName();
        File target = new File(folder, "edit_" + System.currentTimeMillis() + "_" + name);
        try {
            folder.mkdirs();
            if (collage != null) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                collage.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                Files.write(target.toPath(), jpeg.toByteArray());
            } else {
                Files.copy(new File(params.path).toPath(), target.toPath());
            }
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
