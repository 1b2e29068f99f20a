package app.stream.resolver;

import android.content.Context;

import app.billing.CodeListener;
import app.config.ApiConfig;
import app.model.VideoLink;
import app.parser.ResponseParser;
import app.resolve.MediaUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

/**
 * Finds a playable link of one episode: requests its links from the catalogue, keeps the hosts
 * that can be extracted (and the languages in locations, when given), then extracts them in order
 * until one gives a media URL. The result goes to the callback.
 */
public class InstantStreamLoader implements CodeListener {
    public final Context context;
    public final CodeListener callback;
    public ArrayList<VideoLink> links = new ArrayList<>();

    public InstantStreamLoader(String fichaId, String season, String episode, Context context, String locations,
                               String apiKey, String userSid, String baseHost, CodeListener callback) {
        this.context = context;
        this.callback = callback;
        String url = baseHost + "links/" + apiKey + "/" + userSid + "/" + fichaId + "/1?all=0&season=" + season + "&episode=" + episode;
        MediaUtils.newRequestQueue(context).add(new StringRequest(Request.Method.GET, url, response -> {
            ArrayList<VideoLink> parsed = new ResponseParser(context).parseLinks(response, 1);
            if (parsed != null) {
                // Host names are lower-cased before comparing with downloadHosts.
                for (VideoLink link : parsed) if (ApiConfig.downloadHosts.contains(link.host.toLowerCase())) links.add(link);
                try {
                    // If the language filter throws, links keeps its host-filtered contents.
                    if (locations != null && !locations.isEmpty()) links = MediaUtils.filterByLanguages(links, locations);
                } catch (Exception ignored) {
                }
            }
            // Runs even when parsing fails; with an empty list it reports failure.
            next();
        }, error -> callback.onCodeFailed()));
    }

    public void next() {
        if (links.isEmpty()) {
            callback.onCodeFailed();
            return;
        }
        // Each link is removed before it is tried, so every link is tried at most once and the
        // chain always ends.
        String link = links.remove(0).link;
        new PageLoader(context, link, this, link.contains("clipwatching"));
    }

    @Override
    public void onCodeReceived(String link) {
        callback.onCodeReceived(link);
    }

    @Override
    public void onCodeFailed() {
        // A failed link moves on to the next one; the callback hears of failure only when none
        // remain.
        next();
    }
}
