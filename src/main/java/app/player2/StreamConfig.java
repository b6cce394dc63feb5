/*
 * Immutable stream settings; VideoPlayer copies the url, the live and DRM flags and the label from
 * it.
 */
package app.player2;

public class StreamConfig {

  public final String url;
  public final boolean live;
  public final boolean drmRequired;
  public final String label;
  public final boolean autoPlay;

  public StreamConfig(String url, boolean live, boolean drmRequired, String label, boolean autoPlay) {
    // streams are always requested over HTTPS
    this.url = url.replace("http:/", "https:/");
    this.live = live;
    this.drmRequired = drmRequired;
    this.label = label;
    this.autoPlay = autoPlay;

  }

  public boolean isAutoPlay() {
    return autoPlay;
  }

  public String getLabel() {
    return label;
  }

  public String getUrl() {
    return url;
  }

  public boolean isLive() {
    return live;
  }

  public boolean isDrmRequired() {
    return drmRequired;
  }
}
