// Test-side URL handler (not part of the app): every https URL the app opens goes, unchanged in the
// code, to the stand-in servers on this machine: https://HOST/PATH becomes http://127.0.0.1:PORT/HOST/PATH,
// with PORT from the system property stub.port. Installed once per JVM.
package stub;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Https extends URLStreamHandler {
    private Https() {
    }

    public static synchronized void install(int port) {
        System.setProperty("stub.port", String.valueOf(port));
        if (System.getProperty("stub.https.installed") != null) return;
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Https() : null);
        } catch (Error alreadySet) {
            // another sandbox of this JVM installed it; it reads the same property
        }
        System.setProperty("stub.https.installed", "true");
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        String file = url.getFile().isEmpty() ? "/" : url.getFile();
        // Returns HttpURLConnection, not the JDK's HttpsURLConnection; URL ports are dropped.
        return new URL("http://127.0.0.1:" + System.getProperty("stub.port") + "/" + url.getHost() + file).openConnection();
    }
}
