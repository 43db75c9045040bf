package app.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.smaato.sdk.core.framework.SomaApiContext;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.OneTimeActionFactory;
import com.smaato.sdk.video.utils.AnimationHelper;
import com.smaato.sdk.video.vast.browser.VastWebComponentSecurityPolicy;
import com.smaato.sdk.video.vast.model.IconClicks;
import com.smaato.sdk.video.vast.model.VastIconScenario;
import com.smaato.sdk.video.vast.model.VastScenarioResourceData;
import com.smaato.sdk.video.vast.utils.VastScenarioResourceDataConverter;
import com.smaato.sdk.video.vast.widget.element.VastElementErrorCodeStrategy;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.vast.icon.IconPresentationManager;
import app.vast.icon.IconPresenter;

/**
 * Job 5: the icon is sized within 12–50 dp, shows after its offset, hides after its duration and
 * opens its click-through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class VastIconTest {

    private static final String ICON = "https://ads.invalid/icon.png";
    private static final long FADE_MS = 300;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<VastElementException> errors = new ArrayList<>();
    private VastElementView view;

    private IconPresenter present(VastIconScenario scenario, long lifetimeMillis) {
        IconPresenter presenter = new IconPresenter(new Logger(),
                new IconPresentationManager(new Logger(), scenario, new VastScenarioResourceDataConverter()),
                new VastWebComponentSecurityPolicy(), new SomaApiContext(), new VisibilityTrackerCreator(),
                new VastElementErrorCodeStrategy(), scenario,
                new OneTimeActionFactory(new Handler(Looper.getMainLooper())), new AnimationHelper(FADE_MS),
                lifetimeMillis);
        view = new VastElementView(activity);
        // The player lays the icon out hidden.
        view.setVisibility(View.INVISIBLE);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        presenter.attachView(view, errors::add);
        return presenter;
    }

    private static VastIconScenario icon(Float widthDp, Float heightDp, IconClicks clicks, long offset, long duration) {
        return new VastIconScenario(widthDp, heightDp, new VastScenarioResourceData(ICON, null, null),
                clicks, offset, duration);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void iconShowsAfterItsOffsetLessTheLoadTimeAndHidesAfterItsDuration() {
        IconPresenter presenter = present(icon(30f, 20f, null, 5000, 2000), 30000);
        assertEquals(ICON, shadowOf(view).getLastLoadedUrl());
        assertEquals(60, view.getLayoutParams().width);
        assertEquals(40, view.getLayoutParams().height);

        presenter.onContentStartedToLoad();
        idle(1200);
        presenter.onContentLoaded();
        idle(3799);
        assertEquals(View.INVISIBLE, view.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, view.getVisibility());

        idle(2000 + FADE_MS);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void iconSidesClampTo12And50Dp() {
        present(icon(100f, null, null, 0, 0), 0);
        assertEquals(100, view.getLayoutParams().width);
        assertEquals(24, view.getLayoutParams().height);
    }

    @Test
    public void withoutDurationTheIconStaysForTheRestOfItsLifetime() {
        IconPresenter presenter = present(icon(30f, 30f, null, 0, 0), 10000);
        presenter.onContentStartedToLoad();
        idle(1000);
        presenter.onContentLoaded();
        idle(0);
        assertEquals(View.VISIBLE, view.getVisibility());
        // 9000 ms after showing; the fade-in's own frames move the clock on by about its length.
        idle(9000 - 2 * FADE_MS);
        assertEquals(View.VISIBLE, view.getVisibility());
        idle(3 * FADE_MS);
        assertEquals(View.INVISIBLE, view.getVisibility());

        // A load longer than the lifetime leaves it shown.
        presenter = present(icon(30f, 30f, null, 0, 0), 500);
        presenter.onContentStartedToLoad();
        idle(1000);
        presenter.onContentLoaded();
        idle(60000);
        assertEquals(View.VISIBLE, view.getVisibility());

        // A view let go before the offset is never shown.
        presenter = present(icon(30f, 30f, null, 3000, 2000), 30000);
        presenter.onContentLoaded();
        presenter.detachView();
        idle(60000);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void aClickOpensTheIconsClickThroughWhateverTheUrl() {
        Application app = activity.getApplication();
        present(icon(30f, 30f, new IconClicks("https://ads.invalid/about"), 0, 0), 0)
                .onClicked("https://ads.invalid/other");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ads.invalid/about", opened.getDataString());

        present(icon(30f, 30f, null, 0, 0), 0).onClicked("https://ads.invalid/other");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
