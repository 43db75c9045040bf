package app.common;

/**
 * One-method callback that a settings dialog runs after the user confirms a change.
 */
public interface SimpleCallback {
    void onConfirm();
}
