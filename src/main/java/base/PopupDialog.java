/*
 * Lets a host close its open popups without knowing their concrete types.
 */
package base;

/**
 * A popup that a BaseActivity tracks (addPopupDialog) and dismisses when it is destroyed.
 */
public interface PopupDialog {
    void dismiss();
}
