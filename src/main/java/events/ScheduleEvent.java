package events;

import java.util.List;

import mobi.evraren.errtv.domain.Show;

/**
 * Answer to ApiClient.loadSchedule: one day's shows, or success false and no shows.
 */
public class ScheduleEvent {

    private final String tag;
    private final boolean success;
    private final List<Show> shows;

    public ScheduleEvent(String tag, boolean success, List<Show> shows) {
        this.tag = tag;
        this.success = success;
        this.shows = shows;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Show> getShows() {
        return shows;
    }
}
