// Stand-in for Google Play Games' players API (Games.Players): the signed-in stand-in player.
// Its id is PLAYER_ID and its display name DISPLAY_NAME.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    public static final String PLAYER_ID = "standin_player";
    public static final String DISPLAY_NAME = "Stand-in Player";

    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return PLAYER_ID;
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return new Player(PLAYER_ID, DISPLAY_NAME);
    }
}
