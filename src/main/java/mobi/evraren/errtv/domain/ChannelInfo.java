package mobi.evraren.errtv.domain;

import java.io.Serializable;

import y4.c_2;

/**
 * Channel data with its DRM version, token and name, mapped by the annotated field names.
 */
public class ChannelInfo implements Serializable {

    @c_2("drmVersion")
    private int drmVersion;

    @c_2("jwt")
    private String jwt;

    @c_2("name")
    private String name;

    public int getDrmVersion() {
        return drmVersion;
    }

    public String getJwt() {
        return jwt;
    }

    public String getName() {
        return name;
    }

    public void setDrmVersion(int drmVersion) {
        this.drmVersion = drmVersion;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setName(String name) {
        this.name = name;
    }
}
