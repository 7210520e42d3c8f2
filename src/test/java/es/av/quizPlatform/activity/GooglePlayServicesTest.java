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
import android.support.v4.app.FragmentPagerAdapter;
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
		Leaderboards.reset();
		AppTestSupport.storeNickName("Walker");
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void socialPageSignsInAndSignOutReturnsToTheSignInButton() throws Exception {
		MenuActivityGP menu = AppTestSupport.start(AppTestSupport.launch());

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

	/** The Google Play client that a menu or its social page holds. */
	private static GoogleApiClient client(Object owner) throws Exception {
		Field f = owner.getClass().getDeclaredField("mGoogleApiClient");
		f.setAccessible(true);
		return (GoogleApiClient) f.get(owner);
	}

	@Test
	public void aClientLeftConnectingIsDroppedAndTheLastGoesWithTheMenu() throws Exception {
		// The social page: signed out, Sign in, then the arrow to the page before the sign-in ends.
		ActivityController<MenuActivityGP> gp = Robolectric.buildActivity(MenuActivityGP.class, AppTestSupport.launch()).setup();
		idle();
		Field adapter = MenuActivityGP.class.getDeclaredField("mAppSectionsPagerAdapter");
		adapter.setAccessible(true);
		Object social = ((FragmentPagerAdapter) adapter.get(null)).getItem(1);
		gp.get().findViewById(R.id.button_sign_out).performClick();
		gp.get().findViewById(R.id.button_sign_in).performClick();
		GoogleApiClient first = client(social);
		gp.get().findViewById(R.id.arrow_right_nav).performClick();
		idle();
		assertFalse(first.isConnected());
		GoogleApiClient last = client(social);
		assertTrue(last.isConnected());
		gp.pause().stop().destroy();
		assertFalse(last.isConnected());

		// The one-screen menu, stopped and started again before the sign-in ends.
		ActivityController<MenuActivityGP2> gp2 = Robolectric.buildActivity(MenuActivityGP2.class).create().start();
		first = client(gp2.get());
		gp2.stop().start();
		idle();
		assertFalse(first.isConnected());
		last = client(gp2.get());
		assertTrue(last.isConnected());
		gp2.resume().pause().stop().destroy();
		assertFalse(last.isConnected());
	}

	@Test
	public void socialPageWithoutNetworkAsksForInternet() throws Exception {
		Intent next = AppTestSupport.launch();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		MenuActivityGP menu = AppTestSupport.start(next);

		assertEquals(View.VISIBLE, visibility(menu, R.id.screen_internetrequired));
		assertEquals(View.GONE, visibility(menu, R.id.screen_main));
		assertEquals(View.GONE, visibility(menu, R.id.screen_sign_in));
	}

	private RecordGPActivity openRecordGP(Intent intent) throws Exception {
		AppTestSupport.launch();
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
		assertEquals(0, shown.requestCode);
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shown.intent.getAction());
		assertEquals(board, shown.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

		// Leaving the leaderboard closes the screen.
		shadow.receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recordGPWithoutAScoreOnlyShowsTheLeaderboard() throws Exception {
		ShadowActivity shadow = shadowOf(openRecordGP(new Intent(RuntimeEnvironment.getApplication(), RecordGPActivity.class)));

		assertNull(Leaderboards.getSubmittedScore(Configuration.getInstance().getPropertyValue("game.gp.leaderboard")));
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shadow.getNextStartedActivityForResult().intent.getAction());
	}
}
