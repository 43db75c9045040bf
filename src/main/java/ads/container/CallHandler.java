package ads.container;

/**
 * A handler for one message type on the AdColony message bus (MessageDispatcher).
 */
public interface CallHandler {
    void onMessage(Responder message);
}
