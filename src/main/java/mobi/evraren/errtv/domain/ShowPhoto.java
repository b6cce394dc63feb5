package mobi.evraren.errtv.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import y4.c_2;

public class ShowPhoto implements Serializable {

    @c_2("photoTypes")
    private Map<String, ShowPhotoType> photoTypes;

    /**
     * Walks preferredTypes in order and returns the first matching URL, or null.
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
