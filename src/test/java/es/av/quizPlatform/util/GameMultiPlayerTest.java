/*
 * Builds a saved turn-based game as JSON by hand, passes its UTF-8 bytes to
 * GameMultiPlayer.unPersist, and checks that persist writes the same text back. persisted gives
 * each question as a JSON string holding id, level and class name. The questions are stored under
 * the keys tcq for the common questions, and tp1 and tp2 for each player's set.
 */
package es.av.quizPlatform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.ctrl.QuestionsCtrl;

/**
 * Turn-based game: the common questions and both players' sets survive persist and unPersist.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMultiPlayerTest {

	/** The questions of those ids as persist writes them; the drawn-image one carries its options. */
	private static JSONArray persisted(int... ids) throws Exception {
		JSONArray set = new JSONArray();
		for (int id : ids) {
			Question q = QuestionsCtrl.getInstance().getQuestionById(id);
			JSONObject json = new JSONObject();
			json.put("id", q.getId());
			json.put("level", q.getLevel());
			json.put("class", q.getClass().getName());
			// 1000006000 is the drawn-image question, whose options are saved with it; each option
			// is itself a JSON string.
			if (id == 1000006000) {
				JSONArray options = new JSONArray();
				options.put(new JSONObject().put("id", 1).put("text", "pl1_07").put("correct", false).toString());
				options.put(new JSONObject().put("id", 2).put("text", "pl1_08").put("correct", true).toString());
				json.put("options", options);
			}
			set.put(json.toString());
		}
		return set;
	}

	@Test
	@Config(qualifiers = "fr")
	public void unPersistGivesBackTheCommonQuestionsAndBothPlayersSets() throws Exception {
		AppTestSupport.launch();
		JSONObject saved = new JSONObject().put("tcq", persisted(1000005001, 1000006000, 300011003, 9))
				.put("tp1", persisted(1, 1000006000)).put("tp2", persisted(200010001));

		GameMultiPlayer game = new GameMultiPlayer();
		// A new game holds no questions until unPersist fills them.
		assertFalse(game.hasAllQuestions());
		game.unPersist(saved.toString().getBytes("UTF-8"));
		assertTrue(game.hasAllQuestions());
		// The comparison is of the whole text, so key order and the way options are nested must
		// match what persist writes.
		assertEquals(saved.toString(), new String(game.persist(), Charset.forName("UTF-8")));
	}
}
