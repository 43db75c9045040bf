/*
 * Tracks whether the screen is on and pushes that state to every registered ad session's publisher
 * and to one optional listener. A broadcast receiver registered on the stored application context
 * turns screen off, screen on and user present broadcasts into calls to updateScreenState.
 * attachContext must run before start, because registration uses appContext. start registers the
 * receiver, sets started and pushes the current state. stop unregisters it, resets the screen
 * state to on and drops the listener. All callers share the static instance.
 */
package registry;

import adsession.ActiveAdSession;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import java.util.Collection;

public class AppStateMonitor {
    @SuppressLint("StaticFieldLeak")
    public static AppStateMonitor instance = new AppStateMonitor();

    public Context appContext;
    public BroadcastReceiver screenReceiver;
    public boolean started;
    /**
     * Starts false, so isScreenOn reports true until a screen off broadcast arrives.
     */
    public boolean screenOff;
    public StateListener listener;

    public static AppStateMonitor getInstance() {
        return instance;
    }

    /**
     * @param context context whose application context is kept
     */
    public void attachContext(@NonNull final Context context) {
        // Keeps the application context rather than the given one, so the receiver is registered
        // and later unregistered against the same process-wide context.
        this.appContext = context.getApplicationContext();
    }

    /**
     * This listener allows to "catch" screen state changes and make reactions on them.
     *
     * @param listener performs actions on the current screen state
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }
    /**
     * Start monitoring the state of the app and send notifications to the running ad sessions.
     */
    public void start() {
        registerScreenReceiver();
        // Set before notifySessions, so screen changes that arrive from here on also reach the
        // listener.
        started = true;
        notifySessions();
    }

    public void stop() {
        unregisterScreenReceiver();
        started = false;
        // Resetting to false means the next start reports the screen as on until a new screen off
        // broadcast arrives.
        screenOff = false;
        // Because the listener is cleared here, each start after a stop needs a fresh setListener
        // call.
        listener = null;
    }

    public boolean isScreenOn() {
        return !screenOff;
    }

    public final void registerScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Screen off counts as off right away, while on needs either the user present
                // broadcast after unlock or a screen on broadcast with no keyguard restricting
                // input.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    updateScreenState(true);
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    updateScreenState(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // If the keyguard still restricts input or no manager is returned, nothing
                    // changes and the state waits for the user present broadcast.
                    if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                        updateScreenState(false);
                    }
                }
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        appContext.registerReceiver(screenReceiver, filter);
    }

    public final void updateScreenState(boolean screenOff) {
        // Only real changes go on, so repeated broadcasts with the same state notify nobody.
        if (this.screenOff != screenOff) {
            this.screenOff = screenOff;
            // Before start or after stop the new state is still stored, but sessions and the
            // listener are not told.
            if (started) {
                notifySessions();
                if (listener != null) {
                    listener.onScreenStateChanged(isScreenOn());
                }
            }
        }
    }

    public final void notifySessions() {
        final boolean screenOn = !screenOff;
        // Iterates every registered session from SessionRegistry, not just the active ones.
        final Collection<ActiveAdSession> getSessions = SessionRegistry.getInstance().getSessions();
        for (ActiveAdSession sessionData : getSessions) {
            sessionData.getPublisher().setScreenOn(screenOn);
        }
    }

    public final void unregisterScreenReceiver() {
        // A second call, or a call before any registration, does nothing, since the receiver is
        // nulled after being unregistered.
        if (appContext != null && screenReceiver != null) {
            appContext.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    public interface StateListener {
        void onScreenStateChanged(boolean screenOn);
    }
}
