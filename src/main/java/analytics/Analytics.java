package analytics;

import android.content.Context;

/**
 * Stands in for the analytics service: hands out a tracker that only logs.
 */
public class Analytics {

    public static AnalyticsTracker getTracker(Context context) {
        return new AnalyticsTracker(context.getPackageName());
    }
}
