/*
 * Maps three system screen broadcasts to the matching ScreenListener callbacks. createIntentFilter
 * gives the filter to register this receiver with, and onReceive dispatches on the action string.
 */
package app.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * This receiver turns screen on, screen off and user present broadcasts into calls on the listener.
 */
public class ScreenReceiver extends BroadcastReceiver {

  public final ScreenListener listener;

  public ScreenReceiver(ScreenListener listener) {
    this.listener = listener;
  }

  /**
   * Screen on and screen off are delivered only to receivers registered in code, so this filter is
   * meant for a runtime registerReceiver call.
   */
  public static IntentFilter createIntentFilter() {
    IntentFilter iFilter = new IntentFilter();
    iFilter.addAction(Intent.ACTION_SCREEN_ON);
    iFilter.addAction(Intent.ACTION_SCREEN_OFF);
    iFilter.addAction(Intent.ACTION_USER_PRESENT);
    return iFilter;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // An action outside these three falls through every branch and calls nothing on the listener.
    String action = intent.getAction();

    if (Intent.ACTION_SCREEN_ON.equals(action)) {
      listener.onScreenOn();
    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
      listener.onScreenOff();
    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
      listener.onUserPresent();
    }
  }

  public interface ScreenListener {
    void onScreenOn();

    void onScreenOff();

    void onUserPresent();
  }
}
