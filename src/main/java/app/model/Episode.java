package app.model;

/**
 * An episode of a title (parseEpisodes) or the watch info of a title (parseInfo).
 */
public class Episode {
    public String id;
    public String name;
    public int episodeNumber;
    public boolean viewed;
    public int seasonNumber;
    public String dateText;
    /**
     * Set only by the watch-info constructor.
     */
    public int episodes;
    /** Whether the episode can be played at once; the catalogue does not say otherwise. */
    public boolean hasInstant = true;

    /**
     * Watch-info form: id and dateText stay null.
     */
    public Episode(String name, boolean viewed, int seasonNumber, int episodeNumber, int episodes) {
        this.name = name;
        this.viewed = viewed;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.episodes = episodes;
    }

    /**
     * Episode form: episodes stays 0.
     */
    public Episode(String id, String name, int episodeNumber, boolean viewed, int seasonNumber, String dateText) {
        this.id = id;
        this.name = name;
        this.episodeNumber = episodeNumber;
        this.viewed = viewed;
        this.seasonNumber = seasonNumber;
        this.dateText = dateText;
    }
}
