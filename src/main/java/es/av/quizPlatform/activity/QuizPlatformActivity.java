/*
 * Base activity that reports a screen view to Google Analytics on each start and stop. The screen
 * name is "Start-" or "Stop-" followed by the class's canonical name, so subclasses are told apart
 * without extra code. It also shares the img_background setup used by the fragments.
 */
package es.av.quizPlatform.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import es.av.quizPlatform.base.AnalyticsApplication;
import es.av.quizPlatform.util.Configuration;

public abstract class QuizPlatformActivity extends Activity {	
	public static String GA_EVENT_PUBLICITY = "PUBLICITY";
	
	public void eventAnalytics(String eventCategory, String action, String label, Long value) {
	}
	
	@Override
    protected void onStart () {
		super.onStart();
		Log.i(Configuration.TAG, "QuizPlatformActivity onStart");
		// Analytics failures are logged rather than thrown, so the lifecycle always continues;
		// onStop follows the same pattern.
		try {
		AnalyticsApplication application = new AnalyticsApplication();
		Tracker mTracker = application.getDefaultTracker(); 
        mTracker.setScreenName("Start-" + getClass().getCanonicalName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch(Exception e) {
			Log.i(Configuration.TAG, "ANALYTICS ERROR - QuizPlatformActivity onStart" + e, e );
		}
	}
	
	@Override
    protected void onStop () {
		super.onStop();

		Log.i(Configuration.TAG, "QuizPlatformActivity onStop");
		try {
		AnalyticsApplication application = new AnalyticsApplication();
		Tracker mTracker = application.getDefaultTracker(); 
        mTracker.setScreenName("Stop-" + getClass().getCanonicalName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch(Exception e) {
			Log.i(Configuration.TAG, "ANALYTICS ERROR - QuizPlatformActivity onStop" + e , e);
		}
	}

	/**
	 * Same lookup as QuestionFragment.setBackground, but any failure, such as a missing layout or
	 * drawable, leaves the background unchanged.
	 */
	protected void setBackground(int idLayout) {
		try {
			View layout = findViewById(idLayout); 
			int idImg = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("img_background", "drawable", Configuration.getInstance().getActivityReferenceGame().getPackageName());
			Drawable myBackground = Configuration.getInstance().getActivityReferenceGame().getResources().getDrawable(idImg);
			layout.setBackgroundDrawable(myBackground);
			layout.invalidate();
		} catch (Exception e) {}
	}
	
}
