/*
 * Pairs a tag with a list of subtitles; the private constructor leaves create as the only way to
 * build one, and the getters return the same references they were given.
 */
package events;

import java.util.List;

import mobi.evraren.errtv.domain.Subtitle;

/**
 * The subtitle tracks of the current media, posted when they change.
 */
public class SubtitlesEvent {

    private final String tag;
    private final List<Subtitle> subtitles;

    private SubtitlesEvent(String tag, List<Subtitle> subtitles) {
        this.tag = tag;
        this.subtitles = subtitles;
    }

    public static SubtitlesEvent create(String tag, List<Subtitle> subtitles) {
        return new SubtitlesEvent(tag, subtitles);
    }

    public String getTag() {
        return tag;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }
}
