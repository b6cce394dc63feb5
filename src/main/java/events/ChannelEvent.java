/*
 * Holds the tag given with the request, whether loading succeeded, and the channel info. All three
 * fields are final and set only in the constructor.
 */
package events;

import mobi.evraren.errtv.domain.ChannelInfo;

/**
 * Answer to ApiClient.loadChannelInfo.
 */
public class ChannelEvent {

    private final String tag;
    private final boolean success;
    private final ChannelInfo channelInfo;

    public ChannelEvent(String tag, boolean success, ChannelInfo channelInfo) {
        this.tag = tag;
        this.success = success;
        this.channelInfo = channelInfo;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
