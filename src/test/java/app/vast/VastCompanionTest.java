package app.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.smaato.sdk.core.framework.SomaApiContext;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.video.vast.browser.VastWebComponentSecurityPolicy;
import com.smaato.sdk.video.vast.model.VastCompanionScenario;
import com.smaato.sdk.video.vast.model.VastScenarioResourceData;
import com.smaato.sdk.video.vast.utils.VastScenarioResourceDataConverter;
import com.smaato.sdk.video.vast.widget.element.VastElementErrorCodeStrategy;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementLoadingException;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenterImpl;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.vast.companion.CompanionPresentationManager;

/**
 * Job 4: a companion is sized to the screen and its URI loaded, or its loading error reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VastCompanionTest {

    private final List<VastElementException> errors = new ArrayList<>();

    private VastElementView present(Float widthDp, Float heightDp, VastScenarioResourceData resources) {
        VastCompanionScenario scenario = new VastCompanionScenario(widthDp, heightDp, resources);
        VastElementPresenterImpl presenter = new VastElementPresenterImpl(new Logger(),
                new CompanionPresentationManager(new Logger(), scenario, new VastScenarioResourceDataConverter()),
                new VastWebComponentSecurityPolicy(), new SomaApiContext(), new VisibilityTrackerCreator(),
                new VastElementErrorCodeStrategy());
        VastElementView view = new VastElementView(RuntimeEnvironment.getApplication());
        presenter.attachView(view, errors::add);
        return view;
    }

    private static VastScenarioResourceData image(String uri) {
        return new VastScenarioResourceData(uri, null, null);
    }

    @Test
    public void prepareSizesTheCompanionAndLoadsItsUri() {
        VastElementView view = present(300f, 250f, image("https://ads.invalid/companion.png"));
        assertEquals("https://ads.invalid/companion.png", shadowOf(view).getLastLoadedUrl());
        assertEquals(600, view.getLayoutParams().width);
        assertEquals(500, view.getLayoutParams().height);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aCompanionLargerThanTheScreenShrinksKeepingItsShape() {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        assertEquals(720, screen.widthPixels);
        assertEquals(1280, screen.heightPixels);

        ViewGroup.LayoutParams wide = present(1000f, 500f, image("https://ads.invalid/wide.png")).getLayoutParams();
        assertEquals(720, wide.width);
        assertEquals(360, wide.height);

        ViewGroup.LayoutParams tall = present(300f, 2000f, image("https://ads.invalid/tall.png")).getLayoutParams();
        assertEquals(192, tall.width);
        assertEquals(1280, tall.height);

        // A size the document leaves out takes the whole screen on that side.
        ViewGroup.LayoutParams unsized = present(null, null, image("https://ads.invalid/any.png")).getLayoutParams();
        assertEquals(720, unsized.width);
        assertEquals(1280, unsized.height);
    }

    @Test
    public void aCompanionWithoutResourceReportsTheLoadingError() {
        VastElementView view = present(300f, 250f, new VastScenarioResourceData(null, "", null));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof VastElementLoadingException);
        assertTrue(errors.get(0).getMessage().startsWith("Error while preparing Companion."));
        assertNull(shadowOf(view).getLastLoadedUrl());
        assertNull(view.getLayoutParams());
    }
}
