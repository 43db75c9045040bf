/*
 * Callback that receives one chosen value as a string when a selection is made.
 */
package app.common;

public interface SelectionCallback {
    void onSelected(String selection);
}
