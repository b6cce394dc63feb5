package mobi.evraren.errtv.domain;

import java.io.Serializable;

import util.DateUtils;

import org.joda.time.DateTime;

import y4.c_2;

public class ShowMedia implements Serializable {

    @c_2("activePeriod")
    private ShowMediaPeriod activePeriod;

    @c_2("jwt")
    private String jwt;

    @c_2("skd")
    private String skd;

    @c_2("src")
    private ShowMediaSource src;

    public ShowMediaPeriod getActivePeriod() {
        return activePeriod;
    }

    public String getJwt() {
        return jwt;
    }

    /**
     * A missing active period gives time 0 to DateUtils instead of a null result.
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
     * DRM is assumed exactly when a non-empty token is present; skd is not checked.
     */
    public boolean hasDrm() {
        return jwt != null && !jwt.isEmpty();
    }
}
