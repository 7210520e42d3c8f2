package es.fenvomex.games.remote;

/**
 * This interface defines the method that must implement game servers.
 * 
 */
public interface QuizGame {

	/**
	 * Register the nickname for the user, relating this nickname to the userId
	 * and googleId
	 * 
	 * @param userId
	 * @param googleId
	 * @param nickName
	 * @throws QuizGameError
	 */
	public void registerNickName(final String userId, final String googleId,
			final String nickName) throws QuizGameError;

	/**
	 * Retrieve the score position list
	 * 
	 * @param userId
	 * @param googleId
	 * @param gameId
	 * @param score
	 * @return
	 * @throws QuizGameError
	 */
	public ScoreList getScorePosition(final String userId,
			final String googleId, final String gameId, final Integer score)
			throws QuizGameError;

	/**
	 * Get the advertisement banner list usefull for every game
	 * 
	 * @param gameId
	 * @param os
	 * @return
	 * @throws QuizGameError
	 */
	public String[] getGameAds(final String gameId, final String os)
			throws QuizGameError;

	/**
	 * Return the real time score of the game.
	 * 
	 * @param request
	 * @param auth
	 * @return
	 * @throws QuizGameError
	 */
	public RealTimeScore getRealTimeScore(RequestRealTimeScore request,
			ServiceAuth auth) throws QuizGameError;
}
