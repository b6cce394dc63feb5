package analytics;

import android.util.Log;

/**
 * Stands in for the analytics service's tracker: logs each tracked screen name.
 */
public class AnalyticsTracker {

    public final String appId;

    public AnalyticsTracker(String appId) {
        this.appId = appId;
    }

    public void trackPage(String page) {
        Log.i("Analytics", appId + ": " + page);
    }
}
