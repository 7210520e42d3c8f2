/*
 * Robolectric tests of the ranking screens against a real QuizSecureServer, which is started fresh
 * on local port 18765 before each test and stopped after it. Each test first seeds rankings
 * through the app's own controller singleton (getScorePosition for totals, getRealTimeScore for
 * real-time scores). It then opens the records screen from the menu, plays a one-player game to
 * its end dialog, or taps the real-time records button. Finally it checks list rows, row
 * highlights, end-dialog positions, the level toast and the level kept in Configuration.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.ctrl.ServerDroidSecureCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.fenvomex.games.server.QuizSecureServer;

/** Rankings from the game server: the menu's scores, the end of a game and the real-time records. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private QuizSecureServer server;

	@Before
	public void setUp() throws Exception {
		server = QuizSecureServer.start(18765);
		Context app = RuntimeEnvironment.getApplication();
		// The SIM country is fixed to "es" so every test sees the same telephony country.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("es");
	}

	@After
	public void tearDown() {
		// The field can be null because the server-down test stops the server itself and clears
		// the field, so it is not stopped twice.
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the game from its launcher, with a stored nickname or none, and returns the next screen's Intent. */
	private static Intent launch(String nickName) throws Exception {
		// With a null nickname nothing is stored and the game runs without one, which the
		// no-nickname test relies on to get "--" positions.
		if (nickName != null) {
			AppTestSupport.storeNickName(nickName);
		}
		return AppTestSupport.launch();
	}

	private static ServerDroidSecureCtrl server() {
		return ServerDroidSecureCtrl.getInstance();
	}

	private static String game() {
		return Configuration.getInstance().getGameName();
	}

	private static String me() {
		return Configuration.getInstance().getUid();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the menu from the launcher's Intent, taps the scores button, waits for the Intent
	 * that tap started and starts that records screen.
	 */
	private static RecordActivity clickScores(Intent menuIntent) throws Exception {
		MenuActivityGP menu = AppTestSupport.start(menuIntent);
		menu.findViewById(R.id.btnScore).performClick();
		return AppTestSupport.start(AppTestSupport.waitForNextActivity());
	}

	@Test
	public void menuScoresListTheRankingWithThePlayersRowsHighlighted() throws Exception {
		Intent menu = launch("Walker");
		server().getScorePosition(game(), me(), "Walker", 20);
		server().getScorePosition(game(), "fr-7", "Rival", 90);
		// The upper-cased uid is submitted as its own entry, so the server holds three scores: 20,
		// 90 and 40.
		server().getScorePosition(game(), me().toUpperCase(), "Walker", 40);

		RecordActivity records = clickScores(menu);

		ListView list = (ListView) records.findViewById(R.id.listview);
		assertEquals(3, list.getCount());
		// Rows are sorted by score from high to low (90, 40, 20), with positions 1 to 3; both
		// Walker rows are red and the rival's row has no background.
		String[][] expected = { { "1", "Rival", "90" }, { "2", "Walker", "40" }, { "3", "Walker", "20" } };
		for (int i = 0; i < expected.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.position));
			assertEquals(expected[i][1], text(row, R.id.nickname));
			assertEquals(expected[i][2], text(row, R.id.score));
			if (i == 0) {
				assertNull(row.getBackground());
			} else {
				assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
			}
		}
	}

	@Test
	public void menuScoresWithTheServerDownShowTheConnectionError() throws Exception {
		Intent menu = launch("Walker");
		// Stopping the server before the tap makes the records request fail; clearing the field
		// keeps tearDown from stopping it again.
		server.stop();
		server = null;

		RecordActivity records = clickScores(menu);

		assertEquals(View.GONE, records.findViewById(R.id.listview).getVisibility());
		assertEquals(View.VISIBLE, records.findViewById(R.id.errorText).getVisibility());
		// The error view carries the failed connection's message.
		assertTrue(text(records.getWindow().getDecorView(), R.id.errorText).contains("Connection refused"));
	}

	/** Plays a one-player game: one right answer (5 points), then every life lost; returns the end dialog. */
	private static View playAndLose() throws Exception {
		Game.newGame(Game.GameType.ONEPLAYER);
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class).setup();
		QuestionActivity activity = controller.get();
		// One right answer scores 5 points; failOption is then repeated until no lives remain,
		// which ends the game.
		activity.successOption();
		while (Game.getInstance().getLifes() > 0) {
			activity.failOption();
		}
		// A one-element array lets the anonymous Callable hand the dialog back, since it can only
		// capture effectively final locals.
		final Dialog[] end = new Dialog[1];
		// Polls until the latest dialog is the end dialog, recognised by its world-ranking view.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				end[0] = ShadowDialog.getLatestDialog();
				return end[0] != null && end[0].findViewById(R.id.bestWorldRankingText) != null;
			}
		});
		// The activity is torn down before returning; the dialog's decor view is still read
		// afterwards.
		controller.pause().stop().destroy();
		return end[0].getWindow().getDecorView();
	}

	@Test
	public void endOfAGameRecordsTheScoreAndShowsBestAndCurrentWorldPosition() throws Exception {
		launch("Walker");
		server().getScorePosition(game(), "fr-7", "Rival", 90);
		// With 90 and 50 already stored, the player's best (50) ranks 2nd and the new 5 points
		// rank 3rd.
		server().getScorePosition(game(), me(), "Walker", 50);

		View end = playAndLose();

		assertEquals("2", text(end, R.id.bestWorldRankingText));
		assertEquals("3", text(end, R.id.worldRankingTxt));
		// A lookup with score 0 returns the ranking; its third entry is this game's 5 points,
		// after 90 and 50.
		assertEquals(5, server().getScorePosition(game(), me(), "Walker", 0).get(2).getScore().intValue());
	}

	@Test
	public void endOfAGameWithoutNicknameShowsNoPositionsAndRecordsNothing() throws Exception {
		launch(null);

		View end = playAndLose();

		assertEquals("--", text(end, R.id.bestWorldRankingText));
		assertEquals("--", text(end, R.id.worldRankingTxt));
		// Without a nickname no score reaches the server, so the player's list is empty.
		assertEquals(0, server().getScorePosition(game(), me(), null, 0).size());
	}

	@Test
	public void socialRealTimeRecordsShowAndStoreTheServersLevel() throws Exception {
		Intent menuIntent = launch("Walker");
		server().getRealTimeScore(game(), me(), "Walker", 250);
		server().getRealTimeScore(game(), "fr-7", "Rival", 80);
		ActivityController<MenuActivityGP> controller = Robolectric.buildActivity(MenuActivityGP.class, menuIntent).setup();
		MenuActivityGP menu = controller.get();

		menu.findViewById(R.id.button_records_realtime).performClick();
		Intent records = AppTestSupport.waitForNextActivity();

		assertEquals(RecordActivity.class.getName(), records.getComponent().getClassName());
		// The server's answer sets level 3, both in the toast and in Configuration.
		assertEquals(menu.getString(R.string.gp_match_levelobtained, 3), ShadowToast.getTextOfLatestToast());
		assertEquals(3, Configuration.getInstance().getGooglePlayLevel());
		ListView list = (ListView) AppTestSupport.start(records).findViewById(R.id.listview);
		assertEquals("250", text(list.getAdapter().getView(0, null, list), R.id.score));
		// Back from the records, the social page shows the new level.
		controller.pause().stop().restart().start().resume();
		assertEquals(menu.getString(R.string.current_level_line2, 3), text(menu.getWindow().getDecorView(), R.id.txt_currentlevelline2));
	}

	@Test
	public void oneScreenMenuRealTimeRecordsShowTheRanking() throws Exception {
		launch("Walker");
		server().getRealTimeScore(game(), "fr-7", "Rival", 80);
		// MenuActivityGP2 is started directly; only the rival was seeded, yet the list holds two
		// rows with the rival's 80 on top.
		MenuActivityGP2 menu = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivityGP2.class));

		menu.findViewById(R.id.button_records_realtime).performClick();
		ListView list = (ListView) AppTestSupport.start(AppTestSupport.waitForNextActivity()).findViewById(R.id.listview);

		assertEquals(2, list.getCount());
		assertEquals("Rival", text(list.getAdapter().getView(0, null, list), R.id.nickname));
		assertEquals("80", text(list.getAdapter().getView(0, null, list), R.id.score));
	}
}
