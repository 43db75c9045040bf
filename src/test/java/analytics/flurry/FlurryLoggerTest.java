package analytics.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.PreferenceStore;
import app.common.SportRepository;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlurryLoggerTest.ShadowFlurryAgent.class, instrumentedPackages = "com.flurry.android")
public class FlurryLoggerTest {

    /** Keeps what would go to Flurry, which is not reached from here. */
    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent {
        static final List<Map<String, String>> sent = new ArrayList<>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> parameters) {
            sent.add(parameters);
            return null;
        }
    }

    @Before
    public void freshStores() {
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        ShadowFlurryAgent.sent.clear();
    }

    @Test
    public void anEventQueuedBeforeTheCallbackIsSentWithAllItsPairs() {
        FlurryLogger.logEvent("normal_page", "page", "home", "item", "workout", "action", "interaction", "kind", "click");
        assertTrue(ShadowFlurryAgent.sent.isEmpty());

        PreferenceStore.getInstance().putBoolean("key_cochava_call_back", true);
        FlurryLogger.logEvent("normal_page", "page", "report");
        assertEquals(2, ShadowFlurryAgent.sent.size());
        Map<String, String> queued = ShadowFlurryAgent.sent.get(0);
        assertEquals("home", queued.get("page"));
        assertEquals("workout", queued.get("item"));
        assertEquals("interaction", queued.get("action"));
        assertEquals("click", queued.get("kind"));
    }
}
