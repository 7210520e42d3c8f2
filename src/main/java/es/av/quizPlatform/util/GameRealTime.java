/*
 * Runs a two-player real-time quiz round over a fixed set of 38 questions drawn at random across
 * all levels, and keeps per-question success and fail counts for the local player and for the
 * remote one. newGame fills commonQuestions with questions whose uids are all distinct.
 * newQuestion then advances currentQuestion, and getLevel and getCurrentQuestion read at that
 * index, so newQuestion must come first. successInLevel and failInLevel record into myScoreList,
 * and successInLevel broadcasts SCORE, plus END after the last question, through RealTimeCtrl.
 * Both totals are summed from per-question points, and the finished and disconnected flags are set
 * from outside.
 */
package es.av.quizPlatform.util;

import android.util.Log;

import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.Level;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.Statistic;
import es.av.quizPlatform.ctrl.AleatoryImageInFolderCtrl;
import es.av.quizPlatform.ctrl.LevelsCtrl;
import es.av.quizPlatform.ctrl.QuestionsCtrl;
import es.av.quizPlatform.exception.QuizPlatformException;
import es.av.quizPlatform.util.realtime.RealTimeCtrl;
import es.av.quizPlatform.util.realtime.StatsPlayerRealTime;

import java.util.ArrayList;

public class GameRealTime extends Game {

	public static enum RealTimeMessage {
		INIT, SCORE, END
	}

	private Question[] commonQuestions;
	/**
	 * Sizes commonQuestions and both score lists; hasAllQuestions compares the question array
	 * length against it.
	 */
	private final int QUESTIONS_REALTIME = 38;
	/**
	 * Duplicates drawn in a row after which the levels are taken to hold no other distinct question.
	 */
	private final int MAX_DUPLICATES_REALTIME = 1000;

	/**
	 * Set by successInLevel on the last question; hasFinished needs both this and
	 * hasRemoteFinished.
	 */
	private boolean haveIFinished = false;
	private boolean hasRemoteFinished = false;

	private boolean haveIDisconnected = false;
	private boolean hasRemoteDisconnected = false;

	/**
	 * Starts at -1 so the first newQuestion yields index 0; reading the current question or level
	 * before that indexes -1 and throws ArrayIndexOutOfBoundsException.
	 */
	private int currentQuestion = -1;
	private StatsPlayerRealTime[] myScoreList;
	private StatsPlayerRealTime[] remoteScoreList;


	/**
	 * Filling both lists with empty stats lets getScore and getLifes sum to 0 before newGame runs.
	 */
	protected GameRealTime(){
		super();
		
		QuestionsCtrl.getInstance().reset();
		statistic = new Statistic();

		score = 0;
		myScoreList = new StatsPlayerRealTime[QUESTIONS_REALTIME];
		remoteScoreList = new StatsPlayerRealTime[QUESTIONS_REALTIME];
		for (int i=0; i<QUESTIONS_REALTIME; ++i){
			myScoreList[i] = new StatsPlayerRealTime();
			remoteScoreList[i] = new StatsPlayerRealTime();
		}
	}

	public Question[] getCommonQuestions() {
		return commonQuestions;
	}

	public void setCommonQuestions(Question[] commonQuestions) {
		this.commonQuestions = commonQuestions;
	}
	
	/**
	 * Replaces the remote list wholesale; getLifes sums whatever array is held here.
	 */
	public void setRemoteScore(StatsPlayerRealTime[] remoteScoreList){
		this.remoteScoreList = remoteScoreList;
	}

	@Override
	public void newGame() throws QuizPlatformException {
		Log.i(Configuration.TAG, "New realTime game......");
		
		QuestionsCtrl.getInstance().reset();

		// Fresh arrays; each slot is filled only when a question for that index is accepted below.
		commonQuestions = new Question[QUESTIONS_REALTIME];
		myScoreList = new StatsPlayerRealTime[QUESTIONS_REALTIME];
		remoteScoreList = new StatsPlayerRealTime[QUESTIONS_REALTIME];

		// Generate all the questions aleatorily
		int numberOfLevels = LevelsCtrl.getInstance().getNumberOfLevels();
		ArrayList<String> alreadyUsed = new ArrayList<String>();
		int duplicates = 0;
		// On a duplicate uid, i is decremented and the index is retried. The loop ends after
		// QUESTIONS_REALTIME distinct uids have been accepted, or throws when the levels hold fewer.
		for (int i=0; i<QUESTIONS_REALTIME; ++i){
			String uid = null;

			// Get aleatory question
			int randomLevel = Util.random(numberOfLevels);
			Question q = QuestionsCtrl.getInstance().getAleatoryQuestion(randomLevel);
			
			// Fill if aleatory image question
			if(q instanceof AleatoryImageInFolderQuestion){
				AleatoryImageInFolderCtrl.getInstance().fill(((AleatoryImageInFolderQuestion)q));
			}
			
			// Calculate question uid
			if(q instanceof AleatoryImageInFolderQuestion){
				uid = q.getId() + "-" + q.getLevel()
				+ "-"
				+ ((AleatoryImageInFolderQuestion) q).getImg();
			} else if(q instanceof ProgressiveImageWriteSolutionQuestion){
				uid = q.getId() + "-" + q.getLevel()
				+ "-"
				+ ((ProgressiveImageWriteSolutionQuestion) q).getImage();
			} else if(q instanceof ProgressiveImageHangmanQuestion){
				uid = q.getId() + "-" + q.getLevel()
				+ "-"
				+ ((ProgressiveImageHangmanQuestion) q).getImage();
			} else {
				uid = q.getId() + "-" + q.getLevel();
			}

			// Add to common data or redo
			if (alreadyUsed.indexOf(uid) == -1){
				Log.i(Configuration.TAG, "Added as commonQuestion " + uid);
				commonQuestions[i] = q;
				myScoreList[i] = new StatsPlayerRealTime();
				remoteScoreList[i] = new StatsPlayerRealTime();
				alreadyUsed.add(uid);
				// The counter tracks consecutive duplicates only, so the limit applies to the
				// search for each single index.
				duplicates = 0;
			} else {
				Log.i(Configuration.TAG, "\t Duplicated commonQuestion " + uid);
				// Pre-increment means the exception comes on the 1001st duplicate in a row.
				if (++duplicates > MAX_DUPLICATES_REALTIME) {
					throw new QuizPlatformException("Not enough distinct questions for a real-time game", null);
				}
				i--;
			}
		}
	}


	/**
	 * Advances to the next common question and returns it
	 */
	@Override
	public Question newQuestion() {
		// No bounds check: calling this more than 38 times throws ArrayIndexOutOfBoundsException.
		++currentQuestion;
		return commonQuestions[currentQuestion];
	}

	@Override
	public int getSecondsInLevel() {
		return 60;
	}

	@Override
	public Level getLevel() {
		Question q = commonQuestions[currentQuestion];
		return LevelsCtrl.getInstance().getLevelById(q.getLevel());
	}

	@Override
	public Level getCurrentLevel() {
		return getLevel();
	}

	@Override
	public Question getCurrentQuestion() {
		return commonQuestions[currentQuestion];
	}

	@Override
	public void forceCurrentLevel(Level level) {
	}

	@Override
	public void setOnlyOneLevel(boolean onlyOneLevel) {
	}

	@Override
	public boolean isOnlyOneLevel() {
		return false;
	}

	@Override
	// Get other player score
	public int getLifes() {
		// Sums the remote player's points; any exception while summing, such as a null list or
		// entry, yields -100.
		int remoteScore = 0;
		try{
			for (StatsPlayerRealTime st : remoteScoreList){
				remoteScore += getPointsInQuestion(st);
			}
		} catch(Exception e){
			remoteScore=-100;
		}
		return remoteScore;
	}

	@Override
	public void setLifes(int lifes) {
	}
	
	/**
	 * A question scores only if it has at least one success: 5 with no fails, 3 with one, 1 with
	 * two or more. Successes on three questions with 0, 1 and 4 fails give 5+3+1 = 9.
	 */
	private int getPointsInQuestion(StatsPlayerRealTime stats){
		int pointsToAdd = 0;
		
		if (stats.getSuccess()>0){
			int failsInQuestion = stats.getFails();
			if(failsInQuestion == 0){
				pointsToAdd=5;
			} else if(failsInQuestion == 1){
				pointsToAdd=3;
			} else{
				pointsToAdd=1;
			}
		}
		return pointsToAdd;
	}

	@Override
	public int getScore() {
		int localScore = 0;
		try{
			for (StatsPlayerRealTime st : myScoreList){
				localScore += getPointsInQuestion(st);
			}
		} catch(Exception e){
			localScore=-100;
		}
		return localScore;
	}
	
	/**
	 * The local score is doubled only when the remote player is still connected and strictly
	 * behind: 20 against 15 gives 40, while 20 against 20 stays 20.
	 */
	public int getFinalScore(){
		int myScore = getScore();
		int remoteScore = getLifes();
		
		if (!isHasRemoteDisconnected() && myScore>remoteScore){
			myScore = myScore * 2;
		}
		
		return myScore;
	}

	@Override
	public int getSuccessSecondsPerLevel() {
		return 0;
	}

	@Override
	public void nextLevel(long extraPoints) {
	}

	@Override
	public void updateStats() {
	}

	/**
	 * Every success broadcasts SCORE; END is broadcast and true returned only at index 37, the
	 * last question.
	 */
	@Override
	public boolean successInLevel() {
		boolean endQuestions= false;
		StatsPlayerRealTime stats = myScoreList[currentQuestion];
		stats.addSucess();
		
		RealTimeCtrl.getInstance().broadcastGame(RealTimeMessage.SCORE);
		if ((currentQuestion+1) == commonQuestions.length){
			RealTimeCtrl.getInstance().broadcastGame(RealTimeMessage.END);
			
			haveIFinished = true;
			endQuestions = true;
		}
		
		return endQuestions;
	}

	@Override
	public boolean failInLevel() {
		// A fail only adds to the count and never ends the round.
		StatsPlayerRealTime stats = myScoreList[currentQuestion];
		stats.addFail();
		
		return false;
	}

	@Override
	public Statistic getStatistic() {
		return null;
	}

	public StatsPlayerRealTime[] getMyScoreList() {
		return myScoreList;
	}

	public boolean isHasRemoteFinished() {
		return hasRemoteFinished;
	}

	public void setHasRemoteFinished(boolean hasRemoteFinished) {
		this.hasRemoteFinished = hasRemoteFinished;
	}

	public boolean isHaveIFinished() {
		return haveIFinished;
	}

	public void setHaveIFinished(boolean haveIFinished) {
		this.haveIFinished = haveIFinished;
	}
	
	public boolean hasFinished(){
		return (haveIFinished && hasRemoteFinished);
	}
	
	public boolean someoneHasDisconnected(){
		return (haveIDisconnected || hasRemoteDisconnected);
	}

	public boolean isHaveIDisconnected() {
		return haveIDisconnected;
	}

	public void setHaveIDisconnected(boolean haveIDisconnected) {
		this.haveIDisconnected = haveIDisconnected;
	}

	public boolean isHasRemoteDisconnected() {
		return hasRemoteDisconnected;
	}

	public void setHasRemoteDisconnected(boolean hasRemoteDisconnected) {
		this.hasRemoteDisconnected = hasRemoteDisconnected;
	}

	public boolean hasAllQuestions() {
		return (commonQuestions!=null && commonQuestions.length == QUESTIONS_REALTIME);
	}
	
	@Override
	public int getCurrentQuestionOrder(){
		return currentQuestion;
	}
}
