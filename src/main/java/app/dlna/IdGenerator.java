package app.dlna;

import android.os.Build;

public final class IdGenerator {
    private IdGenerator() {
    }

    /**
     * A mobile browser user agent for this device, so pages answer as they do to a phone.
     */
    public static String generateUserAgent() {
        // The Android release and model come from the running device; the Chrome version is fixed.
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    }
}
