/*
 * Serializable request for a game's ranking, which ServerDroidSecureCtrl.getScorePosition fills
 * and sends to the game server.
 */
package es.fenvomex.games.remote;

import java.io.Serializable;

public class RequestScorePosition implements Serializable {

	private static final long serialVersionUID = 1L;

	public String gameId;
	public String userId;
	public String googleId;
	public String nickName;
	public Integer score;
}
