/*
 * Global settings held in mutable public static fields that any code can read or reassign: an ad
 * unit id, an API key, three base URLs, three host-name lists and a list of video extensions. The
 * class is abstract and has no instance members, so it works only as a namespace. Each list comes
 * from Arrays.asList, so it is fixed-size: set works, but add or remove throws
 * UnsupportedOperationException.
 */
package app.config;

import java.util.Arrays;
import java.util.List;

public abstract class ApiConfig {
    public static String adUnitId = "YOUR_AD_UNIT_ID";
    public static String apiKey = "YOUR_APP_ID";
    public static String extractorBaseUrl = "https://extractor.example/api/v1/";
    public static String fireBaseUrl = "https://api.example/api/fire/";
    public static String pvpBaseUrl = "https://api.example/api/v1/";
    /**
     * Has 25 host names, and each one also appears in supportedHosts; it lacks "dood", "mixdrop"
     * and "upstream".
     */
    public static List<String> downloadHosts = Arrays.asList(
            "clipwatching",
            "cloudvideo",
            "damedamehoy",
            "fembed",
            "gamovideo",
            "femax20",
            "jawcloud",
            "jetload",
            "mp4upload",
            "mystream",
            "openlay",
            "prostream",
            "streamtape",
            "supervideo",
            "uptostream",
            "uqload",
            "veoh",
            "vidcloud",
            "videobin",
            "videomega",
            "vidfast",
            "vidia",
            "vidlox",
            "vidoza",
            "vup");
    /**
     * Has the same names as downloadHosts plus "dood", 26 in all.
     */
    public static List<String> directPlayHosts = Arrays.asList(
            "clipwatching",
            "cloudvideo",
            "dood",
            "gamovideo",
            "damedamehoy",
            "fembed",
            "femax20",
            "jawcloud",
            "jetload",
            "mp4upload",
            "mystream",
            "openlay",
            "prostream",
            "streamtape",
            "supervideo",
            "uptostream",
            "uqload",
            "veoh",
            "vidcloud",
            "videobin",
            "videomega",
            "vidfast",
            "vidia",
            "vidlox",
            "vidoza",
            "vup");
    /**
     * Has 28 names and contains every entry of the other two host lists; only this list has
     * "mixdrop" and "upstream", which is a separate entry from "uptostream".
     */
    public static List<String> supportedHosts = Arrays.asList(
            "clipwatching",
            "cloudvideo",
            "damedamehoy",
            "dood",
            "gamovideo",
            "fembed",
            "femax20",
            "jawcloud",
            "jetload",
            "mixdrop",
            "mp4upload",
            "mystream",
            "openlay",
            "prostream",
            "streamtape",
            "supervideo",
            "upstream",
            "uptostream",
            "uqload",
            "veoh",
            "vidcloud",
            "videobin",
            "videomega",
            "vidfast",
            "vidia",
            "vidlox",
            "vidoza",
            "vup");
    /**
     * Extensions are stored without a leading dot.
     */
    public static List<String> videoFormats = Arrays.asList(
            "m3u8",
            "m3u",
            "mp4");
}
