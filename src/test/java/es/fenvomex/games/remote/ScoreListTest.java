/*
 * Checks ScoreList lookups by user id, ignoring case. getBest gives the smallest position the user
 * holds, and getPosition gives the position of the row with that user and that score. Both give -1
 * when no row matches.
 */
package es.fenvomex.games.remote;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreListTest {

	private static ScoreList ranking(Object... rows) {
		ScoreList list = new ScoreList();
		for (int i = 0; i < rows.length; i += 2) {
			Score s = new Score();
			s.userId = (String) rows[i];
			s.score = (Integer) rows[i + 1];
			// Positions follow insertion order, starting at 1.
			s.position = list.size() + 1;
			list.add(s);
		}
		return list;
	}

	@Test
	public void bestIsTheSmallestPositionOfTheUserIgnoringCase() {
		ScoreList list = ranking("fr-2", 90, "ES-1", 70, "fr-2", 60, "es-1", 40);
		// es-1 holds rows 2 and 4, so its best is 2.
		assertEquals(2, list.getBest("es-1"));
		assertEquals(1, list.getBest("FR-2"));
		assertEquals(-1, list.getBest("it-3"));
	}

	@Test
	public void positionIsTheRowOfThatUserWithThatScore() {
		ScoreList list = ranking("fr-2", 70, "ES-1", 70, "es-1", 40);
		assertEquals(2, list.getPosition("es-1", 70));
		assertEquals(3, list.getPosition("Es-1", 40));
		assertEquals(-1, list.getPosition("es-1", 90));
		assertEquals(-1, list.getPosition("it-3", 70));
	}
}
