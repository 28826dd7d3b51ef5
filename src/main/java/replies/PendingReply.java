package replies;

import messaging.BinaryReply;

/**
 * The reply handed in with each message, waiting for its answer.
 */
public interface PendingReply extends BinaryReply {
}
