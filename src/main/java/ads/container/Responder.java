/*
 * Pairs a message type with its JSON payload. Outgoing messages are built from a type and a
 * target, which is stored as m_target; incoming ones take their type from m_type. createReply2
 * addresses a reply back to the origin with the same m_id. send passes the type and data to
 * AppHost.dispatch.
 */
package ads.container;

import org.json.JSONException;
import org.json.JSONObject;

public class Responder
{
    public Responder(String type, int src)
    {
        try
        {
            this.type = type;
            data = new JSONObject();
            data.put("m_target", src);
        }
        catch(JSONException e)
        {
            new Log2.LogBuilder().append("JSON Error in ADCMessage constructor: ").append(e.toString()).log(Log2.ERROR);
        }
    }

    /**
     * A null data argument becomes an empty object; a non-null one has m_target put into it
     * directly.
     */
    public Responder(String type, int src, JSONObject data)
    {
        try
        {
            this.type = type;
            this.data = data != null ? data: new JSONObject();
            this.data.put("m_target", src);
        }
        catch(JSONException e)
        {
            new Log2.LogBuilder().append("JSON Error in ADCMessage constructor: ").append(e.toString()).log(Log2.ERROR);
        }
    }

    /**
     * If m_type is missing, the error is logged and type stays null, but data is still kept.
     */
    public Responder(JSONObject data)
    {
        try
        {
            this.data = data;
            type = data.getString("m_type");
        }
        catch(JSONException e)
        {
            new Log2.LogBuilder().append("JSON Error in ADCMessage constructor: ").append(e.toString()).log(Log2.ERROR);
        }
    }

    /**
     * For data with m_origin 3 and m_id 12, the reply has type "reply", and the payload gains
     * m_target 3 and m_id 12. If either field is absent, the error is logged and a Responder of
     * type "JSONException" targeting 0 is returned instead.
     */
    public Responder createReply2(JSONObject payload)
    {
        try
        {
            Responder response = new Responder("reply", data.getInt("m_origin"), payload);
            response.getData().put("m_id", data.getInt("m_id"));
            return response;
        }
        catch(JSONException e)
        {
            new Log2.LogBuilder().append("JSON error in ADCMessage's createReply(): ").append(e.toString()).log(Log2.ERROR);
        }
        return new Responder("JSONException", 0);
    }

    public JSONObject getData()
    {
        return data;
    }

    public void setData(JSONObject value)
    {
        data = value;
    }

    public String getType()
    {
        return type;
    }

    public void send()
    {
        AppHost.dispatch(type, data);
    }

    private String type;
    private JSONObject data;
}
