// Stand-in for Google Play Games' multiplayer constants: the extras of the invitation and
// select-players results.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

    public static final String EXTRA_INVITATION = "games.invitation";
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "games.minAutomatchPlayers";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "games.maxAutomatchPlayers";

    private Multiplayer() {
    }
}
