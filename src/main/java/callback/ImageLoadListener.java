/*
 * Two no-argument callbacks that report whether a picture finished showing or failed.
 */
package callback;

/**
 * Told by MaxImageView when its picture is shown, or when it could not be read.
 */
public interface ImageLoadListener {
    void onLoaded();

    void onFailed();
}
