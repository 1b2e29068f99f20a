// Stand-in for the catalogue API that a launching app names in base_host (here
// https://catalogue.test/api/): GET links/KEY/SID/ID/TYPE[?season=S&episode=E] answers the links the
// test registered for that title (and episode), GET episodes/KEY/SID/ID/1 the title's episodes.
// A title nobody registered answers code 1; a title listed in failing answers 500.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Catalogue {
    public static final String HOST = "catalogue.test";
    public final Map<String, List<JSONObject>> links = new HashMap<>();
    public final Map<String, List<String>> episodes = new HashMap<>();
    public final List<String> failing = new ArrayList<>();

    public Catalogue(ApiServer server) {
        server.routes.put(HOST, this::handle);
    }

    /** A link of title id (season and episode "0" for a film). */
    public void addLink(String id, String season, String episode, String host, String audio, String quality, String link) throws Exception {
        JSONObject json = new JSONObject().put("host", host).put("audio", audio).put("sub", "").put("reportado", "0")
                .put("id", String.valueOf(links.size() + 1)).put("link", link).put("sonido", "").put("autor_name", "stub")
                .put("calidad", quality).put("dislikes", "0").put("episodio", episode).put("temporada", season);
        links.computeIfAbsent(id, k -> new ArrayList<>()).add(json);
    }

    public void addEpisode(String id, String name) {
        episodes.computeIfAbsent(id, k -> new ArrayList<>()).add(name);
    }

    private void handle(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        try {
            String kind = parts[2], id = parts[5];
            if (failing.contains(id)) {
                ApiServer.send(exchange, 500, "text/plain", new byte[0]);
                return;
            }
            JSONObject answer = new JSONObject();
            if (kind.equals("links") && links.containsKey(id)) {
                JSONArray result = new JSONArray();
                for (JSONObject link : links.get(id)) {
                    if (query.contains("season=") && !(query.contains("season=" + link.getString("temporada") + "&")
                            && query.endsWith("episode=" + link.getString("episodio")))) continue;
                    result.put(link);
                }
                answer.put("code", 0).put("result", result);
            } else if (kind.equals("episodes") && episodes.containsKey(id)) {
                JSONArray list = new JSONArray();
                List<String> names = episodes.get(id);
                for (int i = 0; i < names.size(); i++) {
                    list.put(new JSONObject().put("viewed", "0").put("episode", new JSONObject().put("id", id + "-" + (i + 1))
                            .put("name", names.get(i)).put("episode", String.valueOf(i + 1)).put("dateText", "")));
                }
                JSONArray seasons = new JSONArray().put(new JSONObject()).put(new JSONObject().put("episodesList", list));
                answer.put("code", 0).put("result", new JSONObject().put("episodes", seasons));
            } else {
                answer.put("code", 1).put("result", new JSONArray());
            }
            ApiServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ApiServer.send(exchange, 400, "text/plain", new byte[0]);
        }
    }
}
