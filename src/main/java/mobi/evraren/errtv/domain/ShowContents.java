/*
 * Gson wrapper for a "data" array of show contents; getData returns the list as deserialized,
 * which is null when the field is absent.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ShowContents implements Serializable {

    @SerializedName("data")
    private List<ShowContent> data;

    public List<ShowContent> getData() {
        return data;
    }
}
