/*
 * Watches Activity lifecycle callbacks on the Application and keeps two flags: started and
 * foreground. While started, each change of the foreground flag goes two ways: to every tracked
 * session through publishAppState, and, negated, to the listener. markStarted resets the flag to
 * false and publishes it, and markStopped clears both flags and drops the listener. Only the
 * resume and pause callbacks change the flag; the other callbacks are empty.
 */
package ads.session.core;

import ads.session.AdSessionImpl;
import measurement.sdk.library.core.internal.session.SessionTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

/**
 * Captures Activity transitions to track the app's foreground/background state
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared instance created at class load, so the callbacks registered by register and the calls
     * from OmidManager reach the same flags.
     */
    @SuppressLint("StaticFieldLeak")
    public static ActivityTracker instance = new ActivityTracker();
    /**
     * While false, setForeground only records the new flag and notifies nobody.
     */
    public boolean started;
    public boolean foreground;
    public ActivityTracker.ForegroundListener listener;

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Registers the ActivityTracker as a callback to Application
     *
     * @param context application context
     */
    public void register(@NonNull Context context) {
        // Only an Application can register lifecycle callbacks; any other Context is ignored, and
        // then no callbacks ever arrive.
        if (context instanceof Application) {
            Application application = (Application) context;

            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    public final void setForeground(boolean foreground) {

        // An unchanged value returns at once, so repeated resume or pause callbacks publish
        // nothing.
        if (this.foreground != foreground) {
            this.foreground = foreground;

            if (this.started) {
                notifyForegroundChanged();

                if (listener != null) {
                    // The listener gets the negated flag: a change from true to false calls
                    // onForegroundChanged(true), which makes OmidManager start impression
                    // tracking.
                    listener.onForegroundChanged(!foreground);
                }
            }
        }
    }

    /**
     * Signal start of the activity loop to capture foreground/background events. Called from <code>
     * OmidSessionController</code>
     */
    public void markStarted() {
        started = true;
        foreground = false;
        // Publishes even if the flag was already false, so every session receives hidden = true
        // when tracking starts; the listener is not called here.
        notifyForegroundChanged();
    }

    /**
     * Signal end of the activity loop. Called from <code>OmidSessionController</code>
     */
    public void markStopped() {
        started = false;
        foreground = false;
        // The listener is dropped so no foreground callbacks reach OmidSessionController after it
        // stops. start registers it again.
        listener = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @VisibleForTesting
    public ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();

        // Fills the info object with the calling process's state; onActivityPaused reads its
        // importance.
        ActivityManager.getMyMemoryState(info);
        return info;
    }

    public final void notifyForegroundChanged() {
        // Sessions receive the negation of the flag: a true flag publishes false, and a false flag
        // publishes true.
        boolean isHidden = !this.foreground;

        // Goes over every tracked session, not only the active ones.
        for (AdSessionImpl session : SessionTracker.getInstance().getSessions()) {
            session.getPublisher().publishAppState(isHidden);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setForeground(false);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // getRunningAppProcessInfo needs API 16, so on older devices a pause leaves the flag as it
        // was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        boolean noVisibility = getRunningAppProcessInfo().importance
                != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        boolean noFocus = true;

        // Any active session whose ad view has window focus sets noFocus to false; sessions that
        // are inactive or have a null view are skipped.
        for (AdSessionImpl adSession : SessionTracker.getInstance().getActiveSessions()) {

            if (!adSession.isActive()) {
                continue;
            }

            View adView = adSession.getAdView();

            if (adView != null) {
                if (adView.hasWindowFocus()) {
                    noFocus = false;
                }
            }
        }

        // The flag becomes true only when both hold; for example, a process still at
        // IMPORTANCE_FOREGROUND gives false whatever the focus.
        setForeground(noVisibility && noFocus);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * <code>ForegroundListener</code> allows a component to be notified of app
     * foreground/background transitions.
     */
    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }
}
