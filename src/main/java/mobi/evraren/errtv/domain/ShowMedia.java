/*
 * Gson-mapped media of a content item, holding its active period, stream source and the tokens
 * used for protected playback. Expiry handling reads getPublicToDate, and hasDrm reports whether a
 * token is present.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;

import util.DateUtils;

import org.joda.time.DateTime;

import com.google.gson.annotations.SerializedName;

public class ShowMedia implements Serializable {

    @SerializedName("activePeriod")
    private ShowMediaPeriod activePeriod;

    @SerializedName("jwt")
    private String jwt;

    @SerializedName("skd")
    private String skd;

    @SerializedName("src")
    private ShowMediaSource src;

    public ShowMediaPeriod getActivePeriod() {
        return activePeriod;
    }

    public String getJwt() {
        return jwt;
    }

    /**
     * A missing active period is converted as 0 by DateUtils.toDateTime instead of returning null.
     */
    public DateTime getPublicToDate() {
        return DateUtils.toDateTime(activePeriod != null ? activePeriod.getPublicEnd() : 0);
    }

    public String getSkd() {
        return skd;
    }

    public ShowMediaSource getSource() {
        return src;
    }

    /**
     * DRM is assumed exactly when the jwt is non-null and non-empty; an empty string counts as no
     * DRM.
     */
    public boolean hasDrm() {
        return jwt != null && !jwt.isEmpty();
    }
}
