/*
 * Walks the visible view hierarchy on the main thread every 200 ms, builds a JSON tree of it, and
 * hands it to SessionJsBridge for delivery to ad sessions. startPolling posts one pass immediately
 * and pollRunnable after 200 ms. pollRunnable re-posts both while pollHandler is non-null, and
 * stopHandler ends the loop by nulling it. Each pass resets the counters, scans views, sends one
 * event per failed name and one tree for tracked ids, then reports the visit count and elapsed
 * time to tick listeners. The traverser calls visit for each child, which recurses through
 * traverseView.
 */
package app.omid.viewtracking;

import sessionstate.TraverserSet;
import sessionstate.ViewTraverser;
import utils.NanoClock;
import utils.ViewJsonUtils;
import utils.ViewUtils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.adcolony.walking.c;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ViewWalkerTracker implements ViewTraverser.ViewVisitor {

    /**
     * Runs one full pass on the singleton. It is posted once at start and then again by each poll.
     */
    public static final Runnable processRunnable = new Runnable() {

        @Override
        public void run() {
            ViewWalkerTracker.runFinishTracking(ViewWalkerTracker.getInstance());
        }
    };

    // Repeats the processing pass every 200 ms while polling is active.
    public static final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            // A null handler means polling has stopped, so the loop ends here.
            if (getPollHandler() != null) {
                getPollHandler().post(ViewWalkerTracker.getProcessRunnable());
                getPollHandler().postDelayed(getPollRunnable(), 200L);
            }
        }
    };

    public static ViewWalkerTracker instance = new ViewWalkerTracker();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while polling is active, and startPolling uses it to tell whether polling has
     * already started.
     */
    public static Handler pollHandler = null;

    public List<TickListener> tickListeners = new ArrayList<>();
    public ViewTracker viewStateTracker = new ViewTracker();
    public TraverserSet sessionFactory = new TraverserSet();
    public SessionJsBridge eventDispatcher = new SessionJsBridge(new SerialTaskExecutor());

    /**
     * Number of views visited in the current pass. resetCounters zeroes it, and it is reported to
     * tick listeners.
     */
    public int visitCount;
    public long startTimeNanos;

    public static SessionJsBridge getEventDispatcher(ViewWalkerTracker walkerTracker) {

        return walkerTracker.eventDispatcher;
    }

    public static void runFinishTracking(ViewWalkerTracker walkerTracker) {

        walkerTracker.finishTracking();
    }

    public static Runnable getProcessRunnable() {

        return processRunnable;
    }

    public static Handler getPollHandler() {

        return pollHandler;
    }

    public static Runnable getPollRunnable() {

        return pollRunnable;
    }

    public static ViewWalkerTracker getInstance() {

        return instance;
    }

    @Override
    public void visit(View view, ViewTraverser viewWalker, final JSONObject target) {

        // Invisible views and their subtrees are skipped and not counted.
        if (!ViewUtils.isVisible(view)) {
            return;
        }
        c viewType = viewStateTracker.getViewType(view);
        // Underlying views are likewise dropped with their subtrees.
        if (viewType == c.UNDERLYING_VIEW) {
            return;
        }
        JSONObject json = viewWalker.describeView(view);
        ViewJsonUtils.addChildView(target, json);
        // A view with a pending session name is tagged with that id and its children are not
        // walked. Otherwise its record is attached and its subtree is traversed, which calls back
        // into visit. Both cases are counted.
        if (!addCachedViewInfo(view, json)) {
            addViewInfo(view, json);
            this.traverseView(view, viewWalker, json, viewType);
        }
        ++visitCount;
    }

    public void startTracking() {

        startPolling();
    }

    public void stopPolling() {

        stopHandler();
    }

    public void flushAndClear() {

        // Stops polling and drops the listeners, then finishes the dispatcher's session on the
        // main looper.
        stopPolling();
        tickListeners.clear();
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                getEventDispatcher(ViewWalkerTracker.this).finishSession();
            }
        });
    }

    public final void addTaggedViewInfo(String viewName, View view, JSONObject json) {

        ViewTraverser viewWalker = sessionFactory.getGroupTraverser();
        String failureReason = viewStateTracker.getFailureReason(viewName);
        // A child entry is added only when the name has a failure reason; it carries the session
        // id and that reason.
        if (failureReason != null) {
            JSONObject taggedJson = viewWalker.describeView(view);
            ViewJsonUtils.putAdSessionId(taggedJson, viewName);
            ViewJsonUtils.putNotVisibleReason(taggedJson, failureReason);
            ViewJsonUtils.addChildView(json, taggedJson);
        }
    }


    @VisibleForTesting
    public void processRootViews() {

        viewStateTracker.scanViews();
        long timestamp = NanoClock.nanoTime();
        ViewTraverser walker = sessionFactory.getRootTraverser();
        if (viewStateTracker.getFailedNames().size() > 0) {
            // Each failed name gets its own event with a one-element id set, so only that session
            // receives it.
            for (String viewName : viewStateTracker.getFailedNames()) {
                JSONObject json = walker.describeView(null);
                View taggedView = viewStateTracker.getViewByName(viewName);
                addTaggedViewInfo(viewName, taggedView, json);
                ViewJsonUtils.putMaxSize(json);
                HashSet<String> viewNames = new HashSet<>();
                viewNames.add(viewName);
                eventDispatcher.sendAdEvent(json, viewNames, timestamp);
            }
        }
        // When no ids are tracked, nothing is sent and the dispatcher's session is finished
        // instead.
        if (viewStateTracker.getTrackedIds().size() > 0) {
            final JSONObject json = walker.describeView(null);
            this.traverseView(null, walker, json, c.PARENT_VIEW);
            ViewJsonUtils.putMaxSize(json);
            eventDispatcher.sendTrackedEvent(json, viewStateTracker.getTrackedIds(), timestamp);
        } else {
            eventDispatcher.finishSession();
        }
        // Reset after sending so the next scan starts from empty state.
        viewStateTracker.reset();
    }

    public final void resetCounters() {

        visitCount = 0;
        startTimeNanos = NanoClock.nanoTime();
    }

    public final void finishTracking() {

        // Counters are reset first so visitCount and the elapsed time cover this pass only.
        this.resetCounters();
        processRootViews();
        dispatchTicks();
    }

    public final void dispatchTicks() {
        long nanoTime = NanoClock.nanoTime();
        // For example, a start of 1,000,000 ns and a current time of 5,500,000 ns give 4,500,000
        // ns. onTick receives this as 4 ms because toMillis truncates.
        long elapsedTimeNanos = nanoTime - startTimeNanos;
        this.notifyTickListeners(elapsedTimeNanos);
    }

    public final void stopHandler() {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler = null;
        }
    }

    public final void startPolling() {

        // Does nothing if polling is already active, so a second loop cannot start.
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            pollHandler.post(processRunnable);
            pollHandler.postDelayed(pollRunnable, 200L);
        }
    }

    public final void addViewInfo(View view, JSONObject json) {

        ViewTracker.ViewRecord viewRecord = viewStateTracker.removeViewRecord(view);
        // A record is attached only when one is returned for this view.
        if (viewRecord != null) {
            ViewJsonUtils.putViewRecord(json, viewRecord);
        }
    }

    public final void traverseView(View view, ViewTraverser viewWalker, JSONObject json, c viewType) {

        // walkSubtree is true only for PARENT_VIEW.
        boolean walkSubtree = (viewType == c.PARENT_VIEW);
        viewWalker.traverse(view, json, this, walkSubtree);
    }

    public final boolean addCachedViewInfo(View view, JSONObject json) {

        // Returns true when a pending name was found, which tells visit not to descend into the
        // view.
        String viewName = viewStateTracker.removePendingName(view);
        if (viewName != null) {
            ViewJsonUtils.putAdSessionId(json, viewName);
            viewStateTracker.markObstructed();
            return true;
        }
        return false;
    }

    public final void notifyTickListeners(long elapsedTimeNanos) {
        if (tickListeners.size() > 0) {
            for (ViewWalkerTracker.TickListener listener : tickListeners) {
                // Every listener gets milliseconds. Timed listeners also get the untruncated
                // nanoseconds.
                listener.onTick(visitCount, TimeUnit.NANOSECONDS.toMillis(elapsedTimeNanos));
                if (listener instanceof ViewWalkerTracker.TimedTickListener) {
                    ViewWalkerTracker.TimedTickListener timedListener =
                            (ViewWalkerTracker.TimedTickListener) listener;
                    timedListener.onTimedTick(visitCount, elapsedTimeNanos);
                }
            }
        }
    }

    public interface TickListener {

        void onTick(int i, long j);
    }

    public interface TimedTickListener extends TickListener {

        void onTimedTick(int i, long j);
    }

}
