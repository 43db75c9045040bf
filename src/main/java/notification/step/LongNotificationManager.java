/*
 * Keeps the on/off switch for the persistent step notification in preferences and announces show
 * and hide to registered listeners. Building, updating and setting up the notification are handed
 * to the NotificationHelper singleton. setEnabled writes the switch and then calls onShow or
 * onHide on every listener; refreshEnabled derives the value it passes from two stored flags.
 */
package notification.step;

import app.common.PreferenceStore;
import app.job.UserProfile;

import android.app.Notification;
import android.content.Context;

import com.hg.fitkeep.walk.fit.WalkApplication;

import java.util.ArrayList;
import java.util.List;

public class LongNotificationManager {

    public static LongNotificationManager instance;

    public List<Listener> listeners = new ArrayList<>();

    public LongNotificationManager() {
    }

    public static LongNotificationManager getInstance() {
        if (instance == null)
            instance = new LongNotificationManager();

        return instance;
    }

    public void setEnabled(boolean enabled) {
        // A buying user can only turn the notification on here; a request to turn it off returns
        // before the preference is written or listeners are told.
        if (UserProfile.getInstance().isBuyUser() && !enabled) {
            return;
        }

        PreferenceStore.getInstance().putBoolean("key_open_long_notification", enabled);
        if (enabled) {
            show(WalkApplication.getInstance());
        } else {
            hideAll();
        }
    }

    public synchronized void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // No duplicate check: a listener added twice is called twice, and removeListener drops one
        // occurrence per call.
        listeners.add(listener);
    }

    public void refreshEnabled() {
        // Notifications count as wanted unless set_notificationn is stored true. shouldEnable also
        // needs the stored switch, so once setEnabled(false) has stored it false, this never turns
        // it back on.
        boolean enable = !PreferenceStore.getInstance().getBoolean("set_notificationn", false);
        setEnabled(shouldEnable(enable));
    }

    public Notification buildNotification(int stepCount, int goal) {
        return NotificationHelper.getInstance().buildNotification(stepCount, goal);
    }

    public synchronized void notifyShow() {
        if (listeners == null || listeners.isEmpty())
            return;

        for (Listener listener : listeners) {
            listener.onShow();
        }
    }

    public void init(Context context) {
        NotificationHelper.getInstance().init(context);
    }

    public void hideAll() {
        if (listeners == null || listeners.isEmpty())
            return;

        for (Listener listener : listeners) {
            listener.onHide();
        }
    }

    public void removeListener(Listener listener) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        listeners.remove(listener);
    }

    public boolean shouldEnable(boolean enabled) {
        boolean openLongNotification = PreferenceStore.getInstance().getBoolean("key_open_long_notification", true);
        return openLongNotification && enabled;
    }

    public void show(Context context) {
        notifyShow();
    }

    public interface Listener {
        void onHide();

        void onShow();
    }

    public void updateProgress(int progress, int ptrStep, int target) {
        NotificationHelper.getInstance().updateNotification(progress, ptrStep, target);
    }
}
