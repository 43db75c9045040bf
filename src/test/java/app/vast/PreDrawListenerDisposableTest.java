package app.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.smaato.sdk.util.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.vast.view.disposable.PreDrawListenerDisposable;

/**
 * Job 6: the pre-draw listener calls back on each pre-draw until it is disposed or its view
 * detached.
 */
@RunWith(RobolectricTestRunner.class)
public class PreDrawListenerDisposableTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    private final List<Disposable> calls = new ArrayList<>();

    private PreDrawListenerDisposable listen(View view) {
        PreDrawListenerDisposable listener = new PreDrawListenerDisposable(view, calls::add);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        view.addOnAttachStateChangeListener(listener);
        return listener;
    }

    private void preDraw() {
        root.getViewTreeObserver().dispatchOnPreDraw();
    }

    @Test
    public void callsBackOnEachPreDrawUntilDisposed() {
        activity.setContentView(root);
        View view = new View(activity);
        root.addView(view);
        PreDrawListenerDisposable listener = listen(view);

        preDraw();
        preDraw();
        assertEquals(2, calls.size());
        assertSame(listener, calls.get(0));

        listener.dispose();
        preDraw();
        assertEquals(2, calls.size());
    }

    @Test
    public void listenerMadeBeforeAttachStopsWhenTheViewIsDetached() {
        View view = new View(activity);
        PreDrawListenerDisposable listener = listen(view);
        root.addView(view);
        activity.setContentView(root);

        preDraw();
        assertEquals(1, calls.size());

        root.removeView(view);
        preDraw();
        assertEquals(1, calls.size());

        // Disposed by the detach; disposing again changes nothing.
        listener.dispose();
        root.addView(view);
        preDraw();
        assertEquals(1, calls.size());
    }
}
