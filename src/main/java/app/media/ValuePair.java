package app.media;

/**
 * A device service: key is its serviceType, value its controlURL.
 */
public class ValuePair {
    public final String key;
    /**
     * Kept as written in the description, which may be a relative path.
     */
    public final String value;

    public ValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
