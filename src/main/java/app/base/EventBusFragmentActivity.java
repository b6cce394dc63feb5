package app.base;

import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import base.BaseActivity;
import ee.err.tv.etvpluss.R;

/**
 * FragmentActivity base of the TV full-screen players (platform leanback fragments next to support
 * fragments): on the event bus while created when it has @Subscribe methods; back first closes the
 * open drawer of R.id.drawer_layout when it has one.
 */
public abstract class EventBusFragmentActivity extends FragmentActivity {

    public abstract boolean hasNavigationDrawer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.setEventBusRegistered(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.setEventBusRegistered(this, false);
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
