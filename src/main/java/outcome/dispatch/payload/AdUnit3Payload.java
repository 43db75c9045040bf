/*
 * Builds the request body for ad unit 3 by returning the shared payload string directly, without
 * the table wrapper that AdUnit2Payload adds.
 */
package outcome.dispatch.payload;

import com.ironsource.eventsmodule.EventData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUnit3Payload extends EventPayload {

    public static final String NAME = "outcome";
    public static final String DEFAULT_URL = "https://outcome-ssp.supersonicads.com/mediation?adUnit=3";

    public AdUnit3Payload(int adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public String buildRequest(ArrayList<EventData> events, JSONObject extras) {
        // This must be set before buildPayload runs, because that method reads the field and
        // returns an empty string when it is null.
        if (extras == null) {
            this.extras = new JSONObject();
        } else {
            this.extras = extras;
        }
        JSONArray eventsArray = new JSONArray();
        if (events != null && !events.isEmpty()) {
            for (EventData e : events) {
                JSONObject eventObj = eventToJson(e);
                // An event whose additional data is not a valid JSON object converts to null and
                // is skipped.
                if (eventObj != null) {
                    eventsArray.put(eventObj);
                }
            }
        }
        return buildPayload(eventsArray);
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
