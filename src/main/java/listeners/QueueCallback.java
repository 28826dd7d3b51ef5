package listeners;

import app.support.TypedHolder;

/**
 * Refers back to the holder that owns a configuration queue.
 */
public class QueueCallback {
    public final TypedHolder holder;

    public QueueCallback(final TypedHolder holder) {
        this.holder = holder;
    }
}
