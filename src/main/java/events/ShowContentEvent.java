/*
 * Carries an immutable result built only through its two factories, which tie the flag to the
 * data. withContent gives success true, and withoutContent gives success false with null data.
 */
package events;

import mobi.evraren.errtv.domain.ShowContent;

/**
 * The content opened in a details screen; success is false when there is none.
 */
public class ShowContentEvent {

    private final String tag;
    private final boolean success;
    private final ShowContent data;

    /**
     * The constructor is private so callers cannot pair a flag with data that disagrees with it.
     * withContent does not check its data for null.
     */
    private ShowContentEvent(String tag, boolean success, ShowContent data) {
        this.tag = tag;
        this.success = success;
        this.data = data;
    }

    public static ShowContentEvent withContent(String tag, ShowContent data) {
        return new ShowContentEvent(tag, true, data);
    }

    public static ShowContentEvent withoutContent(String tag) {
        return new ShowContentEvent(tag, false, null);
    }

    public String getTag() {
        return tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public ShowContent getData() {
        return data;
    }
}
