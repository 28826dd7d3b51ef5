package tasks;

import app.support.TypedHolder;
import support.ResultCallback;

/**
 * Hands a failure status to the callback when run. The kind and holder it is built with are not
 * needed for that.
 */
public class QueuedTask implements Runnable {
    public final int status;
    public final ResultCallback callback;

    public QueuedTask(final int status, final int kind, final TypedHolder holder, final ResultCallback callback) {
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onFailure(this.status);
    }
}
