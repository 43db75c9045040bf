/*
 * Watches screen broadcasts and reduces them to one screen-off flag, which it publishes to every
 * registered ad session and to a single listener. init must supply a Context before start, since
 * start registers the receiver on it. start also sets the started flag and publishes the current
 * state at once. Later flag changes are published only while started. stop unregisters the
 * receiver, resets the flag to screen-on and drops the listener.
 */
package measurement.sdk.library.core.internal.session;

import ads.session.AdSessionImpl;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import java.util.Iterator;

public class ScreenStateMonitor {

    @SuppressLint("StaticFieldLeak")
    public static ScreenStateMonitor instance;

    static {
        ScreenStateMonitor monitor = new ScreenStateMonitor();
        instance = monitor;
    }

    public BroadcastReceiver receiver;
    public ScreenStateListener listener;

    /**
     * Defaults to false, so the screen counts as on until a SCREEN_OFF broadcast arrives.
     */
    public boolean screenOff;
    public boolean started;
    public Context context;

    public static ScreenStateMonitor getInstance() {
        return instance;
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // SCREEN_OFF maps to off, and USER_PRESENT or a SCREEN_ON outside the lock screen maps to
        // on; other actions are ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                boolean isScreenOff;
                if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    isScreenOff = true;
                } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    isScreenOff = false;
                } else {
                    if (!"android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                        return;
                    }

                    // A screen turned on behind the lock screen is not reported until the user unlocks.
                    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
                    // A missing KeyguardManager is treated like a locked screen, so nothing is
                    // reported.
                    if (keyguardManager == null || keyguardManager.inKeyguardRestrictedInputMode()) {
                        return;
                    }
                    isScreenOff = false;
                }

                // dispatchScreenState only forwards to setScreenOff, which ignores values equal to
                // the current one.
                dispatchScreenState(ScreenStateMonitor.this, isScreenOff);
            }
        };
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        // The receiver is registered on the application context set by init; calling start before
        // init fails here because context is still null.
        context.registerReceiver(receiver, filter);
    }

    public static void dispatchScreenState(ScreenStateMonitor monitor, boolean screenStated) {
        monitor.setScreenOff(screenStated);
    }

    public final void setScreenOff(boolean off) {
        // Repeated values do nothing, so SCREEN_OFF, then a SCREEN_ON dropped at the lock screen,
        // then USER_PRESENT gives exactly one off change and one on change.
        if (screenOff != off) {
            screenOff = off;
            // Before start or after stop the flag still changes, but neither sessions nor the
            // listener are told.
            if (started) {
                // Sessions are told first, then the listener, which receives the inverse of the
                // flag.
                publishScreenState();
                ScreenStateListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onScreenStateChanged(isScreenOn());
                }
            }
        }
    }

    public final void unregisterReceiver() {
        // The null checks make this a no-op when start never ran, and clearing receiver makes a
        // second stop do nothing.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

    }

    public final void publishScreenState() {
        boolean screenOn = isScreenOn();
        // Every registered session is told, not just the active ones, unlike the volume path in
        // OmidSessionController.
        Iterator iterator = SessionTracker.getInstance().getSessions().iterator();

        while (iterator.hasNext()) {
            ((AdSessionImpl) iterator.next()).getPublisher().setScreenState(screenOn);
        }

    }

    public void init(@NonNull Context appContext) {
        context = appContext.getApplicationContext();
    }

    public void setListener(ScreenStateListener screenStateListener) {
        listener = screenStateListener;
    }

    public void start() {
        registerReceiver();
        started = true;
        publishScreenState();
    }

    public void stop() {
        unregisterReceiver();
        started = false;
        // Resetting the flag means the next start reports the screen as on until a new SCREEN_OFF
        // arrives.
        screenOff = false;
        listener = null;
    }


    public boolean isScreenOn() {
        return !screenOff;
    }

    public interface ScreenStateListener {
        void onScreenStateChanged(boolean screenOn);
    }

}
