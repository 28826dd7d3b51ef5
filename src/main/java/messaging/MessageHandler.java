package messaging;

/**
 * Supplied by the caller: handles a decoded message and answers it through reply.
 */
public interface MessageHandler {
    void onMessage(Object message, ReplyHandler reply);
}
