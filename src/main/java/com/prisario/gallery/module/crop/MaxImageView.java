/*
 * Shows a decoded picture full-bleed in a view and lets the user pan and zoom it, then cuts the
 * on-screen part out for a wallpaper. Loading and cropping each run decoding or copying on
 * TaskExecutor and post their result back through a main-thread Handler, so the bitmap field and
 * the matrix are only touched on the UI thread. The matrix maps picture pixels to view pixels:
 * fitToView sets it, the two gesture detectors change it, and keepCovered corrects it after each
 * change. onDraw draws through it and crop inverts it to find the picture area under the view.
 */
package com.prisario.gallery.module.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

import callback.CropCallback;
import callback.ImageLoadListener;
import executor.TaskExecutor;

/**
 * Wallpaper crop view. The picture always covers the whole view; dragging moves it and pinching
 * zooms it, and crop cuts out the part that is on screen.
 */
public class MaxImageView extends View {
    /**
     * One Handler on the main looper, shared by every instance, carries worker results back to the
     * UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Maps picture coordinates to view coordinates; it is only changed on the UI thread by
     * fitToView, the gesture listeners and keepCovered.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private Bitmap bitmap;

    public MaxImageView(Context context) {
        this(context, null);
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms around the fingers' focus point so the spot under them stays put, then
                // keepCovered pulls the scale back up if it fell below covering.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports the distance the finger moved since the last scroll
                // event as the old position minus the new one, so it is negated to move the
                // picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepCovered();
                return true;
            }
        });
    }

    /**
     * Reads the picture off the UI thread, turned by orientation degrees and sampled down to about
     * twice the screen size.
     */
    public void load(Context context, Uri uri, int orientation, ImageLoadListener listener) {
        ContentResolver resolver = context.getContentResolver();
        // The sampling target is twice the longer screen side; for a 1080 by 2400 screen that is
        // 4800 pixels.
        int maxSide = 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // The resolver and maxSide are read on the calling thread so the worker needs no view
        // access.
        TaskExecutor.getInstance().execute(() -> {
            Bitmap result = decode(resolver, uri, orientation, maxSide);
            // The bitmap is set and fitted on the UI thread; if the view has no size yet,
            // fitToView waits for onSizeChanged.
            MAIN.post(() -> {
                if (result == null) {
                    listener.onFailed();
                    return;
                }
                bitmap = result;
                fitToView();
                listener.onLoaded();
            });
        });
    }

    /**
     * Cuts out, off the UI thread, the part of the picture that fills the view, at the picture's
     * own resolution.
     */
    public void crop(CropCallback callback) {
        // Nothing is loaded yet, so the failure is reported at once, on the calling thread.
        if (bitmap == null) {
            callback.onCropFailed();
            return;
        }
        // Inverting the matrix and mapping the view rectangle through it gives the visible area in
        // picture pixels; this is done here, before the worker starts, because gestures keep
        // changing the matrix on the UI thread.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF visible = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(visible);
        // The worker uses the bitmap as it was when crop was called, even if a later load replaces
        // the field.
        Bitmap source = bitmap;
        TaskExecutor.getInstance().execute(() -> {
            Bitmap result = null;
            Rect area = new Rect();
            visible.round(area);
            // Clips the rounded area to the picture's bounds; with no overlap intersect returns
            // false, result stays null and the callback gets onCropFailed.
            if (area.intersect(0, 0, source.getWidth(), source.getHeight())) {
                result = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
                // The whole picture comes back as the same object; the receiver may recycle it.
                if (result == source) {
                    result = source.copy(source.getConfig(), false);
                }
            }
            Bitmap cropped = result;
            MAIN.post(() -> {
                if (cropped == null) {
                    callback.onCropFailed();
                } else {
                    callback.onCropped(cropped);
                }
            });
        });
    }

    /**
     * Decodes in two passes over the URI, first only the bounds and then the pixels at a
     * power-of-two sample size, and returns null on any exception or undecodable data.
     */
    private static Bitmap decode(ContentResolver resolver, Uri uri, int orientation, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
            // stream is opened again for the real decode because this one has been consumed.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still leave the longer side at
            // least maxSide; with maxSide 4800 and a 12000 pixel side, 12000/2 = 6000 passes, so
            // the size becomes 2, then 12000/4 = 3000 stops the loop and the picture decodes at
            // 6000 pixels.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap decoded;
            try (InputStream in = resolver.openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            // A zero, 360 or other multiple of 360 degrees needs no turn, so the decoded bitmap is
            // returned as is.
            if (decoded == null || orientation % 360 == 0) {
                return decoded;
            }
            Matrix rotation = new Matrix();
            rotation.postRotate(orientation);
            // The filter flag smooths the rotated pixels; the result has the turned width and
            // height, e.g. 90 degrees swaps them.
            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
        } catch (Exception e) {
            // Every failure, from opening the URI to decoding, becomes null, which load turns into
            // onFailed.
            return null;
        }
    }

    /**
     * Scales the picture to just cover the view, centred.
     */
    private void fitToView() {
        // Before layout the view is 0 by 0, and a scale computed from it would be zero or
        // infinite, so fitting waits for onSizeChanged.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = minScale();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    private float minScale() {
        // The larger of the two ratios makes both sides reach the view; a 500 by 1000 picture in a
        // 1000 by 1500 view gives max(2, 1.5) = 2, so it becomes 1000 by 2000 and overflows
        // vertically.
        return Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    /**
     * Undoes a zoom below the covering scale and a move that would open a gap at an edge.
     */
    private void keepCovered() {
        // Maps the picture's bounds into view coordinates to see where it currently lies on
        // screen.
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        // If either side is short, scaling the shown width back to minScale times the picture
        // width restores coverage; with minScale 2, picture width 500 and shown width 800, the
        // factor is 2 * 500 / 800 = 1.25, giving width 1000 again.
        if (shown.width() < getWidth() || shown.height() < getHeight()) {
            float factor = minScale() * bitmap.getWidth() / shown.width();
            matrix.postScale(factor, factor, shown.centerX(), shown.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
        }
        // A gap on the left (left above 0) is closed by shifting left by that amount; otherwise a
        // gap on the right is closed by shifting right, and a shift of 0 leaves it alone; the
        // vertical line works the same way.
        float dx = shown.left > 0 ? -shown.left : Math.max(0, getWidth() - shown.right);
        float dy = shown.top > 0 ? -shown.top : Math.max(0, getHeight() - shown.bottom);
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting on every size change resets any zoom and pan to the centred covering fit.
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while there is no picture lets touches fall through to views behind.
        if (bitmap == null) {
            return false;
        }
        // Both detectors see every event, so a pinch and a drag can act within the same gesture.
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
