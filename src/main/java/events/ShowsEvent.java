/*
 * Holds a request tag, a success flag and the episode list, all final. The constructor does not
 * tie the flag to the list, so callers set each one independently.
 */
package events;

import java.util.List;

import mobi.evraren.errtv.domain.ShowContent;

/**
 * Answer to ApiClient.loadPastShows: a parent's episodes in a date range, newest first.
 */
public class ShowsEvent {

    private final String tag;
    private final boolean success;
    private final List<ShowContent> data;

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getData.
     */
    public ShowsEvent(String tag, boolean success, List<ShowContent> data) {
        this.tag = tag;
        this.success = success;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<ShowContent> getData() {
        return data;
    }
}
