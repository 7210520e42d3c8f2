package es.fenvomex.games.remote;

import java.util.ArrayList;

/**
 * A ranking as the server answers it, best position first.
 */
public class ScoreList extends ArrayList<Score> {

	private static final long serialVersionUID = 1L;

	/**
	 * The smallest position among the rows of the user (user ids compared ignoring case), or -1 if
	 * the user has no row.
	 */
	public int getBest(final String uid) {
		int best = -1;
		for (Score score : this) {
			if (score.getUserId().equalsIgnoreCase(uid) && (best == -1 || score.getPosition() < best)) {
				best = score.getPosition();
			}
		}
		return best;
	}

	/**
	 * The position of the user's row holding that score, or -1 if there is none.
	 */
	public int getPosition(final String uid, final int score) {
		for (Score s : this) {
			if (s.getUserId().equalsIgnoreCase(uid) && s.getScore() == score) {
				return s.getPosition();
			}
		}
		return -1;
	}
}
