package app.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.sdk.controller.WebController;

import java.net.URLDecoder;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsMessageBridgeTest {

    // md5("adClicked" + "{\"id\":1}" + "key-1") and md5("sendUnauthorizedError" + "{}" + "key-1")
    private static final String CLICK_TOKEN = "2c95e363ccea724588bb77de826c42ea";
    private static final String PRIVATE_TOKEN = "e170b9c8d83303d5f099dedcd6a7834a";

    private final WebController.NativeAPI nativeApi = new WebController.NativeAPI();
    private final Signer signer = new Signer("key-1");
    private final JsMessageHandler handler = new JsMessageHandler(new NativeApiProxy(nativeApi), signer);

    @Test
    public void signedMessageCallsTheNativeApi() {
        handler.messageHandler("adClicked", "{\"id\":1}", CLICK_TOKEN.toUpperCase());

        assertEquals(Collections.singletonList("adClicked({\"id\":1})"), nativeApi.calls);
        assertTrue(nativeApi.unauthorizedErrors.isEmpty());
    }

    @Test
    public void wrongTokenIsReportedAndNonBridgeMethodsStayClosed() throws Exception {
        // The token of other params does not sign these.
        handler.messageHandler("adClicked", "{\"id\":2}", CLICK_TOKEN);

        assertTrue(nativeApi.calls.isEmpty());
        assertEquals(1, nativeApi.unauthorizedErrors.size());
        JSONObject report = new JSONObject(nativeApi.unauthorizedErrors.get(0));
        assertEquals("adClicked", URLDecoder.decode(report.getString("functionName"), "UTF-8"));
        assertEquals("{\"id\":2}", URLDecoder.decode(report.getString("params"), "UTF-8"));
        assertEquals(CLICK_TOKEN, report.getString("hash"));

        // A signed call to a method without @JavascriptInterface is not made.
        handler.messageHandler("sendUnauthorizedError", "{}", PRIVATE_TOKEN);
        assertEquals(1, nativeApi.unauthorizedErrors.size());
    }

    @Test
    public void tokenProviderGivesTheKeyOnce() {
        TokenProvider provider = new TokenProvider(signer);

        assertEquals("key-1", provider.getTokenForMessaging());
        assertEquals("", provider.getTokenForMessaging());
    }
}
