/*
 * Writes a batch of ContentValues into SharedPreferences on a background thread through the task
 * runner, or wipes the whole preferences file when no values are given. Callers cancel a pending
 * task and post a new one, so only the latest batch is committed. Cancelling before the run skips
 * all work, and cancelling during the run skips just the commit.
 */
package app.sensor.steps;

import android.content.ContentValues;
import android.content.SharedPreferences;

import app.task.executor.PriorityTask;
import app.task.executor.TaskRunner;

import java.util.Set;

public class SaveStepTask extends PriorityTask {

    public ContentValues values;
    public SharedPreferences preferences;
    public boolean cancelled;

    public SaveStepTask(SharedPreferences preferences, ContentValues values) {
        this.values = values;
        this.preferences = preferences;
    }

    @Override
    public void doWork() {
        if (!cancelled) commitValues();
    }

    /**
     * Only Long, Integer, Float and String entries are written, and any other type is skipped. Any
     * thrown error is swallowed, so a failed write leaves no trace.
     */
    public void commitValues() {
        try {

            if (values != null) {
                Set<String> keys = values.keySet();
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : keys) {
                    Object value = values.get(key);
                    if (value instanceof Long) {
                        editor = editor.putLong(key, (Long) value);
                    } else if (value instanceof Integer) {
                        editor = editor.putInt(key, (Integer) value);
                    } else if (value instanceof Float) {
                        editor = editor.putFloat(key, (Float) value);
                    } else if (value instanceof String) {
                        editor = editor.putString(key, (String) value);
                    }
                }
                if (!cancelled) editor.commit();
            } else {
                preferences.edit().clear().commit();
            }
        } catch (Throwable ignored) {
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void execute() {
        TaskRunner.postToBackground(this);
    }
}
