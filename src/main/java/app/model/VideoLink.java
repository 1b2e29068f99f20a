package app.model;

/**
 * One link of the catalogue: its host, audio language and link among others.
 */
public class VideoLink {
    public String ownerId;
    public String host;
    /**
     * filterByLanguages matches on audio; sortByQualityAndHost uses quality and host, and the
     * extractable-host check also uses host.
     */
    public String audio;
    public String sub;
    /**
     * normalizeLinks trims this in place and adds https to links starting with "//".
     */
    public String link;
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
        this.host = host;
        this.audio = audio;
        this.sub = sub;
        this.link = link;
        this.position = position;
        this.reported = reported;
        this.dislikes = dislikes;
        this.authorName = authorName;
        this.quality = quality;
        this.sound = sound;
        this.order = order;
    }
}
