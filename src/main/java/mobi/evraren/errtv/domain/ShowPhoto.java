/*
 * Gson-mapped photo keyed by type; getPhoto picks one URL by walking the caller's preference list.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class ShowPhoto implements Serializable {

    @SerializedName("photoTypes")
    private Map<String, ShowPhotoType> photoTypes;

    /**
     * Returns the URL of the first preferred key found in the map, even when that URL is null,
     * without trying later keys. A null map, or no matching key, gives null.
     */
    public String getPhoto(List<String> preferredTypes) {
        if (photoTypes != null) {
            for (String type : preferredTypes) {
                ShowPhotoType photoType = photoTypes.get(type);
                if (photoType != null) {
                    return photoType.getUrl();
                }
            }
        }

        return null;
    }
}
