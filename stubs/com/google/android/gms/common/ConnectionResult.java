// Stand-in for Google Play services' connection result: an error code and message, never resolvable.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Always false here; in Play services it is true when the result carries a resolution
     * PendingIntent.
     */
    public boolean hasResolution() {
        return false;
    }

    /** Nothing to resolve: always refuses. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + errorCode + ", " + errorMessage + "}";
    }
}
