package app.billing;

/**
 * Result of a DLNA request: onComplete on success, onError with the cause (may be null) otherwise.
 */
public interface ErrorListener {
    void onComplete();

    /**
     * Check error for null before reading its message.
     */
    void onError(Exception error);
}
