/*
 * Opens QuestionActivity on chosen questions and plays each question screen type. ScriptedGame
 * replaces the Game singleton so questions come in a fixed order. open() records the starting
 * score, and assertMovedOn checks the next question, a new fragment and the points earned. Options
 * are found by their Integer tags, letter cells by text or Character tag, and colours through
 * background(). Because the question clock keeps running, the controller is always torn down in
 * stopTimer. Every interaction is followed by idling the main looper, which runs posted UI work
 * before the checks.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.ImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.ctrl.QuestionsCtrl;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameOnePlayer;

/**
 * Each question screen opened by QuestionActivity on a question of its type from the test file:
 * a wrong answer costs a life and marks the choice, a right one moves on to the next question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class QuestionScreensTest {

	// Question ids of the test file (level 0); the folder types get the ids QuestionsDomParser builds.
	private static final int TEXT = 1, IMAGE = 2, ORDER = 3, PROGRESSIVE = 4, WRITE = 8;
	private static final int ALEATORY = 1000005000, ALEATORY_IMAGE = 1000012000, ALEATORY_DRAWN = 1000006000, SCRATCH = 1000007000;

	/** A one-player game whose questions come in a given order instead of at random. */
	static class ScriptedGame extends GameOnePlayer {
		private final LinkedList<Question> next = new LinkedList<Question>();
		private Question current;

		ScriptedGame(Question... questions) {
			for (Question q : questions) {
				next.add(q);
			}
			// newGame() sets up the one-player state first; assigning instance afterwards makes
			// Game.getInstance() return this game to the activity built later.
			newGame();
			instance = this;
		}

		@Override
		public Question newQuestion() {
			// The base class still runs its per-question steps, but the question it picks is
			// discarded.
			super.newQuestion();
			// Once the queue is empty the last question repeats instead of becoming null, so a
			// screen asking for one more question still has one.
			current = next.isEmpty() ? current : next.poll();
			return current;
		}

		@Override
		public Question getCurrentQuestion() {
			return current;
		}
	}

	private ActivityController<QuestionActivity> controller;
	private QuestionActivity activity;

	private int startScore;

	@After
	public void stopTimer() {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private static Question question(int id) {
		return QuestionsCtrl.getInstance().getQuestionById(id);
	}

	/** Loads the game from the launcher, then opens the question screen on the given questions. */
	private QuestionFragment open(int... ids) throws Exception {
		// launch() loads the game data first, so the QuestionsCtrl lookups in questions() find the
		// ids.
		AppTestSupport.launch();
		return open(new ScriptedGame(questions(ids)));
	}

	private static Question[] questions(int... ids) {
		Question[] questions = new Question[ids.length];
		for (int i = 0; i < ids.length; i++) {
			questions[i] = question(ids[i]);
		}
		return questions;
	}

	/** From level 1 on the progressive images come in 3 x 3 tiles; level 0 shows them whole at once. */
	private QuestionFragment openAtLevel1(int... ids) throws Exception {
		AppTestSupport.launch();
		ScriptedGame game = new ScriptedGame(questions(ids));
		game.nextLevel(0);
		return open(game);
	}

	private QuestionFragment open(ScriptedGame game) {
		// The intent carries no extras; the screen plays whatever Game.getInstance() returns,
		// which is the ScriptedGame.
		controller = Robolectric.buildActivity(QuestionActivity.class, new Intent()).setup();
		activity = controller.get();
		// The score is taken before the screen runs, so assertMovedOn counts only points earned
		// during the test.
		startScore = game.getScore();
		idle();
		return fragment();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private QuestionFragment fragment() {
		return (QuestionFragment) activity.getSupportFragmentManager().findFragmentByTag(QuestionActivity.FRAGMENT_GAME);
	}

	private static void click(View v) {
		assertTrue(v.isEnabled());
		v.performClick();
		idle();
	}

	private static int background(View v) {
		// Option backgrounds are either GradientDrawable or ColorDrawable; any other type fails
		// the cast below.
		if (v.getBackground() instanceof GradientDrawable) {
			return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
		}
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static boolean dialogShowing() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** A right option of the image screens shows green for a second, the screen still running, before the success. */
	private static void greenForASecond(View option) {
		assertEquals(Color.GREEN, background(option));
		assertFalse(dialogShowing());
		// Advancing the looper clock by one second lets the delayed success dialog appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Closes the success dialog, which moves on to the next question. */
	private void closeSuccessDialog(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.informationName)).getText().toString());
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		idle();
	}

	/** The screen shows the next question, and the answer earned its points. */
	private void assertMovedOn(QuestionFragment before, int nextId, int score) {
		assertSame(question(nextId), Game.getInstance().getCurrentQuestion());
		assertNotSame(before, fragment());
		assertEquals(startScore + score, Game.getInstance().getScore());
	}

	private static int lifes() {
		return Game.getInstance().getLifes();
	}

	/** Right button of a multiple-choice screen, by the Integer option id it is tagged with. */
	private static View option(QuestionFragment f, int id) {
		// Tags are matched with equals, so the lookup needs an Integer; a tag of another type with
		// the same number would not match.
		return f.getView().findViewWithTag(Integer.valueOf(id));
	}

	private static int otherOption(List<Option> options) {
		for (Option o : options) {
			if (!o.isCorrect()) {
				return o.getId();
			}
		}
		// Reaching this point means every option is marked correct, so there is no wrong one to
		// click.
		throw new AssertionError();
	}

	@Test
	public void textChoiceMarksAWrongOptionAndMovesOnWithTheRightOne() throws Exception {
		QuestionFragment f = open(TEXT, IMAGE);
		assertTrue(f instanceof MultipleTextChoiceFragment);
		assertEquals("Who plays as a goalkeeper?", ((TextView) f.getView().findViewById(R.id.lblQuestion)).getText().toString());
		assertEquals("Kelboa", ((TextView) option(f, 2)).getText().toString());

		click(option(f, 1));
		// Option 1 is wrong: it turns red and the game drops from 5 to 4 lives.
		assertEquals(Color.RED, background(option(f, 1)));
		assertEquals(4, lifes());

		click(option(f, 2));
		// A text question has no image: no dialog, straight to the next question.
		assertMovedOn(f, IMAGE, 3);
		assertTrue(fragment() instanceof ImageWithMultipleTextChoiceFragment);
	}

	@Test
	public void imageChoiceShowsTheImageAndTheSuccessDialog() throws Exception {
		QuestionFragment f = open(IMAGE, TEXT);
		assertNotNull(((ImageView) f.getView().findViewById(R.id.imgQuestion)).getDrawable());

		click(option(f, 2));
		assertEquals(Color.RED, background(option(f, 2)));
		assertEquals(4, lifes());

		click(option(f, 1));
		greenForASecond(option(f, 1));
		closeSuccessDialog("Marvano");
		assertMovedOn(f, TEXT, 3);
	}

	@Test
	public void progressiveChoiceUncoversItsImageAsTheClockRuns() throws Exception {
		// At level 1 the image is uncovered over time, so the test waits until it is whole before
		// answering.
		QuestionFragment f = openAtLevel1(PROGRESSIVE, TEXT);
		assertTrue(f instanceof ProgressiveImageWithMultipleTextChoiceFragment);
		waitForWholeImage(f);

		click(option(f, 1));
		assertEquals(4, lifes());
		click(option(f, 2));
		greenForASecond(option(f, 2));
		closeSuccessDialog("Torrize");
		assertMovedOn(f, TEXT, 3);
	}

	@Test
	public void orderChoiceWinsOnlyInTheFilesOrder() throws Exception {
		QuestionFragment f = open(ORDER, TEXT);
		click(option(f, 1));
		// Option 1 is first in the file's order, so it is accepted and turns green.
		assertEquals(Color.GREEN, background(option(f, 1)));

		// Out of order: a fail, marked red.
		click(option(f, 3));
		assertEquals(Color.RED, background(option(f, 3)));
		assertEquals(4, lifes());

		// The earlier right pick of option 1 still counts after the fail: 2 and then 3 complete
		// the order, and the dialog appears only after the last pick.
		click(option(f, 2));
		assertFalse(dialogShowing());
		click(option(f, 3));
		closeSuccessDialog("Veltran, Ozamo, Quintor");
		assertMovedOn(f, TEXT, 3);
	}

	@Test
	public void folderQuestionsOfferTheNamesOfTheirImages() throws Exception {
		// The text variant labels its buttons with the names; the image variant shows the images,
		// or draws the names that name no image.
		for (int id : new int[] { ALEATORY, ALEATORY_IMAGE, ALEATORY_DRAWN }) {
			QuestionFragment f = open(id, TEXT);
			AleatoryImageInFolderQuestion quest = (AleatoryImageInFolderQuestion) Game.getInstance().getCurrentQuestion();
			Option right = quest.getOptionList().getCorrectOption();
			// The option text is the name of a string resource, and its value is the displayed
			// name.
			String name = activity.getString(activity.getResources().getIdentifier(right.getText(), "string", activity.getPackageName()));
			if (id == ALEATORY) {
				assertEquals(name, ((TextView) option(f, right.getId())).getText().toString());
				assertNotNull(((ImageView) f.getView().findViewById(R.id.imgQuestion)).getDrawable());
			} else if (id == ALEATORY_DRAWN) {
				ImageView drawn = (ImageView) option(f, right.getId());
				// The drawn name's bitmap is made as wide as the option view that shows it.
				assertEquals(drawn.getWidth(), ((BitmapDrawable) drawn.getDrawable()).getBitmap().getWidth());
			}

			int wrong = otherOption(quest.getOptionList());
			click(option(f, wrong));
			assertEquals(4, lifes());
			// A wrong option is disabled after it is clicked.
			assertFalse(option(f, wrong).isEnabled());

			click(option(f, right.getId()));
			// Only the image variants hold the green option for a second before the success
			// dialog; the text variant shows the dialog at once.
			if (id != ALEATORY) {
				greenForASecond(option(f, right.getId()));
			}
			closeSuccessDialog(name);
			assertMovedOn(f, TEXT, 3);
			// Each round's screen is destroyed before the next open() replaces the controller.
			stopTimer();
		}
	}

	@Test
	public void scratchingUncoversTheImageWhereTheFingerPasses() throws Exception {
		QuestionFragment f = open(SCRATCH, TEXT);
		assertTrue(f instanceof ScratchImageFragment);
		ImageView img = (ImageView) f.getView().findViewById(R.id.imgQuestion);
		Bitmap full = ((ScratchImageFragment) f).fullImage;
		Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		int x = full.getWidth() / 4, y = full.getHeight() / 4;
		// A quarter of the way in, the pixel is still covered in gray before any touch.
		assertEquals(Color.GRAY, shown.getPixel(x, y));

		// The finger touches the screen where the image shows that pixel.
		float scale = img.getDrawable().getIntrinsicWidth() / (float) shown.getWidth();
		float[] touch = { x * scale, y * scale };
		img.getImageMatrix().mapPoints(touch);
		long now = SystemClock.uptimeMillis();
		img.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, touch[0] + img.getPaddingLeft(), touch[1] + img.getPaddingTop(), 0));
		assertEquals(full.getPixel(x, y), shown.getPixel(x, y));
		// The opposite corner is still gray, so only the touched area has been uncovered.
		assertEquals(Color.GRAY, shown.getPixel(full.getWidth() - 1, full.getHeight() - 1));

		AleatoryImageInFolderQuestion quest = (AleatoryImageInFolderQuestion) Game.getInstance().getCurrentQuestion();
		click(option(f, otherOption(quest.getOptionList())));
		assertEquals(4, lifes());
		click(option(f, quest.getOptionList().getCorrectOption().getId()));
		// This dialog is closed without checking its title.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		idle();
		assertMovedOn(f, TEXT, 3);
	}

	/** The letters of the word being built, "_" for the empty places. */
	private static String word(QuestionFragment f) {
		ViewGroup solution = (ViewGroup) f.getView().findViewById(R.id.lineaLayoutSolution);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < solution.getChildCount(); i++) {
			// Empty places show "_", so an unanswered 7-letter word reads "_______".
			sb.append(((TextView) solution.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	/** The first pool cell showing that letter. */
	private static TextView pool(QuestionFragment f, char letter) {
		for (int row : new int[] { R.id.tableRowLetters1, R.id.tableRowLetters2 }) {
			// The first child of each row holds the letter cells.
			ViewGroup cells = (ViewGroup) ((ViewGroup) f.getView().findViewById(row)).getChildAt(0);
			for (int i = 0; i < cells.getChildCount(); i++) {
				TextView cell = (TextView) cells.getChildAt(i);
				// Used cells are disabled and skipped, so repeated letters are taken from separate
				// cells.
				if (cell.isEnabled() && cell.getText().toString().equals("" + letter)) {
					return cell;
				}
			}
		}
		throw new AssertionError("no " + letter + " in the pool");
	}

	private static void spell(QuestionFragment f, String letters) {
		for (char c : letters.toCharArray()) {
			click(pool(f, c));
		}
	}

	@Test
	public void writeSolutionWinsWithTheRightLettersInOrder() throws Exception {
		QuestionFragment f = open(WRITE, TEXT);
		assertEquals("_______", word(f));
		spell(f, "CORVANO");
		closeSuccessDialog("Corvano");
		// A written solution earns 5 points, unlike the 3 of the choice screens.
		assertMovedOn(f, TEXT, 5);
	}

	@Test
	public void writeSolutionFailsAFullWrongWordAndGivesLettersBack() throws Exception {
		QuestionFragment f = open(WRITE, TEXT);
		TextView c = pool(f, 'C');
		// Each pool cell is tagged with a uid string, which follows the letter into the word and
		// back.
		String uid = (String) c.getTag();
		click(c);
		assertEquals("C______", word(f));
		View letters = f.getView().findViewById(R.id.tableLetters);
		// Once used, the cell with that uid is gone from the letter table.
		assertEquals(null, letters.findViewWithTag(uid));

		// Tapped in the word, the letter goes back to the pool under its uid.
		View slot = ((ViewGroup) f.getView().findViewById(R.id.lineaLayoutSolution)).getChildAt(0);
		click(slot);
		assertEquals("_______", word(f));
		assertEquals("C", ((TextView) letters.findViewWithTag(uid)).getText().toString());

		// A full word in the wrong order costs a life, turns the first slot red and keeps the same
		// question.
		spell(f, "OCRVANO");
		assertEquals("OCRVANO", word(f));
		assertEquals(4, lifes());
		View first = ((ViewGroup) f.getView().findViewById(R.id.lineaLayoutSolution)).getChildAt(0);
		assertEquals(Color.RED, background(first));
		assertSame(question(WRITE), Game.getInstance().getCurrentQuestion());
	}

	@Test
	public void writeSolutionTipsCostALifeAndAreRefusedAtTheLastOne() throws Exception {
		QuestionFragment f = open(WRITE, TEXT);
		click(f.getView().findViewById(R.id.viewVowel));
		Dialog tip = ShadowDialog.getLatestDialog();
		// The vowel tip shows only the vowels and costs a life: 5 goes to 4.
		assertEquals(" _ O _  _ A _ O", ((TextView) tip.findViewById(R.id.txtTrick)).getText().toString());
		assertEquals(4, lifes());
		tip.findViewById(R.id.dialogButtonOK).performClick();

		click(f.getView().findViewById(R.id.viewConsonant));
		// The consonant tip shows only the consonants and costs another life: 4 goes to 3.
		assertEquals("C _ RV _ N _ ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTrick)).getText().toString());
		assertEquals(3, lifes());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();

		// With 1 life left both tips are refused: no new dialog opens and the lives stay at 1.
		Game.getInstance().setLifes(1);
		Dialog last = ShadowDialog.getLatestDialog();
		click(f.getView().findViewById(R.id.viewVowel));
		click(f.getView().findViewById(R.id.viewConsonant));
		assertEquals(1, lifes());
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	/** Polls the clock's ticks until the whole image shows; a part of it must show on the way. */
	private void waitForWholeImage(QuestionFragment f) throws Exception {
		final ImageView img = (ImageView) f.getView().findViewById(R.id.imgQuestion);
		// The reference bitmap is decoded the same way the screen decodes it, so uncovered pixels
		// match exactly.
		final Bitmap full = ImageTiles.decode(activity.getResources(), activity.getPackageName(), imageOf(Game.getInstance().getCurrentQuestion()));
		final List<Integer> seen = new ArrayList<Integer>();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
				int same = 0;
				// Every 4th pixel is sampled in both directions to keep each poll cheap.
				for (int x = 0; x < full.getWidth(); x += 4) {
					for (int y = 0; y < full.getHeight(); y += 4) {
						same += shown.getPixel(x, y) == full.getPixel(x, y) ? 1 : 0;
					}
				}
				// Only changes in the count are recorded, so seen holds the successive stages of
				// the uncovering.
				if (seen.isEmpty() || seen.get(seen.size() - 1) != same) {
					seen.add(same);
				}
				// The sample count per side is the width divided by 4, rounded up: a width of 10
				// gives x = 0, 4, 8, which is 3 = (10 + 3) / 4.
				return same == ((full.getWidth() + 3) / 4) * ((full.getHeight() + 3) / 4);
			}
		});
		// More than two stages means at least one partly uncovered image was seen between the
		// first and the whole one.
		assertTrue("seen " + seen, seen.size() > 2);
	}

	private static String imageOf(Question q) {
		// Only these two question types are handled; any other type fails the cast below.
		if (q instanceof ProgressiveImageWriteSolutionQuestion) {
			return ((ProgressiveImageWriteSolutionQuestion) q).getImage();
		}
		return ((ImageWithMultipleTextChoiceQuestion) q).getImage();
	}

	@Test
	public void writeSolutionImageAppearsTileByTileAsTheClockRuns() throws Exception {
		waitForWholeImage(openAtLevel1(WRITE));
	}

	@Test
	public void hangmanFillsEveryPlaceOfALetterFailsOthersAndWinsWithTheName() throws Exception {
		AppTestSupport.launch();
		// Almadrin (pl2_01, level 1) holds the A twice.
		Question almadrin = null;
		// The loop steps through odd offsets from 200010001 until it finds the question whose
		// image is pl2_01.
		for (int count = 1; almadrin == null; count += 2) {
			ProgressiveImageHangmanQuestion q = (ProgressiveImageHangmanQuestion) question(200010000 + count);
			almadrin = "pl2_01".equals(q.getImage()) ? q : null;
		}
		QuestionFragment f = open(new ScriptedGame(almadrin, question(TEXT)));
		assertTrue(f instanceof ProgressiveImageHangmanFragment);
		assertEquals("________", word(f));

		// The letter buttons are tagged with a Character, so 'A' is autoboxed for the lookup; both
		// of its places in the 8-letter word fill at once.
		click(f.getView().findViewWithTag('A'));
		assertEquals("A__A____", word(f));
		View z = f.getView().findViewWithTag('Z');
		click(z);
		// Z is not in the name: its button turns red and a life is lost.
		assertEquals(Color.RED, background(z));
		assertEquals(4, lifes());

		// These letters together with A complete ALMADRIN, which ends in the success dialog.
		for (char c : "LMDRIN".toCharArray()) {
			click(f.getView().findViewWithTag(c));
		}
		closeSuccessDialog("Almadrin");
		assertMovedOn(f, TEXT, 3);
	}
}
