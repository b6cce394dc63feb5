package events;

/**
 * Result of a geoblock check: geoblocked means outside Estonia, complete that the check finished.
 */
public class GeoblockEvent {

    private final String tag;
    private final boolean geoblocked;
    private final boolean complete;

    public GeoblockEvent(String tag, boolean geoblocked, boolean complete) {
        this.tag = tag;
        this.geoblocked = geoblocked;
        this.complete = complete;
    }

    public String getTag() {
        return tag;
    }

    public boolean isGeoblocked() {
        return geoblocked;
    }

    public boolean isComplete() {
        return complete;
    }
}
