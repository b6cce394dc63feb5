package mobi.evraren.errtv.domain;

import java.io.Serializable;

import y4.c_2;

/**
 * One image variant's URL.
 */
public class ShowPhotoType implements Serializable {

    @c_2("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
