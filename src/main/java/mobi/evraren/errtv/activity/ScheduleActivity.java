package mobi.evraren.errtv.activity;

import android.os.Bundle;

import app.player.ScheduleFragment;
import base.BaseActivity;

/**
 * The phone's schedule: ScheduleFragment (which reports the screen to analytics) fills the window.
 */
public class ScheduleActivity extends BaseActivity {

    public static final String FRAGMENT_TAG_SCHEDULE = ScheduleActivity.class.getName() + ".FRAGMENT_TAG_SCHEDULE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            addFragment(FRAGMENT_TAG_SCHEDULE, ScheduleFragment.newInstance(), android.R.id.content);
        }
    }
}
