package es.av.quizPlatform.util;

import static org.junit.Assert.assertEquals;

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
 * Turn-based game: the common questions survive persist and unPersist.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMultiPlayerTest {

	private static JSONArray commonQuestions(byte[] data) throws Exception {
		return new JSONObject(new String(data, Charset.forName("UTF-8"))).getJSONArray("tcq");
	}

	@Test
	@Config(qualifiers = "fr")
	public void unPersistGivesBackTheCommonQuestions() throws Exception {
		AppTestSupport.launch();
		int[] ids = { 1000005001, 300011003, 9 };
		JSONArray tcq = new JSONArray();
		for (int id : ids) {
			Question q = QuestionsCtrl.getInstance().getQuestionById(id);
			JSONObject json = new JSONObject();
			json.put("id", q.getId());
			json.put("level", q.getLevel());
			json.put("class", q.getClass().getName());
			tcq.put(json.toString());
		}
		GameMultiPlayer first = new GameMultiPlayer();
		first.unPersist(new JSONObject().put("tcq", tcq).toString().getBytes("UTF-8"));

		GameMultiPlayer second = new GameMultiPlayer();
		second.unPersist(first.persist());
		JSONArray back = commonQuestions(second.persist());
		assertEquals(ids.length, back.length());
		for (int i = 0; i < ids.length; i++) {
			JSONObject expected = new JSONObject(tcq.getString(i));
			JSONObject q = new JSONObject(back.getString(i));
			assertEquals(expected.getInt("id"), q.getInt("id"));
			assertEquals(expected.getInt("level"), q.getInt("level"));
			assertEquals(expected.getString("class"), q.getString("class"));
		}
	}
}
