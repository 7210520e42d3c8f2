/*
 * Plays a real-time match on one device in both roles. A GameRealTime created with REALTIME draws
 * the 38 common questions as master, and RealTimeCtrl sends its INIT, SCORE and END messages
 * through RealTimeMultiplayer, which records them. A fresh RealTimeCtrl then feeds those recorded
 * bytes back in as the other side. Receiving the last INIT fragment replaces the Game instance
 * with the invited player's game. The other tests check the draw alone, under locale qualifiers
 * that select different question files.
 */
package es.av.quizPlatform.util.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.exception.QuizPlatformException;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;

/**
 * A real-time match: the master's draw of the questions, and its INIT, SCORE and END messages, sent
 * through RealTimeCtrl, read back by the other side's RealTimeCtrl.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeCtrlTest {

	@Test
	public void theOtherSideReadsTheMastersQuestionsAndScores() throws Exception {
		AppTestSupport.launch();
		// Starts from no recorded messages, since the number of sent messages is checked below.
		RealTimeMultiplayer.reset();
		GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
		client.connect();
		// Runs the main looper's queued work, so anything connect posted has run before the room
		// is set.
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<Participant> room = new ArrayList<Participant>();
		room.add(new Participant("p_2", "me", Participant.STATUS_JOINED));
		room.add(new Participant("p_3", "other", Participant.STATUS_JOINED));
		// The room has two joined participants, with p_2 as this device, so every message goes to
		// p_3.
		RealTimeCtrl.getInstance().setDataForRealTime(client, "room_1", room, "p_2");

		// The master draws the 38 questions and sends them, then answers with 0, 1 and 2 fails
		// and the last question without fail.
		Game.newGame(Game.GameType.REALTIME);
		GameRealTime master = (GameRealTime) Game.getInstance();
		Question[] questions = master.getCommonQuestions();
		assertEquals(38, questions.length);
		RealTimeCtrl.getInstance().broadcastGame(GameRealTime.RealTimeMessage.INIT);
		int[] fails = { 0, 1, 2 };
		for (int i = 0; i < 38; i++) {
			master.newQuestion();
			// Only questions 0 to 2 and the last one are answered; the rest are just opened.
			if (i < 3 || i == 37) {
				for (int f = 0; f < (i < 3 ? fails[i] : 0); f++) {
					assertFalse(master.failInLevel());
				}
				assertEquals(i == 37, master.successInLevel());
			}
		}
		// Points per question fall with fails: 5, 3 and 1 for 0, 1 and 2 fails. So the score is 5
		// + 3 + 1 + 5 = 14, and the final score doubles it to 28.
		assertEquals(5 + 3 + 1 + 5, master.getScore());
		assertEquals(2 * 14, master.getFinalScore());
		assertEquals(master.getLevel().getId(), questions[37].getLevel());

		List<RealTimeMultiplayer.SentMessage> sent = RealTimeMultiplayer.getSentMessages();
		int initFragments = 0;
		for (RealTimeMultiplayer.SentMessage m : sent) {
			assertEquals("p_3", m.recipientParticipantId);
			// Each message is at most a 20-byte header plus 1380 bytes of payload, so the INIT
			// message must be split.
			assertTrue(m.data.length <= 20 + 1380);
			// The header's first int is the message type, 0 for INIT.
			if (ByteBuffer.wrap(m.data).getInt() == 0) {
				initFragments++;
			}
		}
		assertTrue(initFragments > 1);
		// Besides the INIT fragments, exactly five more messages are sent.
		assertEquals(initFragments + 5, sent.size());

		// The other side: a fresh RealTimeCtrl receives the same bytes.
		RealTimeCtrl.reset();
		RealTimeCtrl other = RealTimeCtrl.getInstance();
		// A fragment whose header claims a message of 2 GB is dropped.
		other.onRealTimeMessageReceived(new RealTimeMessage("p_2",
				ByteBuffer.allocate(24).putInt(0).putInt(99).putInt(0).putInt(4).putInt(Integer.MAX_VALUE).array()));
		// The Game changes only on the last INIT fragment, once the whole message can be rebuilt.
		for (int i = 0; i < sent.size(); i++) {
			if (i == initFragments - 1) {
				assertSame(master, Game.getInstance());
			}
			other.onRealTimeMessageReceived(new RealTimeMessage("p_2", sent.get(i).data));
			if (i == initFragments - 1) {
				assertNotSame(master, Game.getInstance());
			}
		}
		GameRealTime invited = (GameRealTime) Game.getInstance();
		for (int i = 0; i < 38; i++) {
			Question q = invited.getCommonQuestions()[i];
			assertEquals(questions[i].getId(), q.getId());
			assertEquals(questions[i].getLevel(), q.getLevel());
			assertEquals(((ProgressiveImageWriteSolutionQuestion) questions[i]).getImage(),
					((ProgressiveImageWriteSolutionQuestion) q).getImage());
			assertEquals(((ProgressiveImageWriteSolutionQuestion) questions[i]).getQuestion(),
					((ProgressiveImageWriteSolutionQuestion) q).getQuestion());
		}
		// The invited game's lives equal 14, the master's score.
		assertEquals(14, invited.getLifes());
		// The END message has marked the master as finished.
		assertTrue(invited.isHasRemoteFinished());
		invited.newQuestion();
		invited.successInLevel();
		// One success without a fail gives 5 on the invited side.
		assertEquals(5, invited.getFinalScore());
	}

	/**
	 * Returns whatever endsInTime reports: null when the draw finishes, or what the draw threw.
	 */
	private static Throwable drawRealTimeGame() throws Exception {
		return AppTestSupport.endsInTime(new Callable<Void>() {
			public Void call() throws Exception {
				Game.newGame(Game.GameType.REALTIME);
				return null;
			}
		});
	}

	@Test
	@Config(qualifiers = "de")
	public void theMasterDrawsEveryTypeOfQuestionAsADistinctOne() throws Exception {
		// 36 image questions and two text questions: all 38 are drawn.
		AppTestSupport.launch();
		assertNull(drawRealTimeGame());
		Set<Integer> ids = new HashSet<Integer>();
		for (Question q : ((GameRealTime) Game.getInstance()).getCommonQuestions()) {
			ids.add(q.getId());
		}
		assertEquals(38, ids.size());
		assertTrue(ids.contains(4) && ids.contains(5));
	}

	@Test
	@Config(qualifiers = "it")
	public void tooFewDistinctQuestionsForAMatchAreAnError() throws Exception {
		AppTestSupport.launch();
		assertTrue(drawRealTimeGame() instanceof QuizPlatformException);
	}
}
