package app.model;

/**
 * One link of the catalogue. The callers read a (host), b (audio language) and c (link).
 */
public class VideoLink {
    public String ownerId;
    public String a;
    public String b;
    public String sub;
    public String c;
    public int position;
    public int reported;
    public int dislikes;
    public String authorName;
    public String quality;
    public String sound;
    public int order;

    public VideoLink(String ownerId, String host, String audio, String sub, String link, int position, int reported,
                     int dislikes, String authorName, String quality, String sound, int order) {
        this.ownerId = ownerId;
        this.a = host;
        this.b = audio;
        this.sub = sub;
        this.c = link;
        this.position = position;
        this.reported = reported;
        this.dislikes = dislikes;
        this.authorName = authorName;
        this.quality = quality;
        this.sound = sound;
        this.order = order;
    }
}
