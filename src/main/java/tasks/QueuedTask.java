package tasks;

import app.support.TypedHolder;
import support.ResultCallback;

/**
 * Hands a failure status to the callback when run.
 */
public class QueuedTask implements Runnable {
    public final int status;
    public final int kind;
    public final TypedHolder holder;
    public final ResultCallback callback;

    public QueuedTask(final int status, final int kind, final TypedHolder holder, final ResultCallback callback) {
        this.status = status;
        this.kind = kind;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onFailure(this.status);
    }
}
