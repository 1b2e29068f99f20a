/*
 * Turns JSON response strings into model objects: a list of VideoLink from a result array of
 * links, one Episode from a result info block, and a list of Episode objects from a result
 * episodes array. Each method parses its own string on its own, and the class holds no state.
 * Failures come back as null rather than as exceptions, so callers must check the return value of
 * every method.
 */
package app.parser;

import android.content.Context;

import app.model.Episode;
import app.model.VideoLink;
import app.config.ApiConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    public ResponseParser(Context context) {}
    /**
     * Returns an empty list when code is not 0. It returns null when the response is not valid
     * JSON, when any entry lacks a required field, or when reportado or dislikes is not an
     * integer. One bad entry therefore discards every link in the response.
     */
    public ArrayList<VideoLink> parseLinks(String response, int audio) {
        ArrayList<VideoLink> arrayList = new ArrayList();
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.getInt("code") == 0) {
                JSONArray jSONArray = jSONObject.getJSONArray("result");
                String episodeText = null;
                String seasonText = null;
                for (int i=0;i<jSONArray.length();i++){
                    String host=jSONArray.getJSONObject(i).getString("host");
                    // map misspelled or aliased host names to their canonical form
                    if(host.equals("powvldeo")){
                        host="powvideo";
                    }
                    if(host.equals("streamp1ay")){
                        host="streamplay";
                    }
                    if(host.equals("steamplay")){
                        host="streamplay";
                    }
                    if(host.equals("netu")){
                        host="waaw";
                    }

                    // Each of these fields is required: getString throws when a key is absent, and
                    // that reaches the outer catch, so the whole method returns null.
                    String audioLink = jSONArray.getJSONObject(i).getString("audio");
                    String sub = jSONArray.getJSONObject(i).getString("sub");
                    String reportado =jSONArray.getJSONObject(i).getString("reportado");
                    String linkOwner =jSONArray.getJSONObject(i).getString("id");
                    String link =jSONArray.getJSONObject(i).getString("link");
                    String sonido =jSONArray.getJSONObject(i).getString("sonido");
                    String autor_name =jSONArray.getJSONObject(i).getString("autor_name");
                    String calidad =jSONArray.getJSONObject(i).getString("calidad");
                    String dislike =jSONArray.getJSONObject(i).getString("dislikes");

                    // episodio and temporada are optional, so a failure here is ignored. Both are
                    // declared outside the loop, so an entry without them keeps the
                    // values from an earlier entry.
                    try{
                        episodeText = jSONArray.getJSONObject(i).getString("episodio");
                        seasonText = jSONArray.getJSONObject(i).getString("temporada");
                    }catch (Exception e3) {
                    }
                    // The two zero arguments are fixed for every link. For example, an entry with
                    // reportado "2" and dislikes "x" fails here, because Integer.parseInt throws,
                    // and the method returns null.
                    VideoLink videoLink = new VideoLink(linkOwner, host, audioLink, sub, link,Integer.parseInt("0"),Integer.parseInt(reportado), Integer.parseInt(dislike), autor_name, calidad, sonido, 0);
                    if (episodeText != null && !episodeText.isEmpty() && seasonText != null) {
                        seasonText.isEmpty();
                    }
                    // Only hosts in ApiConfig.supportedHosts are kept, unless audio is 5000,
                    // which keeps every link whatever its host. The check uses the host name after
                    // the alias mapping above.
                    if (audio == 5000 || ApiConfig.supportedHosts.contains(host)) {
                        arrayList.add(videoLink);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return arrayList;
    }
    /**
     * Reads name, season, episode and episodes from result.info, but reads viewed from result
     * itself. If any of these is missing, or a number field does not parse, the catch leaves
     * episode null and null is returned.
     */
    public Episode parseInfo(String response){
        Episode episode=null;
        try {
            JSONObject jSONObject = new JSONObject(response).getJSONObject("result");
            String name = jSONObject.getJSONObject("info").getString("name");
            String viewed = jSONObject.getString("viewed");
            try {
                jSONObject.getJSONObject("info").getString("sinopsis");
            } catch (Exception e) {
            }
            try {
                jSONObject.getJSONObject("info").getString("cover");
            } catch (Exception e) {
            }

            String season = jSONObject.getJSONObject("info").getString("season");
            String episodeNumber = jSONObject.getJSONObject("info").getString("episode");
            String episodes = jSONObject.getJSONObject("info").getString("episodes");
            // viewed is true only for the exact string "1"; values such as "0" or "true" give
            // false.
            episode=new Episode(name, (viewed.equals("1")),Integer.parseInt(season),Integer.parseInt(episodeNumber),Integer.parseInt(episodes));
        } catch (Exception e) {
        }
        return episode;
    }
    /**
     * Builds a raw ArrayList of Episode objects, one per entry of every episodesList after the
     * first season entry. Each Episode takes the index of its outer entry as its season.
     */
    public ArrayList parseEpisodes(String response){
        ArrayList episodesList = new ArrayList();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray episodes = json.getJSONObject("result").getJSONArray("episodes");
            int count = episodes.length();
            // With zero or one entry the loops never run, and an empty list is returned, not null.
            // For example, with three entries, indexes 1 and 2 are read and their episodes get
            // seasons 1 and 2.
            if(count > 1){
                // the first entry is skipped; the index is passed on as the season
                for (int i = 1; i < episodes.length(); i++) {
                    // getJSONObject(i) and getJSONArray are evaluated again on each pass of the
                    // loop condition and body, but they read the same entry each time.
                    for(int e = 0;e < episodes.getJSONObject(i).getJSONArray("episodesList").length();e++) {
                        JSONObject episodeObject = episodes.getJSONObject(i).getJSONArray("episodesList").getJSONObject(e).getJSONObject("episode");
                        String viewed = episodes.getJSONObject(i).getJSONArray("episodesList").getJSONObject(e).getString("viewed");
                        try {
                            episodeObject.getString("sinopsis");
                        } catch (Exception e2) {
                        }
                        try {
                            episodeObject.getString("cover");
                        } catch (Exception e3) {
                        }
                        // id, name, episode and dateText are required, and episode must parse as
                        // an int. A failure in any single episode sends control to the outer
                        // catch.
                        String episodeId = episodeObject.getString("id");
                        String name = episodeObject.getString("name");
                        String episode = episodeObject.getString("episode");
                        String dateText = episodeObject.getString("dateText");
                        episodesList.add(new Episode(episodeId, name,Integer.parseInt(episode),(viewed.equals("1")),i,dateText));
                    }
                }
            }
        } catch (Exception e4) {
            // The list is replaced with null, so episodes parsed before the failure are not
            // returned to the caller.
            episodesList = null;
        }
        return episodesList;
    }
}
