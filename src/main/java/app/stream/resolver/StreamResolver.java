package app.stream.resolver;

import android.content.Context;

import app.config.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the media link in a hoster's page.
 */
public final class StreamResolver {
    private StreamResolver() {
    }

    /**
     * Fetches pageUrl with the cookie and user agent and returns the first URL in it that ends in
     * one of ApiConfig.videoFormats (escaped slashes "\/" are read as "/"), or null.
     */
    public static String resolveUrl(Context context, String cookie, String pageUrl, String userAgent) throws Exception {
        // Adds https when pageUrl has no scheme.
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl.contains("://") ? pageUrl : "https://" + pageUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", userAgent);
        if (cookie != null && !cookie.isEmpty()) connection.setRequestProperty("Cookie", cookie);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // An HTTP error status makes getInputStream throw; disconnect still runs.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        } finally {
            connection.disconnect();
        }
        // Unescapes "\/" so URLs inside JSON or script strings match too.
        String page = body.toString(StandardCharsets.UTF_8.name()).replace("\\/", "/");
        Matcher m = Pattern.compile("https?://[^\"'\\s<>]+?\\.(?:" + String.join("|", ApiConfig.videoFormats)
                + ")(?:\\?[^\"'\\s<>]*)?(?=[\"'\\s<>]|$)").matcher(page);
        return m.find() ? m.group() : null;
    }
}
