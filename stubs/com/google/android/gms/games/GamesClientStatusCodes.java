// Stand-in for Google Play Games' client status codes: the success code the room callbacks report.
package com.google.android.gms.games;

public final class GamesClientStatusCodes {

    public static final int STATUS_OK = 0;

    private GamesClientStatusCodes() {
    }
}
