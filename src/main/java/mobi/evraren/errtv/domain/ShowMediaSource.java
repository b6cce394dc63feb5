/*
 * Holds a DASH address stored without its scheme and adds "https:" when it is read.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ShowMediaSource implements Serializable {

    @SerializedName("dash")
    private String dash;

    public String getDashUrl() {
        return dash != null ? "https:" + dash : null;
    }
}
