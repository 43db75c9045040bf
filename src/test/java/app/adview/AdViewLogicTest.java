package app.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ironsource.sdk.ISNAdView.ISNAdViewDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewLogicTest {

    private final List<String> toController = new ArrayList<>();
    private final ISNAdViewDelegate delegate = new ISNAdViewDelegate() {
        @Override
        public void sendMessageToController(String functionName, JSONObject params) {
            toController.add(functionName + " " + params);
        }

        @Override
        public void sendErrorMessageToController(String externalAdViewId, String errorMessage) {
            toController.add("error " + externalAdViewId + " " + errorMessage);
        }
    };
    private AdViewLogic logic;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        AdViewLogic.mainHandler = null;
        logic = new AdViewLogic();
        logic.setDelegate(delegate);
        webView = new WebView(RuntimeEnvironment.getApplication());
        logic.setWebView(webView);
        logic.buildLoadParams(new JSONObject("{\"adId\":\"a1\"}"), "ext1");
    }

    private void controllerSends(String functionName, String params, String callback) throws Exception {
        logic.handleMessageFromController(functionName, new JSONObject(params), callback, "ext1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void controllerMessagesAreAnsweredOrRefused() throws Exception {
        logic.updateVisibility("isVisible", View.VISIBLE, true);
        toController.clear();
        controllerSends("handleGetViewVisibility", "{}", "onVisibility");
        controllerSends("sendMessage", "{\"params\":\"{\\\"a\\\":1}\"}", "cb");
        String sent = lastScript();
        controllerSends("updateAd", "{\"params\":\"hello\"}", "cb");
        controllerSends("deleteAd", "{}", "cb");

        assertEquals("onVisibility {\"isVisible\":true}", toController.get(0));
        assertTrue(sent, sent.contains("window.ssa.onMessageReceived({\"a\":1})"));
        assertTrue(lastScript(), lastScript().contains("window.ssa.onMessageReceived(\"hello\")"));
        assertEquals("error ext1 ISNAdViewLogic | handleMessageFromController | cannot handle command: deleteAd",
                toController.get(1));
        assertEquals(2, toController.size());
    }

    @Test
    public void visibilityGoesToControllerAndAdUnit() throws Exception {
        // Only "isVisible" counts as the container's visibility on this API level.
        logic.updateVisibility("isWindowVisible", View.VISIBLE, true);
        logic.updateVisibility("isVisible", View.VISIBLE, true);
        assertEquals("containerIsVisible {\"configs\":{\"adId\":\"a1\",\"externalAdViewId\":\"ext1\","
                + "\"isInReload\":false,\"visibilityParams\":{\"isWindowVisible\":true,\"isVisible\":true}}}",
                toController.get(0));
        assertEquals(1, toController.size());

        // The ad unit asks for visibility (answered into the WebView) or sends anything else on.
        logic.receiveMessageFromExternal("{\"method\":\"handleGetViewVisibility\",\"id\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        logic.receiveMessageFromExternal("{\"method\":\"close\"}");
        assertTrue(lastScript(), lastScript().contains(
                "onMessageReceived({\"id\":\"7\",\"data\":{\"isWindowVisible\":true,\"isVisible\":true}})"));
        assertEquals("containerSendMessage {\"method\":\"close\"}", toController.get(1));
    }

    @Test
    public void withoutWebViewTheControllerHearsAnErrorAndNoDelegateIsNoCrash() throws Exception {
        logic.setWebView(null);
        controllerSends("sendMessage", "{\"params\":\"hi\"}", "cb");
        assertEquals("error ext1 No external adunit attached to ISNAdView while trying to send message: hi",
                toController.get(0));

        logic.setDelegate(null);
        logic.receiveMessageFromExternal("{\"method\":\"handleGetViewVisibility\",\"id\":\"7\"}");
        assertEquals(1, toController.size());
    }
}
