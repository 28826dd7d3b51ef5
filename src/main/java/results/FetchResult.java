package results;

/**
 * The outcome of a fetch: status 0 and its value, or a failure status.
 */
public class FetchResult {
    public final int status;
    public final Object value;

    public FetchResult(final int status, final Object value) {
        this.status = status;
        this.value = value;
    }
}
