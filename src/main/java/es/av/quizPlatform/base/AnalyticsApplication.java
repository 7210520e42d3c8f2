/*
 * Application that lazily builds one Google Analytics tracker from the global_tracker XML resource
 * of the game's package, using the game activity from Configuration as context.
 */
package es.av.quizPlatform.base;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import es.av.quizPlatform.util.Configuration;

public class AnalyticsApplication extends Application {

	  private static Tracker mTracker;

	  /**
	   * Synchronized so that concurrent first calls create only one tracker. The field is static,
	   * so every instance returns that same tracker.
	   */
	  synchronized public Tracker getDefaultTracker() {
	    if (mTracker == null) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(Configuration.getInstance().getActivityReferenceGame());
	      // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
	      int id = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("global_tracker", "xml", Configuration.getInstance().getActivityReferenceGame().getPackageName());
	      mTracker = analytics.newTracker(id);
	    }
	    return mTracker;
	  }
	}
