/*
 * Checks the questions QuestionsCtrl holds after AppTestSupport.launch runs the start-up load,
 * under locale qualifiers that select different question files. Each test looks questions up by id
 * through get and checks their concrete class and fields. Aleatory and prefix templates are
 * expanded at load into copies with composed ids, so those tests build each id from level,
 * template id and token index. getAleatoryQuestion draws one question of a level, and the tests
 * check that it keeps working once a level's questions have run out and that it matches the level
 * asked for.
 */
package es.av.quizPlatform.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.ImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.MultipleTextChoiceQuestion;
import es.av.quizPlatform.base.OrderImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.ScratchImageQuestion;
import es.av.quizPlatform.util.Configuration;

/**
 * Loading the questions file at start-up, as LoadActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsCtrlTest {

	/**
	 * Gives null for an id that was never loaded, which the prefix test relies on.
	 */
	private static Question get(int id) {
		return QuestionsCtrl.getInstance().getQuestionById(id);
	}

	@Test
	@Config(qualifiers = "fr")
	public void loadsEveryQuestionType() throws Exception {
		AppTestSupport.launch();

		MultipleTextChoiceQuestion text = (MultipleTextChoiceQuestion) get(1);
		assertEquals(MultipleTextChoiceQuestion.class, text.getClass());
		assertEquals("Who plays as a goalkeeper?", text.getQuestion());
		assertEquals("Kelboa", text.getOptionList().getCorrectOption().getText());
		assertEquals("Torrize", text.getOptionById(3).getText());
		assertEquals("pl1_01", ((ImageWithMultipleTextChoiceQuestion) get(2)).getImage());
		assertEquals(ImageWithMultipleTextChoiceQuestion.class, get(2).getClass());
		OrderImageWithMultipleTextChoiceQuestion order = (OrderImageWithMultipleTextChoiceQuestion) get(3);
		assertEquals("Veltran", order.getOptionList().get(0).getText());
		assertEquals("Quintor", order.getOptionList().get(2).getText());
		assertTrue(get(4) instanceof ProgressiveImageWithMultipleTextChoiceQuestion);
		// Aleatory questions become one copy per prefix token: "1" + level + id + index.
		AleatoryImageInFolderQuestion aleatory = (AleatoryImageInFolderQuestion) get(1000005002);
		assertEquals(AleatoryImageInFolderQuestion.class, aleatory.getClass());
		// Each copy keeps the whole semicolon-separated prefix, not only its own token.
		assertEquals("pl1_04;pl1_05;pl1_06", aleatory.getPrefix());
		assertEquals(3, aleatory.getNumberOptions());
		assertTrue(get(1000006000) instanceof AleatoryImageInFolderImageQuestion);
		assertTrue(get(1000007001) instanceof ScratchImageQuestion);
		assertEquals("pl1_13", ((ProgressiveImageWriteSolutionQuestion) get(8)).getImage());
		ProgressiveImageHangmanQuestion hangman = (ProgressiveImageHangmanQuestion) get(9);
		assertEquals("pl1_14", hangman.getImage());
		assertEquals("Guess the name of this player", hangman.getQuestion());
		// Under "fr" the file declares two levels, while the default file gives three.
		assertEquals(2, Configuration.getInstance().getNumberLevels());
	}

	@Test
	@Config(qualifiers = "fr")
	public void prefixExpandsIntoOneQuestionPerDrawable() throws Exception {
		AppTestSupport.launch();

		Set<String> images = new HashSet<String>();
		for (int n = 1; n <= 31; n += 2) {
			// "2" / "3" + file order + template id + odd counter
			ProgressiveImageHangmanQuestion hangman = (ProgressiveImageHangmanQuestion) get(200010000 + n);
			assertEquals(1, hangman.getLevel());
			assertEquals("Players", hangman.getHeader());
			images.add(hangman.getImage());
			assertTrue(((ProgressiveImageWriteSolutionQuestion) get(300011000 + n)).getImage().startsWith("pl3_"));
		}
		// Sixteen different images show that each odd id got its own drawable, from pl2_01 to
		// pl2_16.
		assertEquals(16, images.size());
		assertTrue(images.contains("pl2_01") && images.contains("pl2_16"));
		// Past the last odd counter, and on even counters, no question exists.
		assertNull(get(200010033));
		assertNull(get(200010002));
	}

	@Test
	@Config(qualifiers = "it")
	public void aLevelWhoseQuestionsWereAllJustAskedStillGivesOne() throws Exception {
		AppTestSupport.launch();
		final Set<Integer> ids = new HashSet<Integer>();
		// endsInTime bounds the draws in time. A null result means all four calls returned,
		// including the fourth, made when every question of level 0 under "it" had just been
		// asked.
		assertNull(AppTestSupport.endsInTime(new Callable<Void>() {
			public Void call() {
				for (int i = 0; i < 4; i++) {
					ids.add(QuestionsCtrl.getInstance().getAleatoryQuestion(0).getId());
				}
				return null;
			}
		}));
		// The level's three questions come first; then one of them again.
		assertEquals(3, ids.size());
	}

	@Test
	public void theGameFileLoadsThreeLevels() throws Exception {
		// No qualifier is set, so the default question file with three levels is loaded.
		AppTestSupport.launch();

		assertEquals(3, Configuration.getInstance().getNumberLevels());
		for (int level = 0; level < 3; level++) {
			ProgressiveImageWriteSolutionQuestion q = (ProgressiveImageWriteSolutionQuestion) QuestionsCtrl
					.getInstance().getAleatoryQuestion(level);
			assertEquals(level, q.getLevel());
			// For level 0 the image must start with "pl1_", and for level 2 with "pl3_".
			assertTrue(q.getImage().startsWith("pl" + (level + 1) + "_"));
		}
	}
}
