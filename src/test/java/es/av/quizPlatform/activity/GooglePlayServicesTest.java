/*
 * Drives the Google Play screens: the social page of MenuActivityGP, the client handling of
 * MenuActivityGP2 across stop and start, the no-network page, and RecordGPActivity's score
 * submission and leaderboard display. Each test resets the Leaderboards record and stores a
 * nickname first, and most start from AppTestSupport.launch(). Because sign-in and leaderboard
 * work is posted to the main looper, each action is followed by idle() before views or submitted
 * scores are checked.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Leaderboards;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.util.Configuration;

/** Sign-in on the social page of the Google Play menu, and the leaderboard of RecordGPActivity. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayServicesTest {

	@Before
	public void setUp() {
		// Clears the submitted scores, so one test's submission can't satisfy another test's
		// assertNull.
		Leaderboards.reset();
		// With a nickname stored, launch() leads to the Google Play menu rather than the nickname
		// screen, which the first test casts its result to.
		AppTestSupport.storeNickName("Walker");
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted sign-in and connection callbacks
		// land before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void socialPageSignsInAndSignOutReturnsToTheSignInButton() throws Exception {
		MenuActivityGP menu = AppTestSupport.start(AppTestSupport.launch());

		// The menu opens already signed in, so the main social screen shows and the sign-in screen
		// is hidden.
		assertEquals(View.VISIBLE, visibility(menu, R.id.screen_main));
		assertEquals(View.GONE, visibility(menu, R.id.screen_sign_in));

		menu.findViewById(R.id.button_sign_out).performClick();
		idle();
		assertEquals(View.VISIBLE, visibility(menu, R.id.screen_sign_in));
		assertEquals(View.GONE, visibility(menu, R.id.screen_main));

		menu.findViewById(R.id.button_sign_in).performClick();
		idle();
		assertEquals(View.VISIBLE, visibility(menu, R.id.screen_main));
		assertEquals(View.GONE, visibility(menu, R.id.screen_sign_in));
	}

	/** The Google Play client that the one-screen menu holds. */
	private static GoogleApiClient client(MenuActivityGP2 menu) throws Exception {
		// The client is read by reflection from the private field mGoogleApiClient, so renaming
		// that field breaks these tests.
		Field f = MenuActivityGP2.class.getDeclaredField("mGoogleApiClient");
		f.setAccessible(true);
		return (GoogleApiClient) f.get(menu);
	}

	@Test
	public void aClientLeftConnectingIsDroppedAndTheLastGoesWithTheMenu() throws Exception {
		// The one-screen menu, stopped and started again before the sign-in ends.
		AppTestSupport.launch();
		// create().start() without resume leaves the first client connecting; the looper is not
		// idled yet, so it has not connected.
		ActivityController<MenuActivityGP2> menu = Robolectric.buildActivity(MenuActivityGP2.class).create().start();
		GoogleApiClient first = client(menu.get());
		// Stopping and starting again before idling must drop the unfinished client and place a
		// new one in the field; only the new one connects.
		menu.stop().start();
		idle();
		assertFalse(first.isConnected());
		GoogleApiClient last = client(menu.get());
		assertTrue(last.isConnected());
		// Tearing the menu down through destroy must disconnect the client it held last.
		menu.resume().pause().stop().destroy();
		assertFalse(last.isConnected());
	}

	@Test
	public void socialPageWithoutNetworkAsksForInternet() throws Exception {
		Intent next = AppTestSupport.launch();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is removed before the menu is created, so the menu sees no connection
		// from its first check.
		shadowOf(cm).setActiveNetworkInfo(null);

		MenuActivityGP menu = AppTestSupport.start(next);

		assertEquals(View.VISIBLE, visibility(menu, R.id.screen_internetrequired));
		assertEquals(View.GONE, visibility(menu, R.id.screen_main));
		assertEquals(View.GONE, visibility(menu, R.id.screen_sign_in));
	}

	private RecordGPActivity openRecordGP(Intent intent) throws Exception {
		AppTestSupport.launch();
		// launch() runs first so the configuration (and with it the leaderboard id) is loaded;
		// idle() lets the posted submission and leaderboard start run.
		RecordGPActivity activity = Robolectric.buildActivity(RecordGPActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void recordGPSubmitsTheScoreToTheConfiguredLeaderboardAndOpensIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordGPActivity.class)
				.putExtra(RecordGPActivity.BUNDLE_REGISTER_RECORD, 1234);
		RecordGPActivity activity = openRecordGP(intent);
		ShadowActivity shadow = shadowOf(activity);
		String board = Configuration.getInstance().getPropertyValue("game.gp.leaderboard");

		assertEquals(Long.valueOf(1234), Leaderboards.getSubmittedScore(board));
		ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
		// The leaderboard is started for a result with request code 0, and the intent names the
		// configured board.
		assertEquals(0, shown.requestCode);
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shown.intent.getAction());
		assertEquals(board, shown.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

		// Leaving the leaderboard closes the screen.
		shadow.receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
		// A cancelled result from the leaderboard finishes RecordGPActivity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recordGPWithoutAScoreOnlyShowsTheLeaderboard() throws Exception {
		// Without the BUNDLE_REGISTER_RECORD extra nothing is submitted, yet the leaderboard is
		// still shown.
		ShadowActivity shadow = shadowOf(openRecordGP(new Intent(RuntimeEnvironment.getApplication(), RecordGPActivity.class)));

		assertNull(Leaderboards.getSubmittedScore(Configuration.getInstance().getPropertyValue("game.gp.leaderboard")));
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shadow.getNextStartedActivityForResult().intent.getAction());
	}
}
