/*
 * Tests the single-player paths of both menus, the options page, the quit dialog, and a menu
 * rebuilt after recreation. Its static helpers are also used by other test classes: play builds a
 * QuestionActivity and records its controller in GAMES, stopGames tears down every recorded
 * screen, and click performs a click and waits for the next started intent. play must therefore
 * always be paired with stopGames, here through tearDown and elsewhere through each class's own
 * tearDown.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameOnePlayer;

/** The menus' single-player buttons, the options page and the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.storeNickName("Walker");
		AppTestSupport.launch();
	}

	/** The question screens started by a test: their clocks run on threads, so each is stopped after the test. */
	private static final List<ActivityController<QuestionActivity>> GAMES = new ArrayList<ActivityController<QuestionActivity>>();

	/**
	 * setup() runs the full create-start-resume cycle; the controller is recorded before idling so
	 * the screen is stopped even if a later assertion fails.
	 */
	static QuestionActivity play(Intent question) {
		ActivityController<QuestionActivity> game = Robolectric.buildActivity(QuestionActivity.class, question).setup();
		GAMES.add(game);
		shadowOf(Looper.getMainLooper()).idle();
		return game.get();
	}

	@After
	public void tearDown() {
		stopGames();
	}

	static void stopGames() {
		for (ActivityController<QuestionActivity> game : GAMES) {
			// Each screen is paused, stopped and destroyed in order, which ends its clock thread.
			game.pause().stop().destroy();
		}
		// The list is cleared so the next test doesn't tear down the same controllers again.
		GAMES.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view of the screen and returns the Intent of the screen the app opens. */
	static Intent click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// The wait is needed because a screen may start the next activity only after posted work
		// has run.
		return AppTestSupport.waitForNextActivity();
	}

	private static boolean instructionsShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Before any dialog exists the latest dialog is null; the instructionMsg view tells the
		// instructions dialog apart from other dialogs.
		return d != null && d.isShowing() && d.findViewById(R.id.instructionMsg) != null;
	}

	@Test
	public void startOpensPremiumThenTheLevelThenANewGame() throws Exception {
		// The same start-to-game path is checked on the Google Play menu and on the plain menu.
		for (Class<?> menuType : new Class<?>[] { MenuActivityGP.class, MenuActivity.class }) {
			Activity menu = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), menuType));
			Intent premium = click(menu, R.id.btnStart);
			assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());

			Intent level = click(AppTestSupport.start(premium), R.id.btnPremiumPlay);
			assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
			Activity levelScreen = AppTestSupport.start(level);
			assertEquals(levelScreen.getString(R.string.level_lifes, 5),
					((TextView) levelScreen.findViewById(R.id.txtLevelLifes)).getText().toString());

			Intent question = click(levelScreen, R.id.btnLevelPlay);
			assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
			// A plain game start carries no extras, unlike the chooser path, which sets
			// "chooseLevel".
			assertNull(question.getExtras());
			play(question);
			assertTrue(Game.getInstance() instanceof GameOnePlayer);
			assertEquals(5, Game.getInstance().getLifes());
			assertEquals(0, Game.getInstance().getCurrentLevel().getId());
			// A full new game begins with 5 lives at level 0 and is not limited to one level.
			assertFalse(Game.getInstance().isOnlyOneLevel());
		}
	}

	@Test
	public void instructionsTurnedOffInTheOptionsStayOffUntilTurnedOn() throws Exception {
		Activity menu = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
		// With default options the instructions dialog shows when the menu starts; it is dismissed
		// so it isn't mistaken for a later one.
		assertTrue(instructionsShown());
		ShadowDialog.getLatestDialog().dismiss();

		Intent options = click(menu, R.id.btnOption);
		assertEquals(ConfigurationActivity.class.getName(), options.getComponent().getClassName());
		Activity optionsScreen = AppTestSupport.start(options);
		CheckBox show = (CheckBox) optionsScreen.findViewById(R.id.chkConfigurationInstructions);
		assertTrue(show.isChecked());
		assertEquals(optionsScreen.getString(R.string.configuration_nickname, "Walker"),
				((TextView) optionsScreen.findViewById(R.id.txtConfigurationNickName)).getText().toString());
		assertEquals(optionsScreen.getString(R.string.configuration_uid, Configuration.getInstance().getUid()),
				((TextView) optionsScreen.findViewById(R.id.txtConfigurationUid)).getText().toString());

		// Each click toggles the stored option, and every menu started afterwards reads it again:
		// off after the first click, on after the second.
		show.performClick();
		AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
		assertFalse(instructionsShown());

		show.performClick();
		AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
		assertTrue(instructionsShown());
	}

	@Test
	public void backOpensTheQuitDialogAndOkClosesTheMenu() throws Exception {
		Activity menu = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
		ShadowDialog.getLatestDialog().dismiss();
		// The menu without Google Play has the individual-game page alone.
		assertEquals(1, ((ViewPager) menu.findViewById(R.id.pager)).getAdapter().getCount());
		backQuits(menu);
		backQuits(AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivityGP2.class)));
	}

	/** Back, pressed and released, opens the quit dialog; the menu closes on OK only. */
	private static void backQuits(Activity menu) {
		// Both key-down and key-up are sent, because the quit dialog opens only on the full press.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertNotNull(quit.findViewById(R.id.dialogButtonNOK));
		// Opening the dialog must not finish the menu; the finish comes only from OK.
		assertFalse(menu.isFinishing());

		quit.findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aRecreatedMenuStillQuitsAndPagesToTheSocialPage() throws Exception {
		ActivityController<MenuActivityGP> controller = Robolectric.buildActivity(MenuActivityGP.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Rotated: the system restores the pages without the adapter building them.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MenuActivityGP menu = controller.get();

		menu.findViewById(R.id.btnQuit).performClick();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing() && quit.findViewById(R.id.dialogButtonNOK) != null);
		quit.dismiss();

		// The right arrow moves the pager to the social page, whose main screen shows because the
		// user is signed in.
		menu.findViewById(R.id.arrow_right_nav).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.screen_main).getVisibility());
		// The controller is torn down so this test leaves no running menu behind.
		controller.pause().stop().destroy();
	}
}
