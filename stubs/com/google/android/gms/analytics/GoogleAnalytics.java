// Stand-in for Google Analytics: hands out Trackers that log each hit (nothing is sent anywhere).
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** The context may be null: the stand-in does not use it. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource id may be 0. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
