/*
 * Asks for a nickname and checks its trimmed length. It then registers the name with the game
 * server on a background task, keeping a progress dialog open meanwhile. On success it stores the
 * name in private shared preferences and in Configuration, opens the menu class given by
 * LoadActivity and closes itself. On failure it shows the length message or the server's message
 * below the field. progressDialog is opened in register and closed in onPostExecute.
 */
package es.av.quizPlatform.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.av.quizPlatform.ctrl.ServerDroidSecureCtrl;
import es.av.quizPlatform.util.Configuration;

/**
 * First run: asks for the player's nickname, registers it on the game server and stores it, then
 * opens the menu.
 */
public class NickNameActivity extends QuizPlatformActivity {

	/** Progress */
	private ProgressDialog progressDialog = null;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		setBackground(R.id.parentLayout);

		findViewById(R.id.btnNickNameOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so leading and trailing spaces do not count toward the
				// length.
				register(((EditText) findViewById(R.id.txtNickName)).getText().toString().trim());
			}
		});
	}

	/**
	 * Checks the length, then registers the nickname in the background. A name the server refuses
	 * (taken by another player) shows the server's message.
	 */
	private void register(final String nickName) {
		// Both bounds are inclusive; a name exactly NICKNAME_MIN_LENGTH or NICKNAME_MAX_LENGTH
		// long passes.
		if (nickName.length() < Configuration.NICKNAME_MIN_LENGTH || nickName.length() > Configuration.NICKNAME_MAX_LENGTH) {
			showError(getString(R.string.nickname_error_length, Configuration.NICKNAME_MIN_LENGTH, Configuration.NICKNAME_MAX_LENGTH));
			return;
		}
		// Hides any earlier error before a new attempt.
		findViewById(R.id.txtNickNameError).setVisibility(View.GONE);
		// Only opens a dialog when none is showing.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.nickname_registering), true);
		}
		new AsyncTask<Integer, Void, Boolean>() {

			// Written in doInBackground just before it returns false, then read by onPostExecute
			// on the UI thread.
			private String errorText = null;

			@Override
			protected Boolean doInBackground(Integer... params) {
				try {
					ServerDroidSecureCtrl.getInstance().registerNickName(Configuration.getInstance().getGameName(),
							Configuration.getInstance().getUid(), nickName);
				} catch (Exception e) {
					Log.i(Configuration.TAG, "Nickname not registered " + e.getMessage());
					// An exception without a message falls back to the general connection error.
					errorText = (e.getMessage() != null) ? e.getMessage() : getString(R.string.error_general_connection);
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (progressDialog != null) {
					// Dismissing can throw if the activity's window is gone; that is ignored so
					// the result is still handled.
					try {
						progressDialog.dismiss();
					} catch (Exception e) {}
				}
				// Cleared so the next register call opens a fresh dialog.
				progressDialog = null;
				if (success) {
					// Saved under CATALOG_NICKNAME in private preferences and also set in memory
					// on the next line.
					getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION, Context.MODE_PRIVATE).edit()
							.putString(Configuration.CATALOG_NICKNAME, nickName).commit();
					Configuration.getInstance().setNickName(nickName);
					startActivity(new Intent(getApplicationContext(), LoadActivity.getMenuActivityClass()));
					// Finished so that Back from the menu does not return here.
					finish();
				} else {
					showError(errorText);
				}
			}
		}.execute();
	}

	private void showError(String text) {
		TextView error = (TextView) findViewById(R.id.txtNickNameError);
		error.setText(text);
		error.setVisibility(View.VISIBLE);
	}
}
