/*
 * Declares the quiz service operations in request-object form, each checked against a ServiceAuth
 * and able to fail with QuizGameError.
 */
package es.fenvomex.games.remote;

public interface QuizSecure {

	public void registerNickName(RequestRegisterNickName request, ServiceAuth auth)
			throws QuizGameError;

	public ScoreList getScorePosition(RequestScorePosition request, ServiceAuth auth)
			throws QuizGameError;

	public ScoreList getUserPosition(RequestScorePosition request, ServiceAuth auth)
			throws QuizGameError;

	public String[] getGameAds(RequestGameAds request, ServiceAuth auth)
			throws QuizGameError;

	/**
	 * Exchanges raw bytes with no ServiceAuth and, unlike the other methods, declares no
	 * QuizGameError.
	 */
	public byte[] authenticate(byte[] encrypted);
	
	public RealTimeScore getRealTimeScore(final RequestRealTimeScore scoreRequest, final ServiceAuth auth)
			throws QuizGameError;
}
