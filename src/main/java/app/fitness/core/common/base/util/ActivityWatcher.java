package app.fitness.core.common.base.util;

import android.app.Activity;

import app.common.ActivityStack;

import com.hg.fitkeep.walk.fit.service.AlarmService;

/**
 * Keeps a screen that has no registering base class in the app's list of open screens
 * (ActivityStack), and tells AlarmService whether any screen is open, as the base classes do.
 */
public class ActivityWatcher {

    public final Activity activity;

    public ActivityWatcher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityWatcher with(Activity activity) {
        return new ActivityWatcher(activity);
    }

    /**
     * The first screen to open marks the app as having one.
     */
    public void attach(Activity target) {
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(activity, true);
        }
        ActivityStack.getInstance().pushActivity(target);
    }

    /**
     * The last screen to leave clears the mark.
     */
    public void detach() {
        ActivityStack.getInstance().getStack().remove(activity);
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(activity, false);
        }
    }
}
