package es.av.quizPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer.SentMessage;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import es.av.quizPlatform.activity.LevelActivity;
import es.av.quizPlatform.activity.MenuActivityGP;
import es.av.quizPlatform.activity.NickNameActivity;
import es.av.quizPlatform.activity.PremiumActivity;
import es.av.quizPlatform.activity.QuestionActivity;
import es.av.quizPlatform.activity.R;
import es.av.quizPlatform.activity.RecordActivity;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.ctrl.QuestionsCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameOnePlayer;
import es.av.quizPlatform.util.GameRealTime;
import es.av.quizPlatform.util.realtime.RealTimeJsonParser;
import es.av.quizPlatform.util.realtime.StatsPlayerRealTime;
import es.fenvomex.games.remote.Score;
import es.fenvomex.games.server.QuizSecureServer;

/**
 * The two main jobs as a player meets them, from the launcher activity, with the game-server
 * stand-in running: a one-player game of playerpro16 and a real-time match through the Google Play
 * stand-in. Questions are answered by tapping the pool letters that spell the solution.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayThroughTest {

	/**
	 * Kept so tearDown can stop the same instance setUp started.
	 */
	private QuizSecureServer server;

	@Before
	public void setUp() throws Exception {
		// Cleared before each test, so sent messages and the room from an earlier test are not
		// seen.
		RealTimeMultiplayer.reset();
		// A fresh server per test on the fixed port 18765, which must be free while the tests run.
		server = QuizSecureServer.start(18765);
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared again after the server stops, leaving no room or queued messages behind.
		RealTimeMultiplayer.reset();
	}

	/**
	 * New player: the launcher routes through the nickname page before the menu.
	 */
	@Test
	public void onePlayerGameFromTheLauncherToTheRecords() throws Exception {
		QuestionActivity q = startOnePlayerGame(true);
		GameOnePlayer game = (GameOnePlayer) Game.getInstance();
		assertEquals(5, game.getLifes());

		// Level 1: ten right answers, each closed with the success dialog; 10 seconds pass meanwhile
		// (and the screens' animations take their time too).
		for (int i = 0; i < 10; i++) {
			// Each right answer in level 1 adds 5 points, so before answer i the score is 5 × i:
			// 0, 5, …, 45.
			assertEquals(5 * i, game.getScore());
			if (i == 5) {
				// Idled once, halfway through, so the level clock has visibly advanced by the end
				// of the level.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			}
			answer(q, true);
			if (i == 9) {
				// The player reads the last success dialog for 30 seconds: that time is not charged.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			}
			// Closing the success dialog brings the next question; without the click the next
			// answer would find no fresh word.
			click(dialogWith(R.id.currentImageComplete).findViewById(R.id.dialogButtonOK));
		}
		assertEquals(50, game.getScore());
		// The level-end dialog is told apart from the success dialogs by holding
		// lblExtraPointsTime.
		final Dialog levelDialog = dialogWith(R.id.lblExtraPointsTime);
		// The level is named as LevelActivity named it before it was played.
		assertEquals(q.getString(R.string.level_granted, 1), shadowOf(levelDialog).getTitle().toString());
		// Waits for the OK button to become visible before reading the labels or clicking.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return levelDialog.findViewById(R.id.dialogButtonOK).getVisibility() == View.VISIBLE;
			}
		});
		// Both labels are joined with "|" so a single search finds the time text in either of
		// them.
		String shown = text(levelDialog, R.id.lblExtraPointsLevel) + "|" + text(levelDialog, R.id.lblExtraPointsTime);
		// The format is filled with the regex group (\d+) in place of its number, so the seconds
		// left can be read back out; the rest of the format is matched as a regex.
		Matcher time = Pattern.compile(String.format(q.getString(R.string.level_extraspoints_time), "(\\d+)")).matcher(shown);
		assertTrue(shown, time.find());
		int left = Integer.parseInt(time.group(1));
		// With at most 50 left, charging the 30 s spent on the last dialog would bring the count
		// to 20 or less, so the lower bound of 30 catches that.
		assertTrue(shown, left > 30 && left <= 50);
		assertTrue(shown, shown.contains(String.format(q.getString(R.string.level_extraspoints_level), "20")));
		// Read before OK, while the current level is still level 1.
		int extraSeconds = game.getCurrentLevel().getExtraTime();
		click(levelDialog.findViewById(R.id.dialogButtonOK));

		// Level 2 opens with the time carried over and the level and time points added.
		Intent next = AppTestSupport.waitForNextActivity();
		assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
		final int carried = left + extraSeconds;
		// The carried time is the seconds left plus the level's extra time: 40 left and an extra
		// 15 would give 55. The default of -1 makes a missing extra fail.
		assertEquals(carried, next.getIntExtra(QuestionActivity.BUNDLE_TIME_ELAPSED, -1));
		// 50 answer points, 20 level points and one point per second left; with 40 left the score
		// is 110.
		assertEquals(50 + 20 + left, game.getScore());
		Activity level = AppTestSupport.start(next);
		assertEquals(q.getString(R.string.level_number, 2), text(level, R.id.txtLevelNumber));
		click(level.findViewById(R.id.btnLevelPlay));
		q = AppTestSupport.start(expect(QuestionActivity.class));
		// A final copy for the anonymous Callable, since q is reassigned.
		final QuestionActivity q2 = q;
		// The countdown label starts empty, and parsing it before it is painted would throw.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(q2, R.id.seconds).length() > 0;
			}
		});
		int seconds = Integer.parseInt(text(q, R.id.seconds));
		// The shown seconds may trail the carried value by up to 2, as the clock has run since the
		// level opened.
		assertTrue(seconds + " of " + carried, seconds <= carried && seconds > carried - 3);

		// Five wrong words cost the five lives and end the game.
		for (int life = 5; life > 0; life--) {
			// The lives label must follow the counter, starting at 5 and dropping by one per wrong
			// word.
			assertEquals("" + life, text(q, R.id.lifes));
			answer(q, false);
			assertEquals(life - 1, game.getLifes());
			// Wrong letters stay in the word and their pool cells stay disabled, so they are taken
			// out before the next try.
			emptyWord(q);
			// Repaints the labels so the next check of R.id.lifes sees the new count.
			q.paintScore();
		}
		// Level 2 added nothing, so the final score is 50 + 20 + left; all 10 level-1 answers were
		// right at the first try.
		checkEndAndRecords(70 + left, 10);
	}

	/**
	 * Known player: the stored nickname skips the nickname page.
	 */
	@Test
	public void timeRunningOutEndsTheGame() throws Exception {
		QuestionActivity q = startOnePlayerGame(false);
		answer(q, true);
		// One right answer (5 points) before the clock is left to run.
		click(dialogWith(R.id.currentImageComplete).findViewById(R.id.dialogButtonOK));
		// The player leaves the game for a moment (home key) and comes back: the clock runs on.
		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		android.callActivityOnPause(q);
		android.callActivityOnStop(q);
		android.callActivityOnRestart(q);
		android.callActivityOnStart(q);
		android.callActivityOnResume(q);
		// Idles one second past the level's time, so the countdown reaches zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Game.getInstance().getSecondsInLevel() + 1));
		// Only the single answer scored: 5 points, 1 right at the first try.
		checkEndAndRecords(5, 1);
	}

	@Test
	public void realTimeMatchAsMaster() throws Exception {
		// With the default opponent id this side acts as master and sends the questions itself,
		// unlike the "p_1" runs below.
		openMatch();
		Intent next = expect(QuestionActivity.class);
		GameRealTime game = (GameRealTime) Game.getInstance();

		// The 38 questions went to the opponent in one fragmented INIT message.
		List<SentMessage> sent = RealTimeMultiplayer.getSentMessages();
		// More than one message means the INIT payload was split into fragments.
		assertTrue(sent.size() > 1);
		// Bytes 16 to 19 of a fragment hold the total payload length, which sizes the reassembly
		// buffer.
		ByteBuffer init = ByteBuffer.allocate(ByteBuffer.wrap(sent.get(0).data, 16, 4).getInt());
		// Each header is type (0 for INIT), a skipped int, offset and size; the payload from byte
		// 20 is copied at its offset, so the order of arrival does not matter.
		for (SentMessage m : sent) {
			ByteBuffer header = ByteBuffer.wrap(m.data);
			assertEquals(RealTimeMultiplayer.DEFAULT_OPPONENT_ID, m.recipientParticipantId);
			assertEquals(0, header.getInt());
			header.getInt();
			init.position(header.getInt());
			init.put(m.data, 20, header.getInt());
		}
		// Element 1 of the unpersisted array holds the Question[] the master sent.
		Question[] received = (Question[]) new RealTimeJsonParser().unPersist(init.array())[1];
		assertEquals(38, received.length);
		for (int i = 0; i < 38; i++) {
			// The opponent got the same questions, in the same order, as the game plays.
			assertEquals(image(game.getCommonQuestions()[i]), image(received[i]));
		}

		QuestionActivity q = AppTestSupport.start(next);
		assertEquals(Players.DISPLAY_NAME, text(q, R.id.myAlias));
		assertEquals(RealTimeMultiplayer.OPPONENT_NAME, text(q, R.id.remoteAlias));
		int before = RealTimeMultiplayer.getSentMessages().size();
		answer(q, true);
		List<SentMessage> all = RealTimeMultiplayer.getSentMessages();
		// Each right answer sends exactly one message, of type 1 (SCORE).
		assertEquals(before + 1, all.size());
		assertEquals(1, ByteBuffer.wrap(all.get(before).data).getInt());
		final QuestionActivity match = q;
		// One right answer is worth 5 points in the match.
		waitForText(match, R.id.myScore, "5");

		// The rival's score shows as it arrives.
		deliver(1, 3);
		// Three right answers from the rival, at 5 each, show as 15.
		waitForText(match, R.id.remoteScore, "15");

		// The 37 remaining answers finish the 38 questions; the last one sends END (2) right after
		// its SCORE (1).
		for (int i = 1; i < 38; i++) {
			answer(q, true);
		}
		all = RealTimeMultiplayer.getSentMessages();
		assertEquals(2, ByteBuffer.wrap(all.get(all.size() - 1).data).getInt());
		assertEquals(1, ByteBuffer.wrap(all.get(all.size() - 2).data).getInt());
		// The rival's END with 4 right answers, worth 20 points, closes the match.
		deliver(2, 4);

		Dialog result = dialogWith(R.id.resultMatchTxt);
		assertEquals(q.getString(R.string.gp_match_win), text(result, R.id.resultMatchTxt));
		// 38 right answers at 5 each make 190 against the rival's 20.
		assertEquals("190", text(result, R.id.myScore));
		assertEquals("20", text(result, R.id.remoteScore));
		// The win is credited as 380 points, twice the 190 scored.
		assertEquals(String.format(q.getString(R.string.gp_match_pointsobtained), 380), text(result, R.id.pointsToAddTV));
		click(result.findViewById(R.id.dialogButtonOK));

		RecordActivity records = AppTestSupport.start(expect(RecordActivity.class));
		// The Google Play level is 1 plus the hundreds of the credited points: 1 + 380 / 100 = 4.
		assertEquals(1 + 380 / 100, Configuration.getInstance().getGooglePlayLevel());
		// The ranking row carries the Google Play display name, not the nickname.
		assertTrue(ranks(records, Players.DISPLAY_NAME, 380));
	}

	@Test
	public void realTimeMatchAsSlaveThenQuit() throws Exception {
		// Opponent id "p_1" makes this side the slave: it sends nothing and waits for the master's
		// questions.
		RealTimeMultiplayer.setOpponentParticipantId("p_1");
		openMatch();
		assertTrue(RealTimeMultiplayer.getSentMessages().isEmpty());

		// Returns the images in the order delivered, to compare with what the game stored.
		List<String> images = deliverInit();
		QuestionActivity q = AppTestSupport.start(expect(QuestionActivity.class));
		GameRealTime game = (GameRealTime) Game.getInstance();
		for (int i = 0; i < 38; i++) {
			assertEquals(images.get(i), image(game.getCommonQuestions()[i]));
		}
		// Play opens on the first of the master's questions.
		assertEquals(images.get(0), image(game.getCurrentQuestion()));
		assertEquals(RealTimeMultiplayer.OPPONENT_NAME, text(q, R.id.remoteAlias));
		// The room stays open until the player confirms leaving.
		assertNotNull(RealTimeMultiplayer.getCurrentRoom());

		// Back, OK: the player leaves the room. The game waits for OK.
		q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// After Back the confirmation dialog is showing, so the activity has not started
		// finishing.
		assertFalse(q.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(q.isFinishing());
		// Confirming leaves the room as well as closing the activity.
		assertNull(RealTimeMultiplayer.getCurrentRoom());
	}

	@Test
	public void cancellingTheWaitForTheMastersQuestionsStaysOnTheMenu() throws Exception {
		RealTimeMultiplayer.setOpponentParticipantId("p_1");
		openMatch();
		// The latest dialog is the wait for the master's questions.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Cancelling leaves the room and shows a further dialog.
		click(wait.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertNull(RealTimeMultiplayer.getCurrentRoom());
		Dialog cancelled = ShadowDialog.getLatestDialog();
		assertTrue(cancelled.isShowing());

		// The master's questions, already on their way, arrive all the same; the wait polls every
		// half second.
		deliverInit();
		// 1500 ms covers three of the half-second polls, enough for the wait to see the INIT if it
		// still listened.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// No question screen opens, and the dialog left by cancelling is still the latest one.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertSame(cancelled, ShadowDialog.getLatestDialog());
	}

	// ----- the ways through -----

	/** Launcher, nickname (when asked), then the Google Play menu. */
	private static MenuActivityGP toMenu(boolean newPlayer) throws Exception {
		// A stored nickname makes the launcher go straight to the menu.
		if (!newPlayer) {
			AppTestSupport.storeNickName("Walker");
		}
		// launch clears the singletons first, so each route starts as a fresh process.
		Intent next = AppTestSupport.launch();
		if (newPlayer) {
			assertEquals(NickNameActivity.class.getName(), next.getComponent().getClassName());
			NickNameActivity nick = AppTestSupport.start(next);
			((EditText) nick.findViewById(R.id.txtNickName)).setText("Walker");
			// Confirming the nickname leads on to the menu.
			click(nick.findViewById(R.id.btnNickNameOk));
			next = AppTestSupport.waitForNextActivity();
		}
		assertEquals(MenuActivityGP.class.getName(), next.getComponent().getClassName());
		return AppTestSupport.start(next);
	}

	/** Menu, Start, premium page, Play, level page, Play. */
	private static QuestionActivity startOnePlayerGame(boolean newPlayer) throws Exception {
		MenuActivityGP menu = toMenu(newPlayer);
		click(menu.findViewById(R.id.btnStart));
		Activity premium = AppTestSupport.start(expect(PremiumActivity.class));
		click(premium.findViewById(R.id.btnPremiumPlay));
		Activity level = AppTestSupport.start(expect(LevelActivity.class));
		// A new game opens on level 1.
		assertEquals(level.getString(R.string.level_number, 1), text(level, R.id.txtLevelNumber));
		click(level.findViewById(R.id.btnLevelPlay));
		return AppTestSupport.start(expect(QuestionActivity.class));
	}

	/** Menu, social page signed in, Quick game, waiting room OK. */
	private static MenuActivityGP openMatch() throws Exception {
		final MenuActivityGP menu = toMenu(false);
		// The quick-game button is only reached once the signed-in main screen is visible.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return menu.findViewById(R.id.screen_main).getVisibility() == View.VISIBLE;
			}
		});
		click(menu.findViewById(R.id.button_quick_game));
		Intent waitingRoom = AppTestSupport.waitForNextActivity();
		assertEquals(RealTimeMultiplayer.ACTION_WAITING_ROOM, waitingRoom.getAction());
		// Hands the waiting room's RESULT_OK back to the menu, as if the players had all joined.
		shadowOf(menu).receiveResult(waitingRoom, Activity.RESULT_OK, null);
		return menu;
	}

	/** The end dialog with the statistics and world positions, then the records and a new game. */
	private static void checkEndAndRecords(int score, int rightFirstTime) throws Exception {
		Dialog end = dialogWith(R.id.bestWorldRankingText);
		// Expects first place both as best and as current world position.
		assertEquals("1", text(end, R.id.bestWorldRankingText));
		assertEquals("1", text(end, R.id.worldRankingTxt));
		assertEquals("" + rightFirstTime, text(end, R.id.zeroErrorText));
		click(end.findViewById(R.id.btnPlay));
		RecordActivity records = AppTestSupport.start(expect(RecordActivity.class));
		assertTrue(ranks(records, "Walker", score));

		// Kept to check that Play creates a new Game rather than reusing this one.
		Game old = Game.getInstance();
		click(records.findViewById(R.id.btnPlay));
		AppTestSupport.start(expect(LevelActivity.class));
		assertNotSame(old, Game.getInstance());
		assertEquals(0, Game.getInstance().getScore());
		// The new game sits at level id 0, the level that is shown as number 1.
		assertEquals(0, Game.getInstance().getCurrentLevel().getId());
	}

	// ----- the player's hands -----

	/**
	 * Spells the rest of the solution (the string named as the question's image) with the pool
	 * letters, or, when wrong, the solution's letters shifted by one.
	 */
	private static void answer(QuestionActivity q, boolean right) throws Exception {
		// Idled first so the current question and its word are the ones on screen.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressiveImageWriteSolutionQuestion quest = (ProgressiveImageWriteSolutionQuestion) Game.getInstance().getCurrentQuestion();
		Activity game = Configuration.getInstance().getActivityReferenceGame();
		// The solution is the string resource named by the image, upper-cased with spaces removed
		// to match the pool letters.
		String solution = game.getString(game.getResources().getIdentifier(quest.getImage(), "string", game.getPackageName()))
				.toUpperCase().replace(" ", "");
		View root = q.getSupportFragmentManager().findFragmentByTag(QuestionActivity.FRAGMENT_GAME).getView();
		ViewGroup word = (ViewGroup) root.findViewById(R.id.lineaLayoutSolution);
		// A tagged cell of the word already holds a letter; a right answer spells only the rest,
		// so "ABCD" with 1 filled clicks "BCD".
		int filled = 0;
		for (int i = 0; i < word.getChildCount(); i++) {
			filled += word.getChildAt(i).getTag() != null ? 1 : 0;
		}
		// A wrong word rotates the solution by one, so "ABCD" becomes "BCDA".
		String letters = right ? solution.substring(filled) : solution.substring(1) + solution.charAt(0);
		// Stops a rotation that equals the solution, such as "AAA", from being used as a wrong
		// word.
		assertFalse(letters.equals(solution) && !right);
		for (char c : letters.toCharArray()) {
			// Each click uses up a pool cell, which is why poolLetter looks only at enabled cells.
			click(poolLetter(root, c));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes every letter out of the word again. */
	private static void emptyWord(QuestionActivity q) {
		View root = q.getSupportFragmentManager().findFragmentByTag(QuestionActivity.FRAGMENT_GAME).getView();
		ViewGroup word = (ViewGroup) root.findViewById(R.id.lineaLayoutSolution);
		for (int i = 0; i < word.getChildCount(); i++) {
			// Clicking a filled cell sends its letter back to the pool.
			if (word.getChildAt(i).getTag() != null) {
				click(word.getChildAt(i));
			}
		}
	}

	private static View poolLetter(View root, char c) {
		// The pool has two rows, and each row's first child holds the letter cells.
		for (int row : new int[] { R.id.tableRowLetters1, R.id.tableRowLetters2 }) {
			ViewGroup cells = (ViewGroup) ((ViewGroup) root.findViewById(row)).getChildAt(0);
			for (int i = 0; i < cells.getChildCount(); i++) {
				TextView cell = (TextView) cells.getChildAt(i);
				// Disabled cells are letters already used, so a repeated letter takes the next
				// free copy.
				if (cell.isEnabled() && cell.getText().toString().equals("" + c)) {
					return cell;
				}
			}
		}
		throw new AssertionError("no pool letter " + c);
	}

	/** Hands in the master's INIT of 38 questions of distinct images, in fragments of 1380 bytes; answers the images. */
	private static List<String> deliverInit() {
		List<Question> questions = new ArrayList<Question>();
		List<String> images = new ArrayList<String>();
		// Draws random questions from levels 0, 1 and 2 in turn, skipping images already taken,
		// until 38 distinct ones are held.
		for (int level = 0; questions.size() < 38; level = (level + 1) % 3) {
			Question quest = QuestionsCtrl.getInstance().getAleatoryQuestion(level);
			if (!images.contains(image(quest))) {
				images.add(image(quest));
				questions.add(quest);
			}
		}
		byte[] data = new RealTimeJsonParser().persist(questions.toArray(new Question[38]));
		// Makes sure the payload needs at least two fragments.
		assertTrue(data.length > 1380);
		for (int pos = 0; pos < data.length; pos += 1380) {
			int size = Math.min(1380, data.length - pos);
			// Header of type 0, 1, offset, size and total length; 3000 bytes would go as fragments
			// at 0, 1380 and 2760 of sizes 1380, 1380 and 240.
			ByteBuffer msg = ByteBuffer.allocate(20 + size).putInt(0).putInt(1).putInt(pos).putInt(size).putInt(data.length);
			RealTimeMultiplayer.deliverMessage(msg.put(data, pos, size).array());
		}
		return images;
	}

	/** Hands in the opponent's SCORE (1) or END (2) message: that many right answers, none wrong. */
	private static void deliver(int type, int rightAnswers) {
		StatsPlayerRealTime[] stats = new StatsPlayerRealTime[38];
		for (int i = 0; i < 38; i++) {
			stats[i] = new StatsPlayerRealTime();
			// The first rightAnswers questions get one success each, and no question gets a fail.
			stats[i].setSuccess(i < rightAnswers ? 1 : 0);
		}
		byte[] data = new RealTimeJsonParser().persist(stats, type == 1 ? GameRealTime.RealTimeMessage.SCORE : GameRealTime.RealTimeMessage.END);
		// Sent as one fragment: offset 0, with size and total length both equal to the payload
		// length.
		ByteBuffer msg = ByteBuffer.allocate(20 + data.length).putInt(type).putInt(100 + type).putInt(0).putInt(data.length).putInt(data.length);
		RealTimeMultiplayer.deliverMessage(msg.put(data).array());
	}

	// ----- small helpers -----

	private static void click(View view) {
		// performClick returns true only if a click listener ran, so a dead button fails here.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent expect(Class<?> type) throws Exception {
		Intent next = AppTestSupport.waitForNextActivity();
		// Fails unless the next started activity is of the expected class.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Waits for the dialog that holds that view. */
	private static Dialog dialogWith(final int viewId) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Matches only a showing latest dialog that contains the view, so a stale or
				// hidden dialog is passed over.
				return d != null && d.isShowing() && d.findViewById(viewId) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private static void waitForText(final Activity a, final int id, final String expected) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String image(Question q) {
		return ((ProgressiveImageWriteSolutionQuestion) q).getImage();
	}

	/** True when the records list holds a row of that nickname with that score. */
	private static boolean ranks(RecordActivity records, String nickName, int score) {
		ListView list = (ListView) records.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Score s = (Score) list.getAdapter().getItem(i);
			// A row counts only when the alias and the score both match.
			if (nickName.equals(s.getAlias()) && s.getScore().intValue() == score) {
				return true;
			}
		}
		return false;
	}
}
