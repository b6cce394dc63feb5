package app.player2;

import java.io.Serializable;

/**
 * This is a serializable, immutable playback state: whether the player was playing, its position
 * in milliseconds and the time it was saved at.
 */
public class TimeRange implements Serializable {

  public final long positionMs;
  public final long savedAtMs;
  public final boolean playWhenReady;

  public TimeRange(boolean playWhenReady, long positionMs, long savedAtMs) {
    this.playWhenReady = playWhenReady;
    this.positionMs = positionMs;
    this.savedAtMs = savedAtMs;
  }

  public long getPosition() {
    return positionMs;
  }

  public long getSavedAtMs() {
    return savedAtMs;
  }

  public boolean isPlayWhenReady() {
    return playWhenReady;
  }
}
