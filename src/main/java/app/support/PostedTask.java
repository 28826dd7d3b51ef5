package app.support;

import support.ResultCallback;

/**
 * Hands a fetched value to the callback when run.
 */
public class PostedTask implements Runnable {
    public final int kind;
    public final TypedHolder holder;
    public final ResultCallback callback;
    public final Object value;

    public PostedTask(final TypedHolder holder, final ResultCallback callback, final Object value, final int kind) {
        this.kind = kind;
        this.holder = holder;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        this.callback.onResult(this.value);
    }
}
