package es.fenvomex.games.remote;

import java.io.Serializable;

/**
 * Sent with every request to the game server. The client builds it empty: the request itself
 * names the game and the user.
 */
public class ServiceAuth implements Serializable {

	private static final long serialVersionUID = 1L;
}
