package base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.player.BaseFragment;
import ee.err.tv.etvpluss.R;

/**
 * Base of the app's screens: event bus registration while created (only when enabled and the
 * class has @Subscribe methods), fragment hosting, up navigation and the navigation drawer on back.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // EventBus refuses a subscriber without @Subscribe methods.
    public static boolean hasSubscriberMethods(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    // Puts the subscriber on the bus or takes it off; one without @Subscribe methods stays off.
    public static void setEventBusRegistered(Object subscriber, boolean registered) {
        EventBus bus = EventBus.getDefault();

        if (registered && !bus.isRegistered(subscriber) && hasSubscriberMethods(subscriber)) {
            bus.register(subscriber);
        } else if (!registered && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    // Whether the action bar's up button goes back.
    public boolean isNavigationEnabled() {
        return false;
    }

    // Whether back first closes the open drawer of R.id.drawer_layout.
    public boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isEventBusEnabled()) {
            setEventBusRegistered(this, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setEventBusRegistered(this, false);
    }

    /**
     * Puts the fragment into the container. A BaseFragment also sets the up button and whether the
     * screen may rotate.
     */
    public void addFragment(String tag, Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();

        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(baseFragment.showsBackButton());
            }
            setRequestedOrientation(baseFragment.isAutoRotateEnabled()
                    ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isNavigationEnabled() && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = hasNavigationDrawer() ? findViewById(R.id.drawer_layout) : null;

        if (drawer != null && (drawer.isDrawerOpen(GravityCompat.START) || drawer.isDrawerOpen(GravityCompat.END))) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
