package outcome.dispatch.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.eventsmodule.EventData;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventPayloadTest {

    private final ArrayList<EventData> events = new ArrayList<>(Arrays.asList(
            new EventData(40, 1000L, "{\"provider\":\"x\",\"eventId\":1}"),
            new EventData(41, 2000L, "not json")));

    @Test
    public void eventBatchBecomesTheRequestBody() throws Exception {
        JSONObject extras = new JSONObject("{\"sessionId\":\"s1\"}");
        AdUnit2Payload payload = new AdUnit2Payload(2);

        JSONObject request = new JSONObject(payload.buildRequest(events, extras));

        assertEquals("super.dwh.mediation_events", request.getString("table"));
        JSONObject data = new JSONObject(request.getString("data"));
        assertEquals("s1", data.getString("sessionId"));
        assertEquals(2, data.getInt("adUnit"));
        assertTrue(data.getLong("timestamp") > 0);
        JSONArray sent = data.getJSONArray("InterstitialEvents");
        assertEquals(1, sent.length());
        assertEquals("x", sent.getJSONObject(0).getString("provider"));
        assertEquals(40, sent.getJSONObject(0).getInt("eventId"));
        assertEquals(1000L, sent.getJSONObject(0).getLong("timestamp"));
        assertFalse(extras.has("timestamp"));
        assertEquals("https://outcome-ssp.supersonicads.com/mediation?adUnit=2", payload.getUrl());
    }

    @Test
    public void otherAdUnitsSendThePlainPayloadToTheirUrl() throws Exception {
        AdUnit3Payload payload = new AdUnit3Payload(3);

        JSONObject body = new JSONObject(payload.buildRequest(events, null));

        assertFalse(body.has("table"));
        assertEquals(3, body.getInt("adUnit"));
        assertEquals(1, body.getJSONArray("events").length());
        assertEquals("https://outcome-ssp.supersonicads.com/mediation?adUnit=3", payload.getUrl());
        payload.setCustomUrl("http://127.0.0.1:8080/events");
        assertEquals("http://127.0.0.1:8080/events", payload.getUrl());
        payload.setCustomUrl("");
        assertEquals("https://outcome-ssp.supersonicads.com/mediation?adUnit=3", payload.getUrl());
    }
}
