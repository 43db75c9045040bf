package app.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a screen when the user leaves it through the Home key, opens Recent Apps or locks the
 * device. It listens from construction until unregister.
 */
public class HomeKeyWatcher {

    public interface HomeKeyListener {
        void onHome();

        void onRecentApps();

        void onLock();
    }

    public final Context context;
    public final BroadcastReceiver receiver;

    /**
     * The system closes its dialogs for each of these actions and names the cause in the "reason"
     * extra; other reasons are ignored.
     */
    public HomeKeyWatcher(Context context, final HomeKeyListener listener) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    listener.onHome();
                } else if ("recentapps".equals(reason)) {
                    listener.onRecentApps();
                } else if ("lock".equals(reason)) {
                    listener.onLock();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
