/*
 * A callback pair for a crop: the cut-out bitmap on success, or a failure signal.
 */
package callback;

import android.graphics.Bitmap;

/**
 * Receives the part of the picture that MaxImageView cut out, on the UI thread.
 */
public interface CropCallback {
    void onCropFailed();

    void onCropped(Bitmap bitmap);
}
