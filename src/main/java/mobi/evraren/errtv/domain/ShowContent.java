/*
 * Gson-mapped content item of a show, with heading, lead text, media list, photos and schedule
 * start. Each getter reduces the lists to one value: the first media, or a URL from the first
 * photo chosen by an ordered list of type keys. Text getters return "" instead of null.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ShowContent implements Serializable {

    @SerializedName("heading")
    private String heading;

    @SerializedName("id")
    private long id;

    @SerializedName("lead")
    private String lead;

    @SerializedName("medias")
    private List<ShowMedia> medias;

    @SerializedName("parentContentId")
    private long parentContentId;

    @SerializedName("photos")
    private List<ShowPhoto> photos;

    @SerializedName("scheduleStart")
    private long scheduleStart;

    /**
     * Fills the schedule start only while it is still 0, so a value from the JSON is never
     * overwritten.
     */
    public void fixScheduleStart(long scheduleStart) {
        if (this.scheduleStart == 0) {
            this.scheduleStart = scheduleStart;
        }
    }

    /**
     * Only the literal "<p>" and "</p>" tags are removed; other markup stays in the text, and a
     * null lead gives "".
     */
    public String getDescription() {
        return lead != null ? lead.replace("<p>", "").replace("</p>", "") : "";
    }

    public long getId() {
        return id;
    }

    /**
     * The threshold is strict: a width of 401 picks the large image, while 400 picks the small
     * one.
     */
    public String getImage(int width, int height) {
        return width > 400 ? getLargeImage() : getSmallImage();
    }

    /**
     * The keys are tried in list order against the first photo only; the result is null when there
     * are no photos or none of the keys is present.
     */
    public String getLargeImage() {
        List<String> photoTypes = new ArrayList<>();
        photoTypes.add("17");
        photoTypes.add("6");
        photoTypes.add("26");
        photoTypes.add("8");
        return photos != null && photos.size() > 0 ? photos.get(0).getPhoto(photoTypes) : null;
    }

    /**
     * Only the first media counts; a null or empty list gives null.
     */
    public ShowMedia getMedia() {
        return medias != null && medias.size() > 0 ? medias.get(0) : null;
    }

    public long getParentContentId() {
        return parentContentId;
    }

    public long getScheduleStart() {
        return scheduleStart;
    }

    public String getSmallImage() {
        List<String> photoTypes = new ArrayList<>();
        photoTypes.add("81");
        photoTypes.add("60");
        photoTypes.add("8");
        return photos != null && photos.size() > 0 ? photos.get(0).getPhoto(photoTypes) : null;
    }

    public String getTitle() {
        return heading != null ? heading : "";
    }
}
