package app.base;

import base.BaseActivity;

/**
 * A BaseActivity with the event bus enabled.
 */
public abstract class EventBusActivity extends BaseActivity {

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
