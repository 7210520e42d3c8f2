/*
 * Robolectric tests with no game server that open each screen and dialog the game shows and check
 * its views, drawables and texts. Tests build activities directly or launch through
 * AppTestSupport, drive the main looper by hand and find dialogs through ShadowDialog. The
 * question tests share three helpers. question advances the clock until the game fragment is
 * there, tap presses pool letters to spell a word, and solution reads the answer from the string
 * resource named by the current question's image. Game state is set up through the Game and
 * Configuration singletons before an activity is built, since the screens read it on start.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.fenvomex.games.remote.Score;
import es.fenvomex.games.remote.ScoreList;

/** Every screen and dialog the game opens shows with its views, and its texts with numbers read right. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void noNetwork() {
		// A null active network makes the app see no connection; the end dialog then shows "--"
		// for the world position.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static void launchWithNickname() throws Exception {
		AppTestSupport.storeNickName("Walker");
		AppTestSupport.launch();
	}

	/** The last dialog shown that holds the view with that id (the online page may show a progress dialog after it). */
	private static Dialog dialogWith(int id) {
		// Walks from newest to oldest, so the newest dialog holding the id wins; null if no shown
		// dialog has it.
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void loadScreenShowsItsStatusOnTheGameBackground() throws Exception {
		// The singletons are reset because LoadActivity is built directly here rather than through
		// the launcher.
		AppTestSupport.resetSingletons();
		es.av.quizPlatform.guessPlayerPro16.activity.LoadActivity load = Robolectric
				.buildActivity(es.av.quizPlatform.guessPlayerPro16.activity.LoadActivity.class).setup().get();

		assertEquals(View.VISIBLE, load.findViewById(R.id.statusText).getVisibility());
		assertTrue(load.findViewById(R.id.parentLayout).getBackground() instanceof BitmapDrawable);
		// A non-null next Intent shows the load screen moves on to another activity by itself.
		assertNotNull(AppTestSupport.waitForNextActivity());
	}

	@Test
	public void menuShowsInstructionsPagesTheOnlineLevelAndTheQuitDialog() throws Exception {
		launchWithNickname();
		// Level 2 is set before the menu is built and later reads "Level 2" on the online page.
		Configuration.getInstance().setGooglePlayLevel(2);
		MenuActivityGP menu = Robolectric.buildActivity(MenuActivityGP.class).setup().get();
		// Runs what the menu posted to the main looper, so the instructions dialog is shown before
		// it is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		// Two pages of instructions, the icon on top, no tutorial animation in this game.
		Dialog instructions = dialogWith(R.id.instructionMsg);
		assertEquals(menu.getString(R.string.instructions_msg1), text(instructions.getWindow().getDecorView(), R.id.instructionMsg));
		assertNotNull(((ImageView) instructions.findViewById(R.id.image)).getDrawable());
		assertEquals(View.GONE, instructions.findViewById(R.id.imgTutorial).getVisibility());
		instructions.findViewById(R.id.dialogButtonOK).performClick();
		Dialog second = dialogWith(R.id.instructionMsg);
		// Reference inequality proves OK opened a new dialog for the second page instead of
		// rewriting the first.
		assertTrue(second != instructions);
		assertEquals(menu.getString(R.string.instructions_msg_gp), text(second.getWindow().getDecorView(), R.id.instructionMsg));
		// Ticking the box before OK turns the instructions off in Configuration.
		second.findViewById(R.id.chkShowInstructions).performClick();
		second.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(Configuration.getInstance().getInstructions());

		assertEquals("Guess the Player", text(menu.getWindow().getDecorView(), R.id.tittleGame));
		for (int id : new int[] { R.id.btnStart, R.id.btnChooseLevel, R.id.btnScore, R.id.btnOption, R.id.btnBuy }) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}

		// The right arrow (tag "R") opens the online page, which shows the player's arena and level.
		menu.findViewById(R.id.arrow_right_nav).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.arrow_left_nav).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.arrow_right_nav).getVisibility());
		assertEquals("Level 2", text(menu.getWindow().getDecorView(), R.id.txt_currentlevelline2));
		assertNotNull(((ImageView) menu.findViewById(R.id.imgArenaNumber)).getDrawable());
		menu.findViewById(R.id.arrow_left_nav).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.arrow_right_nav).getVisibility());

		menu.findViewById(R.id.btnQuit).performClick();
		Dialog quit = dialogWith(R.id.dialogButtonGP);
		assertEquals(menu.getString(R.string.quit_tittle), shadowOf(quit).getTitle().toString());
		quit.findViewById(R.id.dialogButtonGP).performClick();
		// The quit dialog's second button starts an activity whose data is the
		// "game.url.googleplay" property.
		assertEquals(Configuration.getInstance().getPropertyValue("game.url.googleplay"),
				shadowOf(menu).getNextStartedActivity().getDataString());
		quit.findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(menu.isFinishing());
	}

	private static View question(QuestionActivity activity) {
		// Advances the main looper's clock by three seconds so delayed work runs before the
		// fragment is fetched by its tag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return activity.getSupportFragmentManager().findFragmentByTag(QuestionActivity.FRAGMENT_GAME).getView();
	}

	/** Taps the pool letters of the given word, one after the other. */
	private static void tap(View question, String word) {
		// For each character, the first enabled cell with that letter is taken from either letter
		// row, each row's cells sitting in its first child.
		for (char c : word.toCharArray()) {
			View letter = null;
			for (int row : new int[] { R.id.tableRowLetters1, R.id.tableRowLetters2 }) {
				ViewGroup cells = (ViewGroup) ((ViewGroup) question.findViewById(row)).getChildAt(0);
				// The letter == null test stops the search at the first match, also for the second
				// row. Only enabled cells count, so a word such as "ANNA" needs two separate
				// enabled N cells.
				for (int i = 0; i < cells.getChildCount() && letter == null; i++) {
					TextView cell = (TextView) cells.getChildAt(i);
					if (cell.isEnabled() && cell.getText().toString().equals("" + c)) {
						letter = cell;
					}
				}
			}
			letter.performClick();
		}
	}

	private static String solution(Context context) {
		// The current question's image name doubles as the name of a string resource whose value
		// is the answer.
		String image = ((ProgressiveImageWriteSolutionQuestion) Game.getInstance().getCurrentQuestion()).getImage();
		return context.getString(context.getResources().getIdentifier(image, "string", context.getPackageName()));
	}

	@Test
	public void questionScreenWithItsTipSuccessAndLevelDialogs() throws Exception {
		launchWithNickname();
		Game.newGame(Game.GameType.ONEPLAYER);
		// Nine right answers are recorded before the screen opens, so the one given in this test
		// is the tenth.
		for (int i = 0; i < 9; i++) {
			Game.getInstance().newQuestion();
			Game.getInstance().successInLevel();
		}
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class).setup();
		final QuestionActivity activity = controller.get();
		View question = question(activity);

		assertEquals("Famous players", text(question, R.id.lblHeader));
		assertNotNull(((ImageView) question.findViewById(R.id.imgQuestion)).getDrawable());
		String name = solution(activity);
		// The solution line has one child per character of the answer.
		assertEquals(name.length(), ((ViewGroup) question.findViewById(R.id.lineaLayoutSolution)).getChildCount());
		int lifes = Game.getInstance().getLifes();

		// A tip costs a life and shows the vowels.
		question.findViewById(R.id.viewVowel).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		// Each character that is not an upper-case vowel, a space too, becomes " _ ": "BOLA" gives
		// " _ O _ A".
		assertEquals(name.toUpperCase().replaceAll("[^AEIOU]", " _ "), text(tip.getWindow().getDecorView(), R.id.txtTrick));
		tip.findViewById(R.id.dialogButtonOK).performClick();
		// Taking the tip cost exactly one life.
		assertEquals(lifes - 1, Game.getInstance().getLifes());

		// The right name shows the player, with a link to the image's licence.
		tap(question, name.toUpperCase());
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals(name, text(success.getWindow().getDecorView(), R.id.informationName));
		assertNotNull(((ImageView) success.findViewById(R.id.currentImageComplete)).getDrawable());
		// The licence link starts LicenseActivity.
		success.findViewById(R.id.licenseContentInfo).performClick();
		assertEquals(LicenseActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		success.findViewById(R.id.dialogButtonOK).performClick();
		// Lets the level dialog, shown after the success dialog closes, reach the screen.
		shadowOf(Looper.getMainLooper()).idle();

		// The tenth right answer passes the level: its bonus is counted up, then OK appears.
		final Dialog level = ShadowDialog.getLatestDialog();
		assertTrue(level != success);
		assertEquals("60 extra seconds for the next level", text(level.getWindow().getDecorView(), R.id.informationName));
		// Polls until the bonus count-up finishes and OK becomes visible.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return level.findViewById(R.id.dialogButtonOK).getVisibility() == View.VISIBLE;
			}
		});
		// The code writes the time line into lblExtraPointsLevel and the level line into lblExtraPointsTime.
		assertTrue(text(level.getWindow().getDecorView(), R.id.lblExtraPointsLevel).matches("Time bonus: \\d+ points"));
		assertEquals("Level bonus: 20 points", text(level.getWindow().getDecorView(), R.id.lblExtraPointsTime));
		level.findViewById(R.id.dialogButtonOK).performClick();
		// OK on the level dialog leads to LevelActivity.
		assertEquals(LevelActivity.class.getName(), AppTestSupport.waitForNextActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	@Test
	public void lastLifeLostShowsTheEndOfTheGameThenTheRecords() throws Exception {
		launchWithNickname();
		// No network, so the end dialog cannot show a world position.
		noNetwork();
		Game.newGame(Game.GameType.ONEPLAYER);
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class).setup();
		final QuestionActivity activity = controller.get();
		final View question = question(activity);
		// The clock repaints the header: lives, points and seconds.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the header's lives text equals the game's lives, proving the clock
				// has repainted it.
				return text(activity.getWindow().getDecorView(), R.id.lifes).equals("" + Game.getInstance().getLifes());
			}
		});

		// Back asks before leaving.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.quit_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button is clicked and the test goes on in the same activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();

		// One life left, so a single wrong answer ends the game.
		Game.getInstance().setLifes(1);
		String name = solution(activity).toUpperCase();
		// A wrong word made of the answer's own letters, so the pool holds them all. It is the
		// reversed name, e.g. "LEO" gives "OEL". A palindrome reversed equals itself, so its first
		// letter is moved to the end instead, e.g. "ABBA" gives "BBAA".
		tap(question, new StringBuilder(name).reverse().toString().equals(name) ? name.substring(1) + name.charAt(0) : new StringBuilder(name).reverse().toString());
		final Dialog[] end = new Dialog[1];
		// Polls until the latest dialog is the end dialog, recognised by its stats image.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				end[0] = ShadowDialog.getLatestDialog();
				return end[0] != null && end[0].findViewById(R.id.statsImg) != null;
			}
		});
		View root = end[0].getWindow().getDecorView();
		assertEquals(activity.getString(R.string.end_game), shadowOf(end[0]).getTitle().toString());
		assertEquals("--", text(root, R.id.bestWorldRankingText));
		assertEquals("1", text(root, R.id.successTeamText));
		assertEquals("0", text(root, R.id.zeroErrorText));
		assertEquals("1", text(root, R.id.oneErrorText));
		// Play on the end dialog opens the records screen.
		end[0].findViewById(R.id.btnPlay).performClick();
		assertEquals(RecordActivity.class.getName(), AppTestSupport.waitForNextActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	private static Score score(String uid, String alias, String country, int points, int position) {
		// Fills a Score's fields directly, dated now, so a ScoreList can be passed in an Intent
		// without the server.
		Score s = new Score();
		s.userId = uid;
		s.alias = alias;
		s.countryUid = country;
		s.score = points;
		s.position = position;
		s.date = new Date();
		return s;
	}

	@Test
	public void recordsListEachPlayerWithFlagOrWorld() throws Exception {
		launchWithNickname();
		ScoreList list = new ScoreList();
		list.add(score("es-1", "Walker", "es", 40, 1));
		// Country "es" gets a bitmap flag; "zz" gets the world icon, as the row checks below show.
		list.add(score("zz-2", "Runner", "zz", 35, 2));
		// The scoreList extra supplies the rows; with bestRecords true the header reads the
		// end-of-game title and Cancel is visible.
		Intent intent = new Intent(app(), RecordActivity.class).putExtra("scoreList", list).putExtra("bestRecords", true);
		RecordActivity records = AppTestSupport.start(intent);

		assertEquals(records.getString(R.string.end_game), text(records.getWindow().getDecorView(), R.id.headerText));
		ListView rows = (ListView) records.findViewById(R.id.listview);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("1", text(first, R.id.position));
		assertEquals("Walker", text(first, R.id.nickname));
		assertEquals("40", text(first, R.id.score));
		assertTrue(((ImageView) first.findViewById(R.id.iconCountry)).getDrawable() instanceof BitmapDrawable);
		View second = rows.getAdapter().getView(1, null, rows);
		// The second row's icon was created from R.drawable.ic_world.
		assertEquals(R.drawable.ic_world, shadowOf(((ImageView) second.findViewById(R.id.iconCountry)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, records.findViewById(R.id.btnCancel).getVisibility());
	}
}
