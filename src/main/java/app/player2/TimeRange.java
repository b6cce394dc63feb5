package app.player2;

import java.io.Serializable;

/**
 * This is a serializable, immutable time window in milliseconds. No check ensures startMs <=
 * endMs.
 */
public class TimeRange implements Serializable {

  public final long startMs;
  public final long endMs;
  public final boolean enabled;

  public TimeRange(boolean enabled, long startMs, long endMs) {
    this.enabled = enabled;
    this.startMs = startMs;
    this.endMs = endMs;
  }

  public long getStartMs() {
    return startMs;
  }

  public long getEndMs() {
    return endMs;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
