/*
 * Answers ConsentListener callbacks: the consent result and the first-launch flag each become a
 * Flurry event under one event name with a success or fail value, and saved info is written to the
 * app log file.
 */
package app.walk.step.base.core.thirdparty.report;

import app.job.api.ConsentListener;
import app.common.AppLog;

import analytics.flurry.FlurryLogger;

import com.hg.fitkeep.walk.fit.WalkApplication;

public class ThirdPartyReporter implements ConsentListener {

    @Override
    public void onConsentChanged(boolean success) {
        FlurryLogger.logEvent("GININ","download",success?"success":"fail");
    }

    @Override
    public void onInfoSaved(String message, String time) {
        AppLog.writeLogFile(WalkApplication.getContext(),message,time);
    }

    @Override
    public void onFlagChanged(boolean isFirstLaunch) {
        FlurryLogger.logEvent("GININ","installed",isFirstLaunch?"success":"fail");
    }
}
