package support;

/**
 * Supplied by the caller: takes a fetched value, or the status of a failed fetch.
 */
public interface ResultCallback {
    void onResult(Object value);

    void onFailure(int status);
}
