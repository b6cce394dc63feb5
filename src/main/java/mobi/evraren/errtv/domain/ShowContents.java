package mobi.evraren.errtv.domain;

import java.io.Serializable;
import java.util.List;

import y4.c_2;

/**
 * Wrapper for a list response under "data"; the list may be null.
 */
public class ShowContents implements Serializable {

    @c_2("data")
    private List<ShowContent> data;

    public List<ShowContent> getData() {
        return data;
    }
}
