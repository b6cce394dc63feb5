package mobi.evraren.errtv.domain;

import java.io.Serializable;

import y4.c_2;

public class ShowMediaSource implements Serializable {

    @c_2("dash")
    private String dash;

    /**
     * The source is stored without a scheme, so "https:" is prepended.
     */
    public String getDashUrl() {
        return dash != null ? "https:" + dash : null;
    }
}
