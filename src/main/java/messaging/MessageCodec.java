package messaging;

import java.nio.ByteBuffer;

/**
 * Supplied by the caller: turns messages into bytes and back.
 */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
