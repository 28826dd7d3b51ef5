package messaging;

/**
 * Takes the answer to a decoded message.
 */
public interface ReplyHandler {
    void handle(Object reply);
}
