/*
 * Declares a single no-argument callback that signals a send has finished.
 */
package outcome.dispatch;

public interface SendListener {
    void onSendComplete();
}
