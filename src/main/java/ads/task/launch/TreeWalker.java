/*
 * Drives periodic measurement walks over the app's view hierarchy from one shared instance.
 * Polling runs on the main looper: pollTask runs one tick, and scheduleTask posts a tick and
 * re-posts itself while pollHandler is set. Each tick resets the counters and lets
 * FriendlyViewTracker classify sessions. It sends one tree per failed session to the TaskLauncher
 * and, when any session is active, one combined tree. It then clears the tracker and reports the
 * count and duration to the listeners. Views reach visit through ViewTraverser callbacks, and the
 * tracker decides which of them are described.
 */
package ads.task.launch;

import ads.task.base.SerialJobQueue;
import sessionstate.TraverserSet;
import sessionstate.ViewTraverser;
import utils.NanoClock;
import utils.ViewJsonUtils;
import utils.ViewUtils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.ironsrc.walking.c;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TreeWalker implements ViewTraverser.ViewVisitor {
    public static TreeWalker INSTANCE = new TreeWalker();
    /**
     * Non-null exactly while polling; schedulePolling creates it and cancelPolling nulls it, which
     * also stops scheduleTask from re-posting.
     */
    public static Handler pollHandler = null;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Runnable pollTask = new Runnable() {
        public void run() {
            TreeWalker.processNow(TreeWalker.getInstance());
        }
    };
    // Posts a walk and re-schedules itself every 200 ms while a poll handler exists.
    public static final Runnable scheduleTask = new Runnable() {
        public void run() {
            if (TreeWalker.getHandler() != null) {
                TreeWalker.getHandler().post(TreeWalker.getPollTask());
                TreeWalker.getHandler().postDelayed(TreeWalker.getScheduleTask(), 200);
            }
        }
    };

    public interface DetailedTickListener extends TickListener {
        void onDetailedTick(int numViews, long elapsed);
    }

    public interface TickListener {
        void onTick(int numViews, long elapsed);
    }
    /**
     * Number of views described in the current walk; reset at the start of each tick.
     */
    public int visitedCount;
    public List<TickListener> listeners = new ArrayList<>();

    public TaskLauncher traverser;
    public long startTime;
    public FriendlyViewTracker tracker = new FriendlyViewTracker();
    public TraverserSet viewStateRefresher = new TraverserSet();

    /**
     * Static accessor used by the Runnable posted in finish.
     */
    public static TaskLauncher getTraverser(TreeWalker treeWalker) {
        return treeWalker.traverser;
    }

    public static void processNow(TreeWalker treeWalker) {
        treeWalker.tick();
    }

    public static Runnable getPollTask() {
        return pollTask;
    }

    public static Handler getHandler() {
        return pollHandler;
    }

    public static Runnable getScheduleTask() {
        return scheduleTask;
    }

    public final void addNotVisibleSessionView(String str, View view, JSONObject parentJson) {
        JSONObject describeView;
        ViewTraverser groupTraverser = this.viewStateRefresher.getGroupTraverser();
        String sessionError = this.tracker.getSessionError(str);
        // updateSessions records an error with every failed id, so this check passes for each id
        // walkTree hands in.
        if (sessionError != null) {
            // The view is null for a session that failed with noAdView.
            describeView = groupTraverser.describeView(view);
            ViewJsonUtils.putAdSessionId(describeView, str);
            ViewJsonUtils.putNotVisibleReason(describeView, sessionError);
            ViewJsonUtils.addChildView(parentJson, describeView);
        }
    }

    public static TreeWalker getInstance() {
        return INSTANCE;
    }

    public final void traverseChildren(View view, ViewTraverser viewTraverser, JSONObject json, c viewClass) {
        // The last argument is true only for PARENT_VIEW nodes, including the null root that
        // walkTree passes.
        viewTraverser.traverse(view, json, this, viewClass == c.PARENT_VIEW);
    }

    public final boolean tagAdView(View view, JSONObject json) {
        String popSessionId = this.tracker.popSessionId(view);
        // No session id means the view is not an ad view, or it was already tagged in this walk.
        if (popSessionId == null) {
            return false;
        }
        ViewJsonUtils.putAdSessionId(json, popSessionId);
        // Tagging flips the tracker, so later views outside the ancestor chains are classified as
        // obstructions.
        this.tracker.setHasObstruction();
        return true;
    }

    public final void addFriendlyObstructions(View view, JSONObject json) {
        ArrayList<String> popFriendlyIds = this.tracker.popFriendlyIds(view);
        if (popFriendlyIds != null) {
            ViewJsonUtils.putFriendlyObstructions(json, popFriendlyIds);
        }
    }

    public void finish() {
        // Polling stops before the final default task is posted, and the listeners are dropped so
        // no later tick reports reach them.
        stopPolling();
        this.listeners.clear();
        mainHandler.post(new Runnable() {
            public void run() {
                TreeWalker.getTraverser(TreeWalker.this).runDefaultTask();
            }
        });
    }

    public final void resetStats() {
        this.visitedCount = 0;
        this.startTime = NanoClock.nanoTime();
    }

    public final void tick() {
        resetStats();
        // Listeners hear the time elapsed from resetStats to the end of walkTree.
        walkTree();
        notifyTickListeners();
    }

    @VisibleForTesting
    public void walkTree() {
        JSONObject traverseRoot;
        // Must run first: it fills the tracker sets that the rest of the walk reads, and the clear
        // call at the end empties them again.
        this.tracker.updateSessions();
        long nanoTime = NanoClock.nanoTime();
        ViewTraverser rootTraverser = this.viewStateRefresher.getRootTraverser();
        if (this.tracker.getFailedSessionIds().size() > 0) {
            // Each failed session gets its own root, holding only its not-visible view, and its
            // own single-id set, so each one is reported separately.
            for (String str : this.tracker.getFailedSessionIds()) {
                traverseRoot = rootTraverser.describeView(null);
                addNotVisibleSessionView(str, this.tracker.getViewForSession(str), traverseRoot);
                ViewJsonUtils.putMaxSize(traverseRoot);
                HashSet<String> hashSet = new HashSet<>();
                hashSet.add(str);
                this.traverser.startImpressionTracking(traverseRoot, hashSet, nanoTime);
            }
        }
        // All active sessions share one walk from the root; views outside the ad views' ancestor
        // chains are described only once an ad view has been tagged.
        if (this.tracker.getActiveSessionIds().size() > 0) {
            traverseRoot = rootTraverser.describeView(null);
            traverseChildren(null, rootTraverser, traverseRoot, c.PARENT_VIEW);
            ViewJsonUtils.putMaxSize(traverseRoot);
            this.traverser.startClickTracking(traverseRoot, this.tracker.getActiveSessionIds(), nanoTime);
        } else {
            // With no active session the default task runs, even when failed sessions were
            // reported above.
            this.traverser.runDefaultTask();
        }
        this.tracker.clear();
    }

    public final void notifyTickListeners() {
        notifyListeners(NanoClock.nanoTime() - this.startTime);
    }

    public final void schedulePolling() {
        // The guard makes repeated calls harmless: a second call while polling creates no second
        // schedule.
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            pollHandler.post(pollTask);
            pollHandler.postDelayed(scheduleTask, 200);
        }
    }

    public final void notifyListeners(long nanoTime) {
        if (this.listeners.size() > 0) {
            for (TickListener tickListener : this.listeners) {
                // onTick gets whole milliseconds and onDetailedTick the raw nanoseconds; 2,500,000
                // ns arrives as 2 and as 2500000.
                tickListener.onTick(this.visitedCount, TimeUnit.NANOSECONDS.toMillis(nanoTime));
                if (tickListener instanceof DetailedTickListener) {
                    ((DetailedTickListener) tickListener).onDetailedTick(this.visitedCount, nanoTime);
                }
            }
        }
    }

    public final void cancelPolling() {
        if (pollHandler != null) {
            // Only scheduleTask is removed; a pollTask that is already queued is not removed and
            // can still run once.
            pollHandler.removeCallbacks(scheduleTask);
            pollHandler = null;
        }
    }

    public void startPolling() {
        schedulePolling();
    }

    @Override
    public void visit(View view, ViewTraverser traverser, JSONObject parentJson) {
        // Untrackable views are ignored together with their whole subtree.
        if (ViewUtils.isTrackable(view)) {
            c viewClass = tracker.getViewClass(view);
            // Underlying views are neither described, counted nor descended into.
            if (viewClass != c.UNDERLYING_VIEW) {
                JSONObject describeView = traverser.describeView(view);
                ViewJsonUtils.addChildView(parentJson, describeView);
                // An ad view ends the descent: its children are not walked and it gets no
                // obstruction list.
                if (!tagAdView(view, describeView)) {
                    addFriendlyObstructions(view, describeView);
                    traverseChildren(view, traverser, describeView, viewClass);
                }
                // Every described view is counted, ad views included.
                visitedCount++;
            }
        }
    }

    public void stopPolling() {
        cancelPolling();
    }

    public TreeWalker() {
        // Each walker owns its TaskLauncher, built on a SerialJobQueue.
        this.traverser = new TaskLauncher(new SerialJobQueue());
    }
}
