package mobi.evraren.errtv.domain;

import java.io.Serializable;

import y4.c_2;

/**
 * Public availability window; 0 is what an absent field gives.
 */
public class ShowMediaPeriod implements Serializable {

    @c_2("publicEnd")
    private long publicEnd;

    @c_2("publicStart")
    private long publicStart;

    public long getPublicEnd() {
        return publicEnd;
    }

    public long getPublicStart() {
        return publicStart;
    }
}
