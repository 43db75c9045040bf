/*
 * Runs a repeating main-thread cycle that snapshots ad views. Every 200 ms, pollViews has
 * ViewTrackingState scan active sessions, walks the view tree with this object as the walk
 * listener, and queues JSON tasks on one serial runner. Each problem session gets its own
 * ImpressionTask carrying its error, and all tracked sessions share one CheckedTask. When none are
 * tracked, a NullResultTask clears the stored result. Listeners receive the view count and elapsed
 * time after each pass.
 */
package app.omid.session;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import app.ads.measurement.viewability.omid.util.OmidJsonUtils;
import app.ads.measurement.viewability.omid.util.TimeUtils;
import app.ads.measurement.viewability.omid.util.ViewUtils;
import app.ads.measurement.viewability.omid.walking.ViewTreeWalker;
import app.ads.measurement.viewability.omid.walking.ViewWalkListener;
import app.ads.measurement.viewability.omid.walking.WalkerRunner;

import com.iab.omid.library.verizonmedia4.walking.c;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ImpressionTracker implements ViewWalkListener {
    public static ImpressionTracker instance = new ImpressionTracker();

    public interface ImpressionListener {
        void onImpressions(int viewCount, long elapsedTime);
    }

    public interface TimedImpressionListener extends ImpressionListener {
        void onTimedImpressions(int count, long timeNanos);
    }

    public long startTime;
    /**
     * Views recorded during the current pass; resetCounters zeroes it before each pass.
     */
    public int impressionCount;
    public ViewTrackingState viewState = new ViewTrackingState();
    public WalkerRunner walker = new WalkerRunner();
    /**
     * Non-null only while polling is on. pollRunnable keeps rescheduling only while it is set, and
     * schedulePolling only starts a loop when it is null.
     */
    public static Handler pollHandler = null;
    /**
     * One runner and queue are kept for the tracker's lifetime, so tasks from successive passes
     * run in order and each CheckedTask compares against the previous pass.
     */
    public JsonTaskRunner taskRunner = new JsonTaskRunner(new TaskQueue());
    public List<ImpressionListener> listeners = new ArrayList<>();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            refreshInstance(getInstance());
        }
    };

    // Re-posts itself every 200 ms while a poll handler is set.
    public static final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getPollHandler() != null) {
                getPollHandler().post(getResetRunnable());
                getPollHandler().postDelayed(getPollRunnable(), 200L);
            }
        }
    };

    public static JsonTaskRunner getTaskRunner(ImpressionTracker tracker) {
        return tracker.taskRunner;
    }

    public static void refreshInstance(ImpressionTracker tracker) {
        tracker.refresh();
    }

    public static Runnable getResetRunnable() {
        return resetRunnable;
    }

    public static Handler getPollHandler() {
        return pollHandler;
    }

    public static Runnable getPollRunnable() {
        return pollRunnable;
    }

    public static ImpressionTracker getInstance() {
        return instance;
    }

    /**
     * takePendingView removes the record, so a view's obstruction data is attached at most once
     * per pass.
     */
    public final void addViewData(View view, JSONObject sessionData) {
        ViewTrackingState.PendingView pendingView = viewState.takePendingView(view);

        if (pendingView != null) {
            OmidJsonUtils.addPendingViewData(sessionData, pendingView);
        }
    }

    @Override
    public void processView(View view, ViewTreeWalker treeWalker, JSONObject viewData) {
        if (ViewUtils.isTrackable(view)) {
            c viewClassification = viewState.classifyView(view);

            // Until the walk reaches an ad view, views outside the ad views' parent chains are
            // UNDERLYING_VIEW and are left out of both the JSON and the count.
            if (viewClassification != c.UNDERLYING_VIEW) {
                JSONObject currentView = treeWalker.createViewData(view);
                OmidJsonUtils.mergeJson(viewData, currentView);

                // An ad view gets its session id and is not walked into. Any other view gets its
                // pending obstruction data and is walked, with the walker told whether it is a
                // PARENT_VIEW.
                if (!tryAddAdViewId(view, currentView)) {
                    addViewData(view, currentView);
                    walkView(view, treeWalker, currentView, viewClassification);
                }

                impressionCount++;
            }
        }
    }

    public void startTracking() {
        schedulePolling();
    }

    public final void resetCounters() {
        impressionCount = 0;
        startTime = TimeUtils.currentNanos();
    }

    public final void refresh() {
        resetCounters();
        pollViews();
        notifyElapsed();
    }

    public final void notifyElapsed() {
        notifyListeners(TimeUtils.currentNanos() - startTime);
    }

    public final void notifyListeners(long elapsedTimeNanos) {
        if (listeners.size() > 0) {
            for (ImpressionListener listener : listeners) {
                // Plain listeners get milliseconds and timed listeners get nanoseconds; toMillis
                // truncates, so 3,900,000 ns is reported as 3 ms.
                listener.onImpressions(impressionCount, TimeUnit.NANOSECONDS.toMillis(elapsedTimeNanos));

                if (listener instanceof TimedImpressionListener) {
                    ((TimedImpressionListener) listener).onTimedImpressions(impressionCount, elapsedTimeNanos);
                }
            }
        }
    }

    public final void cancelPollCallbacks() {
        if (getPollHandler() != null) {
            getPollHandler().removeCallbacks(getPollRunnable());
            // Clearing the handler stops a pollRunnable that is already queued from rescheduling,
            // and lets schedulePolling start again later.
            pollHandler = null;
        }
    }

    public final void schedulePolling() {
        // Repeated startTracking calls do nothing while a handler exists. The first pass runs
        // immediately and the next one is posted 200 ms later.
        if (getPollHandler() == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            getPollHandler().post(getResetRunnable());
            getPollHandler().postDelayed(getPollRunnable(), 200L);
        }
    }

    /**
     * Adds an entry only for sessions that scanSessions gave an error. For the "noAdView" case, no
     * view was mapped, so adView is null here.
     */
    public final void addViewAttributes(String adSessionId, View adView, JSONObject sessionData) {
        ViewTreeWalker mTreeWalker = walker.getTreeWalker();
        String error = viewState.getErrorForAdId(adSessionId);

        if (error != null) {
            JSONObject current = mTreeWalker.createViewData(adView);

            OmidJsonUtils.putAdId(current, adSessionId);
            OmidJsonUtils.putError(current, error);

            OmidJsonUtils.mergeJson(sessionData, current);
        }
    }

    public final void walkView(View adView, ViewTreeWalker sessionWalker, JSONObject sessionData, c viewClassification) {
        sessionWalker.walk(adView, sessionData, this, viewClassification == c.PARENT_VIEW);
    }

    /**
     * Consuming the id tags each ad view once per pass. Setting the obstructed flag makes later
     * non-parent views classify as obstructions.
     */
    public final boolean tryAddAdViewId(View adView, JSONObject viewData) {
        String id = viewState.takeAdIdForView(adView);

        if (id != null) {
            OmidJsonUtils.putAdId(viewData, id);
            viewState.markObstructed();
            return true;
        } else {
            return false;
        }
    }

    public void finishTracking() {
        stopPolling();
        listeners.clear();

        // The null task is posted to the main looper, the same thread the polling passes enqueue
        // from, and it clears the stored snapshot.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ImpressionTracker.getTaskRunner(ImpressionTracker.this).runNullTask();
            }
        });
    }

    public void stopPolling() {
        cancelPollCallbacks();
    }

    @VisibleForTesting
    public void pollViews() {
        // Scanning fills the sets and maps the rest of the pass reads, and reset at the end
        // empties them for the next pass.
        viewState.scanSessions();
        long timeNanos = TimeUtils.currentNanos();
        ViewTreeWalker sessionWalker = walker.createTreeWalker();

        if (viewState.getMissingAdIds().size() > 0) {
            HashSet<String> ids = viewState.getMissingAdIds();

            for (String id : ids) {
                // Each problem session gets its own snapshot and single-id task; for example, two
                // failing sessions queue two ImpressionTasks, each with its own error.
                JSONObject sessionData = sessionWalker.createViewData((View) null);
                View adView = viewState.getViewForAdId(id);
                addViewAttributes(id, adView, sessionData);
                OmidJsonUtils.finishJson(sessionData);
                HashSet<String> adIds = new HashSet<>();
                adIds.add(id);

                taskRunner.runImpressionTask(sessionData, adIds, timeNanos);
            }
        }

        if (viewState.getTrackedAdIds().size() > 0) {
            JSONObject sessionData = sessionWalker.createViewData((View) null);

            // A null start view with PARENT_VIEW yields one snapshot shared by every tracked id.
            walkView(null, sessionWalker, sessionData, c.PARENT_VIEW);
            OmidJsonUtils.finishJson(sessionData);

            // This passes the live set, but TimedTask copies it, so reset below does not empty the
            // task's ids.
            taskRunner.runCheckedTask(sessionData, viewState.getTrackedAdIds(), timeNanos);
        } else {
            // With nothing tracked, the stored result is cleared, so the next tracked snapshot is
            // compared against null rather than a stale tree.
            taskRunner.runNullTask();
        }

        viewState.reset();
    }
}
