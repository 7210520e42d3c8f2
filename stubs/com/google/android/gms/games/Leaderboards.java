// Stand-in for Google Play Games' leaderboards API (Games.Leaderboards): keeps the last score
// submitted per leaderboard; the leaderboard screen is a plain Intent.
// Test hooks: static Long getSubmittedScore(String leaderboardId) (null if none),
// static void reset().
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public static final String ACTION_SHOW_LEADERBOARD = "standin.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "standin.games.leaderboardId";

    private static final Map<String, Long> SCORES = new HashMap<String, Long>();

    Leaderboards() {
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        synchronized (SCORES) {
            SCORES.put(leaderboardId, score);
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public static Long getSubmittedScore(String leaderboardId) {
        synchronized (SCORES) {
            return SCORES.get(leaderboardId);
        }
    }

    public static void reset() {
        synchronized (SCORES) {
            SCORES.clear();
        }
    }
}
