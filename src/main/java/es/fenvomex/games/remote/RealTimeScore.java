/*
 * Serializable reply that pairs a current level with a ScoreList.
 */
package es.fenvomex.games.remote;

import java.io.Serializable;

public class RealTimeScore implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Public fields can be written directly, bypassing the setters, and nothing validates them.
	 */
	public int currentLevel;
	public ScoreList scoreList;
	
	public int getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	public ScoreList getScoreList() {
		return scoreList;
	}
	public void setScoreList(ScoreList scoreList) {
		this.scoreList = scoreList;
	}
}
