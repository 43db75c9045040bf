/*
 * Holds started activities in one static stack. pushActivity adds each activity and logs the new
 * size, finishActivity removes a given activity and then finishes it, and getStack hands callers
 * that same stack object.
 */
package app.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    public static ActivityStack instance;

    public static Stack<Activity> activities = new Stack<Activity>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }

    public Stack<Activity> getStack() {
        return activities;
    }

    /**
     * Does nothing when the stack is empty or the activity is null.
     */
    public void finishActivity(Activity activity) {
        if (activities != null && activities.size() > 0 && activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
        AppLog.logDebug(ActivityStack.class.getSimpleName(), "size = " + activities.size());
    }
}
