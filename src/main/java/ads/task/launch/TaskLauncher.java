/*
 * Creates tracking jobs and hands them to a SerialJobQueue, while serving as the JsonHolder all
 * its jobs share. Because jobs run in order, a click task sees the state stored by the click task
 * queued before it, and a queued default task clears that state. For example, if two click jobs
 * with equal view states are queued back to back, the second reports nothing.
 */
package ads.task.launch;

import ads.task.base.AsyncJob;
import ads.task.base.ClickTrackingTask;
import ads.task.base.DefaultTask;
import ads.task.base.ImpressionTrackingTask;
import ads.task.base.SerialJobQueue;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public class TaskLauncher implements AsyncJob.JsonHolder {

    /**
     * Last view state stored by a click task, or null after a default task. Jobs write it from the
     * executor thread through setResponse.
     */
    public JSONObject response;
    public final SerialJobQueue jobQueue;

    public TaskLauncher(SerialJobQueue jobQueue) {
        this.jobQueue = jobQueue;
    }

    public void runDefaultTask() {
        jobQueue.enqueue(new DefaultTask(this));
    }

    /**
     * The task copies the id set, so the caller may reuse it after this returns.
     */
    public void startClickTracking(JSONObject viewState, HashSet<String> sessionIds, long jsonTimestamp) {
        ClickTrackingTask clickTrackingTask = new ClickTrackingTask(this, sessionIds, viewState, jsonTimestamp);
        jobQueue.enqueue(clickTrackingTask);
    }

    public void startImpressionTracking(JSONObject viewState, HashSet<String> sessionIds, long jsonTimestamp) {
        ImpressionTrackingTask impressionTrackingTask = new ImpressionTrackingTask(this, sessionIds, viewState, jsonTimestamp);
        jobQueue.enqueue(impressionTrackingTask);
    }

    @VisibleForTesting
    @Override
    public void setResponse(JSONObject response) {
        this.response = response;
    }

    @VisibleForTesting
    @Override
    public JSONObject getResponse() {
        return response;
    }
}
