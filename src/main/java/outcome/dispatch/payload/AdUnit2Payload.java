/*
 * Builds the request body for ad unit 2 by wrapping the shared payload in an outer object that
 * names a target table. The extras are stored on the instance first, because buildPayload reads
 * that field. Each event goes through the base conversion, and events that fail to convert are
 * dropped.
 */
package outcome.dispatch.payload;

import com.ironsource.eventsmodule.EventData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit2Payload extends EventPayload {

    public static final String NAME = "ironbeast";
    public static final String DEFAULT_URL = "https://outcome-ssp.supersonicads.com/mediation?adUnit=2";

    public AdUnit2Payload(int adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public String buildRequest(ArrayList<EventData> events, JSONObject extras) {
        JSONObject requestObj = new JSONObject();
        // A null extras becomes an empty object; otherwise buildPayload would see null and return
        // an empty string.
        if (extras == null) {
            this.extras = new JSONObject();
        } else {
            this.extras = extras;
        }
        try {
            JSONArray eventsArray = new JSONArray();
            if (events != null && !events.isEmpty()) {
                for (EventData e : events) {
                    JSONObject eventObj = eventToJson(e);
                    if (eventObj != null) {
                        eventsArray.put(eventObj);
                    }
                }
            }
            requestObj.put("table", "super.dwh.mediation_events");
            // The payload goes in as a string, so the array ends up escaped inside the outer JSON
            // rather than nested as an object.
            requestObj.put("data", buildPayload(eventsArray));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // If a put throws, the partly filled object is still returned.
        return requestObj.toString();
    }

    @Override
    public String getDefaultUrl() {
        return DEFAULT_URL;
    }

    @Override
    public String getSourceName() {
        return NAME;
    }
}
