package messaging;

import replies.PendingReply;

import java.nio.ByteBuffer;

/**
 * Handles an encoded message and answers it through the pending reply.
 */
public interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, PendingReply reply);
}
