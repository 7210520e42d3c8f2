/*
 * Connects to Google Play Games services, submits a score if the intent supplies one, then opens
 * the leaderboard screen. The client is built in onCreate, connected in onStart and disconnected
 * in onStop, and onConnected performs the submit and the launch. Connection failures go through a
 * resolution flow guarded by mResolvingError. Its result arrives in onActivityResult, which either
 * reconnects or closes the activity.
 */
package es.av.quizPlatform.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import es.av.quizPlatform.util.Configuration;

/**
 * Activity to register and show the records from Google Play Games.
 *
 */
public class RecordGPActivity extends QuizPlatformActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Intent extra key for the score to submit. Without it, nothing is submitted and only the
     * leaderboard is shown.
     */
    public static final String BUNDLE_REGISTER_RECORD = "registerRecord";

    // Boolean to determine the active of the error.
    private        boolean         mResolvingError = false;
    private static final String   DIALOG_ERROR    = "dialog_error";
    /**
     * Request code shared by the resolution intent and the error dialog, so both outcomes reach
     * the same branch of onActivityResult.
     */
    private static final int      REQUEST_RESOLVE_ERROR = 1001;
    private              GoogleApiClient apiClient;

    /**
     * -1 means there is no score to submit, so a score of -1 is never sent.
     */
    private int recordToRegister = -1;

    /**
     * Override create method.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(Configuration.TAG, "RecordGPActivity onCreate");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_REGISTER_RECORD)) {
            recordToRegister = bundle.getInt(BUNDLE_REGISTER_RECORD);
        }

        try {
            // If building fails, apiClient stays null, and the calls in onStart and onStop throw
            // inside their try blocks, where the exception is logged.
            apiClient = new GoogleApiClient.Builder(this).
                    addApi(Games.API).addScope(Games.SCOPE_GAMES).
                    addConnectionCallbacks(this).
                    addOnConnectionFailedListener(this).
                    build();
        } catch (Exception e) {
            Log.i(Configuration.TAG, "RecordGPActivity ERROR GAMES SERVICES " + e, e);
        }
    }

    /**
     * Override start method.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Skips connect while a connection is pending or already open, for example when this
            // activity is shown again after the leaderboard.
            if (!(apiClient.isConnecting() || apiClient.isConnected())) {
                apiClient.connect();
            }
        } catch (Exception e) {
            Log.i(Configuration.TAG, "RecordGPActivity ERROR GAMES SERVICES " + e, e);
        }
    }

    /**
     * Override method stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            // Only a connected client is disconnected.
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        } catch (Exception e) {
            Log.i(Configuration.TAG, "RecordGPActivity ERROR GAMES SERVICES " + e, e);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(Configuration.TAG, "onConnected");
        // The leaderboard is launched with request code 0, so on return onActivityResult takes the
        // branch for other requests and finishes this activity.
        String leaderBoardId = Configuration.getInstance().getPropertyValue("game.gp.leaderboard");

        // recordToRegister is never cleared, so every later onConnected call submits the same
        // score again.
        if (recordToRegister != -1) {
            Games.Leaderboards.submitScore(apiClient, leaderBoardId, recordToRegister);
        }

        // And show the record activity
        startActivityForResult(
                Games.Leaderboards.getLeaderboardIntent(apiClient, leaderBoardId),
                0);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(Configuration.TAG, "RecordGPActivity onConnectionSuspended " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult result) {
        Log.e(Configuration.TAG, "RecordGPActivity onConnectionFailed " + result.getErrorCode() + "-" + result.getErrorCode());
        // Stops a second resolution from starting while one is in progress, or after the error
        // dialog has been shown.
        if (mResolvingError) {
            // Already attempting to resolve an error.
            Log.i(Configuration.TAG, "RecordGPActivity onConnectionFailed already resolving error");
            return;
        } else if (result.hasResolution()) {
            try {
                Log.i(Configuration.TAG, "RecordGPActivity onConnectionFailed error has resolution");
                mResolvingError = true;
                // Shows the user the resolution screen; its result returns to onActivityResult
                // with REQUEST_RESOLVE_ERROR.
                result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                Log.i(Configuration.TAG, "RecordGPActivity onConnectionFailed trying to connect again");
                // There was an error with the resolution intent. Try again, and let a new failure
                // be resolved.
                mResolvingError = false;
                // If this new attempt fails, the failure comes back to this method with the flag
                // cleared.
                apiClient.connect();
            }
        } else {
            // With no resolution available, a platform error dialog is shown and the flag stays
            // true, so later failures are ignored until onActivityResult resets it.
            showErrorDialog(result.getErrorCode());
            Log.i(Configuration.TAG, "RecordGPActivity ERROR2 " + result.getErrorMessage() + " -" + result.getErrorCode());
            mResolvingError = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(Configuration.TAG, "RecordGPActivity onActivityResult " + requestCode + "-" + resultCode);

        // A resolution that returns RESULT_OK leads to a reconnect, while a cancelled one finishes
        // the activity. Returning from the leaderboard, which uses request code 0, also finishes
        // it.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;

            // If the result is not OK, nothing reconnects and the activity closes.
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                    Log.i(Configuration.TAG, "RecordGPActivity connecting...");
                    apiClient.connect();
                } else {
                    Log.i(Configuration.TAG, "RecordGPActivity already trying to connect...");
                }
            } else {
                finish();
            }
        } else {
            Log.i(Configuration.TAG, "RecordGPActivity no solution");
            finish();
        }
    }

    private void showErrorDialog(int errorCode) {
        GoogleApiAvailability.getInstance()
                .getErrorDialog(this, errorCode, REQUEST_RESOLVE_ERROR)
                .show();
    }
}
