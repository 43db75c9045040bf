/*
 * Runs viewability measurement on the main looper: while polling, an update is posted at once and
 * then every 200 ms. Each update resets the counters and lets ViewTracker classify the active
 * sessions. It then walks the view tree from the root into nested JSON of bounds, ad session ids
 * and friendly obstructions, and hands the result to SessionStatsRecorder. Tick listeners then get
 * the number of views added and how long the pass took. One shared instance is used by the static
 * runnables.
 */
package app.cylalix.session;

import app.cylalix.session.stats.TaskQueue;
import app.cylalix.util.Clock;
import app.cylalix.util.JsonUtils;
import app.cylalix.util.ViewUtils;
import ads.view.traversal.ViewWalker;
import ads.view.traversal.ViewWalkerHolder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.smaato.walking.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewabilityTracker implements ViewWalker.ViewVisitor {

    private static final int TICK_DELAY_MILLIS = 200;

    public static ViewabilityTracker instance = new ViewabilityTracker();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null exactly while polling is on; startPolling and removePollCallbacks use it as the
     * on/off switch.
     */
    public static Handler tickHandler = null;
    public static final Runnable updateRunnable = new Runnable() {
        @Override
        public final void run() {
            ViewabilityTracker.runUpdate(ViewabilityTracker.getInstance());
        }
    };
    /**
     * Posts an update and reschedules itself; once removePollCallbacks sets tickHandler to null,
     * the chain ends at its next run.
     */
    public static final Runnable pollRunnable = new Runnable() {
        @Override
        public final void run() {
            if (ViewabilityTracker.getTickHandler() != null) {
                ViewabilityTracker.getTickHandler().post(ViewabilityTracker.getUpdateRunnable());
                ViewabilityTracker.getTickHandler().postDelayed(ViewabilityTracker.getPollRunnable(), TICK_DELAY_MILLIS);
            }
        }
    };

    /**
     * Views added to the JSON tree during the current pass, reset to zero before each pass.
     */
    public int impressionCount;
    /**
     * Clock reading at the start of the current pass; tick subtracts it to get the pass duration.
     */
    public double startTimeMillis;

    public List<TickListener> tickListeners = new ArrayList<>();
    public SessionStatsRecorder statsRecorder = new SessionStatsRecorder(new TaskQueue());
    public ViewTracker viewTracker = new ViewTracker();
    public ViewWalkerHolder walker = new ViewWalkerHolder();

    public final void updateViewability() {
        // Counters are reset first so the tick reports only this pass: e.g. a start at 1000 ms and
        // a tick at 1012 ms give a tick time of 12.
        resetTimers();
        publishStats();
        tick();
    }

    public final void resetTimers() {
        impressionCount = 0;
        startTimeMillis = Clock.nowMillis();
    }

    @VisibleForTesting
    public void publishStats() {
        viewTracker.refresh();
        double timestamp = Clock.nowMillis();
        ViewWalker walker = this.walker.getWalker();

        // Unattached sessions get only the root bounds, with no walk.
        if (viewTracker.getUnattachedSessionIds().size() > 0) {
            JSONObject rootView = walker.getViewBounds(null);
            statsRecorder.queueObstructionStats(rootView, viewTracker.getUnattachedSessionIds(), timestamp);
        }
        if (viewTracker.getParentSessionIds().size() > 0) {
            JSONObject rootView = walker.getViewBounds(null);
            // A null root view starts the walk at the top of the tree.
            walkView(null, walker, rootView, c.PARENT_VIEW);
            // Overwrites the root's width and height with the display size, or with the child
            // extent on older APIs.
            JsonUtils.putMaxSize(rootView);
            statsRecorder.queueViewStats(rootView, viewTracker.getParentSessionIds(), timestamp);
        } else {
            // With no visible session, a clear is queued instead of a snapshot.
            statsRecorder.clearStats();
        }
        // Reset after queueing so the next refresh starts from empty maps and hasObstruction
        // false.
        viewTracker.reset();
    }

    public final void walkView(View rootView, ViewWalker walker, JSONObject rootViewInfo, c viewType) {
        // The last argument is true only for PARENT_VIEW.
        walker.traverse(rootView, rootViewInfo, this, viewType == c.PARENT_VIEW);
    }

    @Override
    public void visit(View view, ViewWalker walker, JSONObject viewInfo) {
        if (!ViewUtils.isValidView(view)) {
            return;
        }

        // Views that are neither ancestors of an ad view nor met after an ad view is tagged are
        // skipped and not counted.
        c viewType = viewTracker.getViewType(view);
        if (viewType == c.UNDERLYING_VIEW) {
            return;
        }

        JSONObject currentViewInfo = walker.getViewBounds(view);
        JsonUtils.addChildView(viewInfo, currentViewInfo);
        // An ad view ends the walk of its branch; other views are walked further.
        if (!tryAddAdSessionId(view, currentViewInfo)) {
            addFriendlyObstructions(view, currentViewInfo);
            walkView(view, walker, currentViewInfo, viewType);
        }

        // Counts every view added to the tree, ad views included.
        impressionCount += 1;
    }

    public final boolean tryAddAdSessionId(View view, JSONObject currentViewInfo) {
        String adSessionId = viewTracker.popSessionId(view);
        if (adSessionId != null) {
            JsonUtils.putAdSessionId(currentViewInfo, adSessionId);
            // Marking here makes views visited afterwards that are not ancestors count as
            // obstructions.
            viewTracker.markObstructed();
            return true;
        }
        return false;
    }

    public final void addFriendlyObstructions(View view, JSONObject currentViewInfo) {
        ArrayList<String> obstructingIds = viewTracker.popFriendlyObstructions(view);
        // Null when the view obstructs no session, and then the key is left out.
        if (obstructingIds != null) {
            JsonUtils.putFriendlyObstructions(currentViewInfo, obstructingIds);
        }
    }

    public void stop() {
        stopPolling();
        tickListeners.clear();
        // Polling stops and listeners are dropped at once, while the clear is posted to the main
        // looper behind any messages already queued.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewabilityTracker.getStatsRecorder(ViewabilityTracker.this).clearStats();
            }
        });
    }

    public void stopPolling() {
        removePollCallbacks();
    }

    public final void notifyTickListeners(long tickTime) {
        if (tickListeners.size() > 0) {
            for (TickListener listener : tickListeners) {
                listener.onTick(impressionCount, tickTime);
            }
        }
    }

    public void start() {
        startPolling();
    }

    public final void tick() {
        double tickTime = Clock.nowMillis() - startTimeMillis;
        notifyTickListeners((long) tickTime);
    }

    public final void startPolling() {
        // Only the first call while stopped starts polling; further calls are ignored until
        // removePollCallbacks runs.
        if (tickHandler == null) {
            tickHandler = new Handler(Looper.getMainLooper());
            tickHandler.post(updateRunnable);
            tickHandler.postDelayed(pollRunnable, TICK_DELAY_MILLIS);
        }
    }

    public final void removePollCallbacks() {
        Handler handler = tickHandler;
        if (handler != null) {
            // Only pollRunnable is removed, so an updateRunnable already posted still runs once.
            handler.removeCallbacks(pollRunnable);
            tickHandler = null;
        }
    }

    public static void runUpdate(ViewabilityTracker tracker) {
        tracker.updateViewability();
    }

    public static SessionStatsRecorder getStatsRecorder(ViewabilityTracker tracker) {
        return tracker.statsRecorder;
    }

    public static Handler getTickHandler() {
        return tickHandler;
    }

    public static Runnable getPollRunnable() {
        return pollRunnable;
    }

    public static Runnable getUpdateRunnable() {
        return updateRunnable;
    }

    public static ViewabilityTracker getInstance() {
        return instance;
    }

    /**
     * Called on the main looper after each pass with the view count and the pass duration in
     * milliseconds.
     */
    public interface TickListener {
        void onTick(int impressionCount, long tickTime);
    }
}
