/*
 * Tests the level chooser and the premium subscriptions through the app's own screens, reusing
 * MenuActivityTest's click, play and stopGames helpers. The first test goes from the menu through
 * the premium screen to the chooser, plays one level to the end and reopens the chooser to find it
 * marked as passed. The second test buys the first premium row, first unpaid and then paid, and
 * after each purchase reads the lives of a freshly started game. PaidStore's paid flag and the
 * question screens are both shared state, so tearDown resets the flag and stops every screen.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.PaidStore;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.util.Game;

/** Choosing a level to train on, and the premium subscriptions' bonus in the next game. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.storeNickName("Walker");
		AppTestSupport.launch();
	}

	@After
	public void tearDown() {
		// The paid flag is static, so it is reset here; otherwise the next test would start as a
		// paying user.
		PaidStore.setPaid(false);
		MenuActivityTest.stopGames();
	}

	private static Activity menu() throws Exception {
		return AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
	}

	/** The chooser's button of a level (the list's first child is its title). */
	private static Button levelButton(Activity chooser, int levelId) {
		// Child 0 of layoutLevels is the title, so level id n sits at child n + 1; for example,
		// level 1 is child 2.
		return (Button) ((LinearLayout) chooser.findViewById(R.id.layoutLevels)).getChildAt(levelId + 1);
	}

	private static String levelItem(Activity chooser, int levelId) {
		String[] descriptions = chooser.getResources().getStringArray(R.array.level_descriptions);
		// The item text shows the level as 1-based: id 1 is formatted as number 2 with
		// descriptions[1].
		return chooser.getString(R.string.level_choose_item, levelId + 1, descriptions[levelId]);
	}

	@Test
	public void aChosenLevelIsPlayedAloneAndShowsAsPassedAfterwards() throws Exception {
		Intent premium = MenuActivityTest.click(menu(), R.id.btnChooseLevel);
		Intent level = MenuActivityTest.click(AppTestSupport.start(premium), R.id.btnPremiumPlay);
		// The chooser mode is passed as the string "true", not as a boolean extra.
		assertEquals("true", level.getStringExtra("chooseLevel"));
		Activity chooser = AppTestSupport.start(level);
		assertEquals(levelItem(chooser, 1), levelButton(chooser, 1).getText().toString());

		levelButton(chooser, 1).performClick();
		Intent question = AppTestSupport.waitForNextActivity();
		assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
		QuestionActivity game = MenuActivityTest.play(question);
		assertTrue(Game.getInstance().isOnlyOneLevel());
		assertEquals(1, Game.getInstance().getCurrentLevel().getId());

		// Ten right answers pass the level.
		for (int i = 0; i < 10; i++) {
			// Each right answer is given through successOption with no image; idling after each
			// one lets the screen's posted updates run before the next answer.
			game.successOption(false, null, null, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		final View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK);
		// The OK button of the level-end dialog becomes visible only after a delay, so the test
		// polls for it before clicking.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ok.getVisibility() == View.VISIBLE;
			}
		});
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A fresh chooser is opened so the button texts are rebuilt from the stored progress.
		chooser = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class).putExtra("chooseLevel", "true"));
		assertEquals(levelItem(chooser, 1) + " " + chooser.getString(R.string.level_passed), levelButton(chooser, 1).getText().toString());
		// Level 0 was never played, so its button has no passed suffix.
		assertEquals(levelItem(chooser, 0), levelButton(chooser, 0).getText().toString());
	}

	@Test
	public void onlyAPaidSubscriptionGivesItsBonusLivesInTheNextGame() throws Exception {
		Intent premium = MenuActivityTest.click(menu(), R.id.btnBuy);
		Activity shop = AppTestSupport.start(premium);
		// Opened from btnBuy instead of btnChooseLevel, the premium screen hides its play button.
		assertEquals(View.GONE, shop.findViewById(R.id.btnPremiumPlay).getVisibility());
		View row = ((LinearLayout) shop.findViewById(R.id.layoutPremiums)).getChildAt(0);
		assertEquals("+3 lives", ((TextView) row.findViewById(R.id.txtPremiumBonus)).getText().toString());

		row.findViewById(R.id.btnPremiumBuy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An unpaid purchase grants nothing: a new game still has the base 5 lives.
		assertEquals(5, lifesOfANewGame());

		PaidStore.setPaid(true);
		row.findViewById(R.id.btnPremiumBuy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The premium rows are rebuilt after the paid purchase, so row is fetched again before its
		// state is read.
		row = ((LinearLayout) shop.findViewById(R.id.layoutPremiums)).getChildAt(0);
		assertEquals(shop.getString(R.string.premium_held), ((TextView) row.findViewById(R.id.txtPremiumState)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.btnPremiumBuy).getVisibility());
		// The paid subscription adds its +3: 5 + 3 = 8 lives.
		assertEquals(8, lifesOfANewGame());
	}

	/**
	 * Opens LevelActivity without the chooser extra, starts a game from it and reads the lives
	 * held by the Game singleton.
	 */
	private static int lifesOfANewGame() throws Exception {
		Activity level = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class));
		MenuActivityTest.play(MenuActivityTest.click(level, R.id.btnLevelPlay));
		return Game.getInstance().getLifes();
	}
}
