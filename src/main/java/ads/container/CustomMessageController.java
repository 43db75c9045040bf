/*
 * Registers itself for "CustomMessage.controller_send" messages when constructed, and forwards
 * each one to the custom-message listener registered under the message's type. The type and
 * message text are read from the incoming data on the calling thread. Looking up the listener and
 * delivering the message happen later on the main thread.
 */
package ads.container;

import com.adcolony.sdk.AdColonyCustomMessage;
import com.adcolony.sdk.AdColonyCustomMessageListener;

import org.json.JSONObject;

public class CustomMessageController implements CallHandler
{
    public CustomMessageController()
    {
        AppHost.addListener("CustomMessage.controller_send", this);
    }

    @Override
    public void onMessage(final Responder message)
    {
        final JSONObject data = message.getData();
        final String type = JsonUtils.getString(data, "type");
        final String message_str = JsonUtils.getString(data, "message");

        AppUtils.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Exceptions thrown by listener code are ignored.
                    try
                    {
                        AdColonyCustomMessageListener listener =
                            AppHost.getController().getCustomMessageListeners().get(type);

                        // A type with no registered listener is dropped silently; nothing is
                        // logged.
                        if(listener != null)
                            listener.onAdColonyCustomMessage(new AdColonyCustomMessage(type, message_str));
                    }
                    catch(RuntimeException e)
                    {}
                }
            });
    }
}
