package app.util;

public final class StringPadder {
    private StringPadder() {
    }

    /**
     * Plain concatenation with no padding; a null argument shows up as the text "null".
     */
    public static String concat(String prefix, String value) {
        return prefix + value;
    }
}
