// Stand-in for Google Play Games services' entry point: the API/scope tokens, the sign-out call and
// the holders Invitations, Players, Leaderboards and RealTimeMultiplayer (see those classes for
// their test hooks).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {

    public static final String API = "games";
    public static final String SCOPE_GAMES = "games.scope";
    /** Key of the chosen player ids in the select-players result. */
    public static final String EXTRA_PLAYER_IDS = "games.playerIds";

    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final Invitations Invitations = new Invitations();
    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }
}
