/*
 * Turns media-control broadcasts into ActionListener calls: the static factories build intents
 * with ACTION_MEDIA and an integer key, createIntentFilter matches that action for registration,
 * and onReceive maps each key to one listener method.
 */
package app.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MediaActionReceiver extends BroadcastReceiver {
  public static final String ACTION_MEDIA = MediaActionReceiver.class.getName() + ".ACTION_MEDIA";
  public static final String EXTRA_KEY = MediaActionReceiver.class.getName() + ".EXTRA_KEY";

  /**
   * Receives every decoded action; onReceive calls it directly, so it must be non-null.
   */
  public final ActionListener listener;

  public MediaActionReceiver(ActionListener listener) {
    this.listener = listener;
  }

  public static Intent createPlayIntent() {
    return createIntent(2);
  }

  public static Intent createNextIntent() {
    return createIntent(3);
  }

  public static Intent createStopIntent() {
    return createIntent(1);
  }

  // key codes: 1 = stop, 2 = play, 3 = next
  public static Intent createIntent(int key) {
    Intent intent = new Intent();
    intent.setAction(ACTION_MEDIA);
    intent.putExtra(EXTRA_KEY, key);
    return intent;
  }

  public static IntentFilter createIntentFilter() {
    IntentFilter iFilter = new IntentFilter();
    iFilter.addAction(ACTION_MEDIA);
    return iFilter;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ACTION_MEDIA.equals(intent.getAction())) {
      // A missing extra reads as 0, which falls to the default branch, so an intent without a key
      // is ignored.
      int key = intent.getIntExtra(EXTRA_KEY, 0);

      switch (key) {
        case 2:
          listener.onPlaybackResumed();
          break;
        case 3:
          listener.onNext();
          break;
        // Key 1, the stop intent, is reported as onPlaybackPaused, since the listener has no
        // separate stop callback.
        case 1:
          listener.onPlaybackPaused();
          break;
        default:
          break;
      }
    }
  }

  public interface ActionListener {
    void onPlaybackResumed();

    void onNext();

    void onPlaybackPaused();
  }
}
