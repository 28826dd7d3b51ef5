package app.support;

import support.ResultCallback;

/**
 * Hands a fetched value to the callback when run. The holder and kind it is built with are not
 * needed for that.
 */
public class PostedTask implements Runnable {
    public final ResultCallback callback;
    public final Object value;

    public PostedTask(final TypedHolder holder, final ResultCallback callback, final Object value, final int kind) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        this.callback.onResult(this.value);
    }
}
