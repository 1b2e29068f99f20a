package app.billing;

/**
 * Result of a link extraction: the media URL, or a failure.
 */
public interface CodeListener {
    /**
     * Called with the extracted media URL once a link succeeds.
     */
    void onCodeReceived(String link);

    void onCodeFailed();
}
