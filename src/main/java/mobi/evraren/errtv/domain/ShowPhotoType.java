/*
 * Gson-mapped single photo variant holding only its URL.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ShowPhotoType implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
