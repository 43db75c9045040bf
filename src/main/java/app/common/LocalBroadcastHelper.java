/*
 * Wraps one process-wide LocalBroadcastManager, created lazily from the application instance, to
 * register receivers, send action-only broadcasts and unregister. Each method that uses the
 * manager calls ensureInitialized first, so callers need no setup step. registerActions puts all
 * its actions into one IntentFilter before passing it to register.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hg.fitkeep.walk.fit.WalkApplication;

public class LocalBroadcastHelper {

    public static LocalBroadcastManager localBroadcastManager;

    /**
     * synchronized so that two first callers cannot both create the manager. It is built from the
     * application object, which lives as long as the process.
     */
    public synchronized static void ensureInitialized() {
        if (localBroadcastManager == null) {
            localBroadcastManager =
                    LocalBroadcastManager.getInstance(WalkApplication.getInstance());
        }
    }

    public static void register(BroadcastReceiver receiver, IntentFilter... intentFilters) {
        // A null receiver, or no filters at all, is ignored silently and nothing is registered.
        if (receiver == null) {
            return;
        }

        if (intentFilters == null || intentFilters.length == 0) {
            return;
        }

        ensureInitialized();

        for (int i = 0; i < intentFilters.length; i++) {
            localBroadcastManager.registerReceiver(receiver, intentFilters[i]);
        }
    }

    public static void registerActions(BroadcastReceiver receiver, String... actions) {
        if (receiver == null) {
            return;
        }

        if (actions == null || actions.length == 0) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        for (int i = 0; i < actions.length; i++) {
            intentFilter.addAction(actions[i]);
        }

        register(receiver, intentFilter);
    }

    public static void sendAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        ensureInitialized();
        // The broadcast carries only the action, with no extras, and reaches only receivers
        // registered in this process.
        Intent intent = new Intent(action);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void unregister(BroadcastReceiver receiver) {
        ensureInitialized();

        try {
            // Unregistering removes the receiver from every filter it was registered with. Any
            // exception is swallowed, so an unknown or null receiver causes no error.
            localBroadcastManager.unregisterReceiver(receiver);
        } catch (Exception ignore) {
        }
    }

}
