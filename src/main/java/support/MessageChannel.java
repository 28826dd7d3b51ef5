package support;

import messaging.MessageCodec;

/**
 * A named channel and the codec of its messages.
 */
public class MessageChannel {
    public final String name;
    public final MessageCodec codec;

    public MessageChannel(final String name, final MessageCodec codec) {
        this.name = name;
        this.codec = codec;
    }
}
