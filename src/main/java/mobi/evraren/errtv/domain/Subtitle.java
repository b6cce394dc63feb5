/*
 * Value type for one subtitle choice, identified by language, group and track. Two subtitles are
 * equal when all three fields match.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;
import java.util.Objects;

public class Subtitle implements Serializable {

    /**
     * The fields are public and mutable, so changing a field of a subtitle already stored in a
     * hash set or map breaks lookups.
     */
    public String language;
    public int group;
    public int track;

    public Subtitle(String language, int group, int track) {
        this.language = language;
        this.group = group;
        this.track = track;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Subtitle subtitle = (Subtitle) o;

        return group == subtitle.group
                && track == subtitle.track
                && Objects.equals(language, subtitle.language);
    }

    public int getGroup() {
        return group;
    }

    public String getLanguage() {
        return language;
    }

    public int getTrack() {
        return track;
    }

    /**
     * Hashes the language only, which stays consistent with equals because equal subtitles share a
     * language. Subtitles that differ only in group or track share a hash bucket but still compare
     * unequal.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(language);
    }

}
