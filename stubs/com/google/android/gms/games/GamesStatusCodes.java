// Stand-in for Google Play Games' status codes: the success code the room callbacks report.
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = GamesClientStatusCodes.STATUS_OK;

    private GamesStatusCodes() {
    }
}
