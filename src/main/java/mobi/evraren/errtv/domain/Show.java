/*
 * Maps a schedule entry with its time range, names, geoblock flags and a list of contents. Every
 * content-derived getter reads only the first content and falls back to null, 0 or "" when the
 * list is null or empty. fix copies the entry's start time into that first content only when the
 * content has no schedule start of its own.
 */
package mobi.evraren.errtv.domain;

import locale.Locales;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

// Has general info of the show as well as media content
public class Show implements Serializable {

    @SerializedName("catchupGeoblocked")
    private boolean catchupGeoblocked;

    @SerializedName("contents")
    private List<ShowContent> contents;

    @SerializedName("endTime")
    private long endTime;

    @SerializedName("mediaExist")
    private boolean mediaExist;

    @SerializedName("name")
    private String name;

    @SerializedName("nameRu")
    private String nameRu;

    @SerializedName("seriesId")
    private long seriesId;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("streamGeoblocked")
    private boolean streamGeoblocked;


    /**
     * For example, with content scheduleStart 0 and startTime 1000 the content gets 1000; a
     * nonzero content value is kept.
     */
    public void fix()
    {
        if (contents != null && contents.size() > 0) {
            contents.get(0).fixScheduleStart(startTime);
        }
    }

    public ShowContent getContent() {
        return contents != null && contents.size() > 0 ? contents.get(0) : null;
    }

    public long getContentId() {
        return contents != null && contents.size() > 0 ? contents.get(0).getId() : 0;
    }

    public String getDescription() {
        return contents != null && contents.size() > 0 ? contents.get(0).getDescription() : "";
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The width and height go to the first content, which picks its large or small image.
     */
    public String getImage(int width, int height) {
        return contents != null && contents.size() > 0 ? contents.get(0).getImage(width, height) : null;
    }

    public String getLargeImage() {
        return contents != null && contents.size() > 0 ? contents.get(0).getLargeImage() : null;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public String getSmallImage() {
        return contents != null && contents.size() > 0 ? contents.get(0).getSmallImage() : null;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return getTitle(Locales.appLocale);
    }

    /**
     * The Russian name is used only when the locale's country is "RU" and nameRu is non-empty.
     * Locale("ru", "RU") gives nameRu, but Locale("ru") has an empty country and gives name. A
     * null name becomes "".
     */
    public String getTitle(Locale locale) {
        if ("RU".equals(locale.getCountry()) && nameRu != null && nameRu.length() > 0) {
            return nameRu;
        } else {
            return name != null ? name : "";
        }
    }

    public boolean hasMedia() {
        return mediaExist;
    }

    public boolean isStreamGeoblocked() {
        return streamGeoblocked;
    }
}
