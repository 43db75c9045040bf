/*
 * Log entry subclass that also exposes a JSON object through getJson.
 */
package ads.container;

import org.json.JSONObject;

public class JsonLogEntry extends LogEntry
{
    public JSONObject getJson()
    {
        return json;
    }

    private JSONObject json;
}
