package app.media;

/**
 * A key and a value, e.g. TrackDuration and RelTime of a GetPositionInfo answer.
 */
public class NamePair {
    /**
     * Both fields are set once and never change.
     */
    public final String key;
    public final String value;

    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
