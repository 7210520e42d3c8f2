/*
 * Plays a one-player Game over the levels loaded at launch and checks score, lives, bonus seconds,
 * the change of level and the per-trial Statistic. answer runs a question's whole cycle in the
 * order the game expects: newQuestion, any failInLevel calls, successInLevel, then updateStats.
 */
package es.av.quizPlatform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.Level;
import es.av.quizPlatform.base.Statistic;

/**
 * The rules of the one-player game over the levels of LevelsCtrl.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOnePlayerTest {

	private Game game;

	@Before
	public void startGame() throws Exception {
		AppTestSupport.launch();
		Game.newGame(Game.GameType.ONEPLAYER);
		game = Game.getInstance();
	}

	/** Answers a new question after the given number of fails; returns whether the level is completed. */
	private boolean answer(int fails) {
		game.newQuestion();
		for (int i = 0; i < fails; i++) {
			game.failInLevel();
		}
		boolean completed = game.successInLevel();
		game.updateStats();
		return completed;
	}

	@Test
	public void pointsSecondsLevelsAndStatistic() {
		int lifes = game.getLifes();
		Level level0 = game.getCurrentLevel();
		assertEquals(0, level0.getId());

		game.newQuestion();
		assertEquals(level0.getExtraTime(), game.getSuccessSecondsPerLevel());
		game.failInLevel();
		// Each fail lowers the success seconds: the first fail halves the level's extra time, and
		// the second leaves none.
		assertEquals(level0.getExtraTime() / 2, game.getSuccessSecondsPerLevel());
		game.failInLevel();
		assertEquals(0, game.getSuccessSecondsPerLevel());
		assertFalse(game.successInLevel());
		game.updateStats();
		// A question solved after two fails earns no points and costs two lives.
		assertEquals(0, game.getScore());
		assertEquals(lifes - 2, game.getLifes());

		assertFalse(answer(1));
		assertEquals(3, game.getScore());
		for (int i = 3; i < 10; i++) {
			assertFalse(answer(0));
		}
		// A question with one fail earns 3 and one with no fail earns 5, so the score is 3 + 7 × 5
		// = 38.
		assertEquals(3 + 7 * 5, game.getScore());
		// The tenth success completes level 0 and brings the score to 43.
		assertTrue(answer(0));
		assertEquals(10, level0.getNumberOfSuccess());

		// nextLevel adds level 0's points and the 12 passed in.
		game.nextLevel(12);
		assertEquals(43 + level0.getPoints() + 12, game.getScore());
		assertEquals(1, game.getCurrentLevel().getId());
		game.newQuestion();
		assertEquals(1, game.getCurrentQuestion().getLevel());

		Statistic statistic = game.getStatistic();
		// Trials count the fails per question: eight questions with none, one with one fail and
		// one with two.
		assertEquals(10, statistic.getTotal());
		assertEquals(8, statistic.getTotalByTrial(0));
		assertEquals(1, statistic.getTotalByTrial(1));
		assertEquals(1, statistic.getTotalByTrial(2));
		assertEquals(0, statistic.getTotalByTrial(3));
	}

	@Test
	public void gameEndsWhenLivesReachZero() {
		game.newQuestion();
		for (int lifes = game.getLifes(); lifes > 1; lifes--) {
			assertFalse(game.failInLevel());
		}
		// Only the fail that takes lives to zero returns true.
		assertTrue(game.failInLevel());
		assertEquals(0, game.getLifes());
	}

	@Test
	public void aNewGameStartsAtLevelZeroWithNoSuccesses() throws Exception {
		answer(0);
		Game.newGame(Game.GameType.ONEPLAYER);
		assertEquals(0, Game.getInstance().getCurrentLevel().getNumberOfSuccess());
		assertEquals(0, Game.getInstance().getScore());
	}
}
