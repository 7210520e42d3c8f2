package es.av.quizPlatform.ctrl;

import android.util.Log;

import com.caucho.hessian.client.HessianProxyFactory;

import es.av.quizPlatform.util.Configuration;
import es.fenvomex.games.remote.QuizGameError;
import es.fenvomex.games.remote.QuizSecure;
import es.fenvomex.games.remote.RealTimeScore;
import es.fenvomex.games.remote.RequestRealTimeScore;
import es.fenvomex.games.remote.RequestRegisterNickName;
import es.fenvomex.games.remote.RequestScorePosition;
import es.fenvomex.games.remote.ScoreList;
import es.fenvomex.games.remote.ServiceAuth;

import java.net.MalformedURLException;

/**
 * Client of the game server: a singleton holding a Hessian proxy of QuizSecure at the address of
 * the property game.server.url. The calls block, so callers run them off the UI thread. A
 * QuizGameError from the server, or a connection failure, reaches the caller.
 */
public class ServerDroidSecureCtrl {

	private static ServerDroidSecureCtrl instance = null;

	private final QuizSecure server;

	private ServerDroidSecureCtrl(final QuizSecure server) {
		this.server = server;
	}

	/**
	 * The proxy is made on the first call, from the server address in the configuration.
	 */
	public static ServerDroidSecureCtrl getInstance() {
		if (instance == null) {
			String url = Configuration.getInstance().getPropertyValue("game.server.url");
			Log.i(Configuration.TAG, "Game server " + url);
			try {
				// Hessian loads the transfer classes through the loader that holds the API.
				ClassLoader loader = QuizSecure.class.getClassLoader();
				instance = new ServerDroidSecureCtrl((QuizSecure) new HessianProxyFactory(loader).create(QuizSecure.class, url, loader));
			} catch (MalformedURLException e) {
				throw new QuizGameError(QuizGameError.ERR_SERVER_NOT_AVAILABLE, e.getMessage(), e);
			}
		}
		return instance;
	}

	/**
	 * Sends the score (recorded by the server when above 0) and answers the game's ranking.
	 */
	public ScoreList getScorePosition(final String gameId, final String uid, final String nickName, final int score) {
		RequestScorePosition request = new RequestScorePosition();
		request.gameId = gameId;
		request.userId = uid;
		request.nickName = nickName;
		request.score = score;
		return server.getScorePosition(request, new ServiceAuth());
	}

	/**
	 * Adds the score of a real-time match; answers the player's level and the real-time ranking.
	 * The alias travels as the googleId.
	 */
	public RealTimeScore getRealTimeScore(final String gameId, final String uid, final String alias, final int score) {
		RequestRealTimeScore request = new RequestRealTimeScore();
		request.gameId = gameId;
		request.userId = uid;
		request.googleId = alias;
		request.score = score;
		return server.getRealTimeScore(request, new ServiceAuth());
	}

	/**
	 * Keeps the nickname for the user; refused with ERR_NICKNAME_ALREADY_PRESENT when another
	 * user of the game holds it.
	 */
	public void registerNickName(final String gameId, final String uid, final String nickName) {
		RequestRegisterNickName request = new RequestRegisterNickName();
		request.gameId = gameId;
		request.userId = uid;
		request.nickName = nickName;
		server.registerNickName(request, new ServiceAuth());
	}
}
