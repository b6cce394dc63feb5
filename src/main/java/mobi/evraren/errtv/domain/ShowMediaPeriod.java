/*
 * Gson-mapped availability window of a media item; both bounds stay 0 when the JSON omits them.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ShowMediaPeriod implements Serializable {

    @SerializedName("publicEnd")
    private long publicEnd;

    @SerializedName("publicStart")
    private long publicStart;

    public long getPublicEnd() {
        return publicEnd;
    }

    public long getPublicStart() {
        return publicStart;
    }
}
