package app.job.api;

/**
 * Receives the consent result, saved log lines and the first-launch flag from the reporting code.
 */
public interface ConsentListener {

    void onConsentChanged(boolean success);

    void onInfoSaved(String message, String time);

    void onFlagChanged(boolean isFirstLaunch);
}
