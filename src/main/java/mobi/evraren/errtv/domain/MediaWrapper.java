/*
 * Serializable record of one media item's id, title, description, image URI, start date and expiry
 * date, all held as strings.
 */
package mobi.evraren.errtv.domain;

import java.io.Serializable;

public class MediaWrapper implements Serializable {

    public String showId;
    public String title;
    public String description;
    public String imageUri;
    public String startDate;
    public String expiryDate;

}
