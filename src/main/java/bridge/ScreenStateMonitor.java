/*
 * Tracks whether the screen is on by listening to screen-off, screen-on and user-present
 * broadcasts. It pushes each change to every registered session's publisher and to one listener. A
 * context must be set before start, because registering the receiver uses it. start registers the
 * receiver and reports the current state to sessions; stop unregisters it, resets the state to on
 * and drops the listener.
 */
package bridge;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import adsession2.NativeAdSession;

/**
 * Monitors the screen state and tells the registered sessions when the screen turns on or off.
 */
public class ScreenStateMonitor {

    @SuppressLint("StaticFieldLeak")
    public static ScreenStateMonitor instance = new ScreenStateMonitor();

    public ScreenStateListener listener;
    public Context context;
    public BroadcastReceiver receiver;
    /**
     * Starts false, so the screen counts as on until a screen-off broadcast arrives.
     */
    public boolean screenOff;
    /**
     * Gates change reports, so broadcasts are passed on only between start and stop.
     */
    public boolean started;

    public interface ScreenStateListener {
        void onScreenStateChanged(boolean screenOn);
    }

    public static ScreenStateMonitor getInstance() {
        return instance;
    }

    public void setContext(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        registerReceiver();
        this.started = true;
        // Reports the current state to all registered sessions at once; the listener is not called
        // here.
        notifyListeners();
    }

    public void stop() {
        unregisterReceiver();
        this.started = false;
        // Reset so that the next start reports the screen as on until a broadcast says otherwise.
        this.screenOff = false;
        this.listener = null;
    }

    public final void registerReceiver() {
        this.receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Screen off counts at once, while on needs either user-present or screen-on
                    // with no keyguard restriction on input.
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        ScreenStateMonitor.this.updateScreenOff(true);
                    } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                        ScreenStateMonitor.this.updateScreenOff(false);
                    } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        // The screen only counts as on once the keyguard no longer blocks input
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                            ScreenStateMonitor.this.updateScreenOff(false);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    public final void unregisterReceiver() {
        // Does nothing when no context is set or no receiver is registered; clearing the field
        // keeps a second call from unregistering again.
        if (!(this.context == null || this.receiver == null)) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public boolean isScreenOn() {
        return !this.screenOff;
    }

    public final void updateScreenOff(boolean screenOff) {
        // A repeat of the current state, such as screen-on followed by user-present, is dropped
        // here, so each change is reported only once.
        if (this.screenOff != screenOff) {
            this.screenOff = screenOff;
            if (this.started) {
                // Sessions are told before the listener, and both get the value computed from the
                // updated field.
                notifyListeners();
                ScreenStateListener screenStateListener = this.listener;
                if (screenStateListener != null) {
                    screenStateListener.onScreenStateChanged(isScreenOn());
                }
            }
        }
    }

    public final void notifyListeners() {
        boolean screenOn = !this.screenOff;
        // Goes to every registered session, active or not; volume changes, by contrast, reach only
        // the active ones.
        for (NativeAdSession nativeAdSession : SessionRegistry.getInstance().getSessions()) {
            nativeAdSession.getPublisher().onScreenStateChanged(screenOn);
        }
    }
}
