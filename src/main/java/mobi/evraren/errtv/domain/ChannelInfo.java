/*
 * Gson-mapped channel record holding a name, a DRM version and a token, with plain getters and
 * setters; fields absent from the JSON keep the Java defaults, 0 or null.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ChannelInfo implements Serializable {

    @SerializedName("drmVersion")
    private int drmVersion;

    @SerializedName("jwt")
    private String jwt;

    @SerializedName("name")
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
