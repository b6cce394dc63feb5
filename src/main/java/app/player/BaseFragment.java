package app.player;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import base.BaseActivity;

/**
 * Base of the app's fragments. One with @Subscribe methods is on the event bus from onCreate (so
 * answers to requests made there arrive) and then while resumed.
 */
public abstract class BaseFragment extends Fragment {

    // Whether the hosting screen shows the up button for this fragment.
    public boolean showsBackButton() {
        return false;
    }

    // True when the fragment handled back itself.
    public boolean onBackPressed() {
        return false;
    }

    // Whether the hosting screen may rotate; otherwise it stays portrait.
    public boolean isAutoRotateEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.setEventBusRegistered(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setEventBusRegistered(this, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseActivity.setEventBusRegistered(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.setEventBusRegistered(this, false);
    }
}
