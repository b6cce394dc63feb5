package events;

import mobi.evraren.errtv.domain.Show;

/**
 * The show now on air, or the one selected.
 */
public class ShowEvent {

    private final String tag;
    private final Show show;

    public ShowEvent(String tag, Show show) {
        this.tag = tag;
        this.show = show;
    }

    public String getTag() {
        return tag;
    }

    public Show getShow() {
        return show;
    }
}
