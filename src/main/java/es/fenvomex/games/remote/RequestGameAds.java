/*
 * Serializable request carrying a game id and an operating-system string.
 */
package es.fenvomex.games.remote;

import java.io.Serializable;

public class RequestGameAds implements Serializable {

	private static final long serialVersionUID = 1L;

	public String gameId;
	public String os;
}
