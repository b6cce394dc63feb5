package app.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * This receiver turns headset plug broadcasts into calls on the listener.
 */
public class HeadsetReceiver extends BroadcastReceiver {

  public final HeadsetListener listener;

  public HeadsetReceiver(HeadsetListener listener) {
    this.listener = listener;
  }

  public static IntentFilter createIntentFilter() {
    return new IntentFilter(Intent.ACTION_HEADSET_PLUG);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The sticky broadcast delivered on registration reports the old state, not a change.
    if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || isInitialStickyBroadcast()) {
      return;
    }

    if (intent.getIntExtra("state", 0) == 1) {
      listener.onHeadsetPlugged();
    } else {
      listener.onHeadsetUnplugged();
    }
  }

  public interface HeadsetListener {
    void onHeadsetPlugged();

    void onHeadsetUnplugged();
  }
}
