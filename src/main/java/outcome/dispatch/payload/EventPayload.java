/*
 * Holds what every request builder shares. Subclasses set extras, convert each event with
 * eventToJson, and then call buildPayload. buildPayload merges the event array into a copy of
 * extras, adding a timestamp and the ad unit. getUrl prefers a custom URL and otherwise uses the
 * subclass default.
 */
package outcome.dispatch.payload;

import android.text.TextUtils;

import com.ironsource.eventsmodule.EventData;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventPayload {

    public int adUnit;
    public String customUrl;
    public JSONObject extras;

    public abstract String buildRequest(ArrayList<EventData> events, JSONObject extras);

    public String buildPayload(JSONArray events) {
        String payload = "";
        try {
            if (extras != null) {
                // Re-parsing the extras string copies it, so the added keys never change extras
                // itself. A timestamp or adUnit already present in extras is overwritten.
                JSONObject fields = new JSONObject(extras.toString());
                fields.put("timestamp", IronSourceUtils.getTimeStamp());
                fields.put("adUnit", adUnit);
                fields.put(getEventsKey(adUnit), events);
                payload = fields.toString();
            }
        } catch (Exception ignored) { }
        return payload;
    }

    public JSONObject eventToJson(EventData event) {
        JSONObject json = null;
        try {
            // The additional data must parse as a JSON object. An eventId or timestamp already in
            // it is overwritten by the event's own values.
            json = new JSONObject(event.getAdditionalData());
            json.put("eventId", event.getEventId());
            json.put("timestamp", event.getTimeStamp());
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public final String getEventsKey(int adUnit) {
        String key;
        // For example, adUnit 2 gives "InterstitialEvents", and adUnit 3 falls through to
        // "events".
        switch (adUnit) {
            case 2:
                key = "InterstitialEvents";
                break;
            default:
                key = "events";
        }
        return key;
    }

    public String getUrl() {
        // A null or empty custom URL falls back to the default.
        return TextUtils.isEmpty(customUrl) ? getDefaultUrl() : customUrl;
    }

    public abstract String getDefaultUrl();

    public abstract String getSourceName();

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }
}
