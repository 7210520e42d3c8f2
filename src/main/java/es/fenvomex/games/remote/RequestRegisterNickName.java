/*
 * Serializable request carrying game id, user id, Google id and nickname as public fields.
 */
package es.fenvomex.games.remote;

import java.io.Serializable;

public class RequestRegisterNickName implements Serializable {

	private static final long serialVersionUID = 1L;

	public String gameId;
	public String userId;
	public String googleId;
	public String nickName;
}
