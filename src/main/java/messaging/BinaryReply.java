package messaging;

import java.nio.ByteBuffer;

/**
 * Takes the encoded answer to a message, or null.
 */
public interface BinaryReply {
    void reply(ByteBuffer reply);
}
