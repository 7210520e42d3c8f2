/*
 * Main menu of the quiz game, combining single-player navigation buttons with a real-time
 * two-player area built on Google Play Games services. onCreate builds the screen, the optional
 * instructions dialog and the banner ad; onStart calls refreshSocial, which creates and connects a
 * GoogleApiClient whose callbacks then choose one of four social screens through switchToScreen.
 * Quick game, invite, inbox and the invitation popup each reset the realtime game state and then
 * create or join a room; the room callbacks fill mRoomId, mParticipants and mMyId. When the
 * waiting room returns OK, startGame picks a master and waits for the questions before opening
 * QuestionActivity. The static progressDialog is shared by the wait screen and the score requests,
 * and each creates it only when it is null.
 */
package es.av.quizPlatform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameUtils;

import es.av.quizPlatform.ctrl.ServerDroidSecureCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;
import es.av.quizPlatform.util.Util;
import es.av.quizPlatform.util.UtilView;
import es.av.quizPlatform.util.realtime.RealTimeCtrl;
import es.fenvomex.games.remote.RealTimeScore;
import es.fenvomex.games.remote.ScoreList;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for client connection, connection failure, room status, room
 * lifecycle, invitations and the social-area buttons, so every callback reads and writes the same
 * fields below; those fields describe at most one room at a time.
 */
public class MenuActivityGP2 extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		RoomStatusUpdateListener, RoomUpdateListener, OnInvitationReceivedListener, View.OnClickListener {
	/**
	 * Instance field, so it starts as true in every new instance; onCreate therefore offers the
	 * instructions whenever the activity is created, including re-creation by the system.
	 */
	private boolean first = true;

	// Number of opponents that can be selected in the "select players" UI
	static final int MAX_PLAYERS = 1;
	/**
	 * Passed with MAX_PLAYERS to the select-opponents UI, so the user must pick exactly one
	 * opponent; showWaitingRoom declares its own local MIN_PLAYERS with a different meaning.
	 */
	static final int MIN_PLAYERS = 1;

	// Request codes for the UIs that we show with startActivityForResult:
	final static int RC_SELECT_PLAYERS = 10000;
	/**
	 * The three request codes differ from RC_SIGN_IN, so the single switch in onActivityResult can
	 * tell the four launched UIs apart.
	 */
	final static int RC_INVITATION_INBOX = 10001;
	/**
	 * The waiting-room result decides between startGame and leaveRoom in onActivityResult.
	 */
	final static int RC_WAITING_ROOM = 10002;

	// Request code used to invoke sign in user interactions.
		public static final int RC_SIGN_IN = 9001;

	// Client used to interact with Google APIs.
	private GoogleApiClient mGoogleApiClient;

	// Is the activity currently in the foreground?
	protected static boolean isInForeground = false;

	// If non-null, this is the id of the invitation we received via the invitation listener
	String mIncomingInvitationId = null;

	// Are we currently resolving a connection failure?
	private boolean mResolvingConnectionFailure = false;

	// Has the user clicked the sign-in button?
	private boolean mSignInClicked = false;

	// Set to true to automatically start the sign in flow when the Activity starts.
	private boolean mAutoStartSignInFlow = true;

	// Room ID where the currently active game is taking place; null if we're not playing.
	String mRoomId = null;

	// Participants of the currently active game
	ArrayList<Participant> mParticipants = null;

	// My participant ID in the currently active game
	String mMyId = null;

	// Progress dialog shared by the waiting screen and the score requests
	private static ProgressDialog progressDialog = null;

	// Screens of the social area; only one is visible at a time
	static final int[] SCREENS = { R.id.screen_main, R.id.screen_sign_in, R.id.screen_wait, R.id.screen_internetrequired };

	// Views whose clicks are handled by this activity
	static final int[] CLICKABLES = { R.id.button_accept_popup_invitation, R.id.button_invite_players,
			R.id.button_quick_game, R.id.button_see_invitations, R.id.button_sign_in, R.id.button_records_realtime,
			R.id.button_sign_out };

	/**
	 * Stays -1 until the first switchToScreen; re-applying -1 in onInvitationReceived or
	 * onInvitationRemoved would hide every screen, because no id in SCREENS matches it.
	 */
	int mCurScreen = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view must be set before setBackground and setButtonsIndividual, since both
		// look views up by id.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu_gp2);

		// A missing background image is swallowed inside setBackground, so creation goes on with
		// the layout's own background.
		setBackground(R.id.parentLayout);

		// On a fresh instance this always runs; showInstructions itself still checks the
		// configuration flag before showing anything.
		if (first) {
			showInstructions();
			first = false;
		}
        // Without the activity reference the app cannot work; exit in an orderly way
        if (Configuration.getInstance().getActivityReference()==null){
            // System.exit ends the whole process, so nothing after this point runs when the
            // reference is missing; the saved bundle's name is only logged, and any Throwable
            // thrown here is caught and logged so it cannot escape onCreate.
            try{
               Log.i(Configuration.TAG,"menuActivity va a PETAR.. lo hacemos ordenado al menos  "+Configuration.getInstance().getGameName());
               if (savedInstanceState!=null){
                  Log.i(Configuration.TAG,"bundle "+savedInstanceState.getString("NOMBRE"));
               }
               System.exit(0);
            }catch(Throwable e1){
                 Log.i(Configuration.TAG,"excepcion  "+e1);
            }
         }

		// Container for the banner; it stays empty when another publicity engine is configured.
		LinearLayout ly = (LinearLayout) findViewById(R.id.layoutPublicity);
		// The banner is added only when the configured engine is ADMOB.
		if (Configuration.PublicityEngine.ADMOB.equals(Configuration.getInstance().getPublicityEngine())) {
			AdView av = new AdView(this);
			// SMART_BANNER lets the ad size adapt to the screen width; the unit id comes from the
			// game.admob.smart property.
			av.setAdSize(AdSize.SMART_BANNER);
			av.setAdUnitId(Configuration.getInstance().getPropertyValue("game.admob.smart"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The black background fills the space the banner does not cover.
			ly.setBackgroundColor(Color.BLACK);
			ly.addView(av, params);
			AdRequest.Builder request = new AdRequest.Builder();
			// Registered devices, the emulator among them, receive test ads instead of live ones.
			request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			request.addTestDevice("B10C52589715D20C90B9EC0512A2637F");
			request.addTestDevice("8D5E04D689D52C9DC49908298107B0AC");
			request.addTestDevice("FA0C971E4863045941313C8684DD67A9");
            request.addTestDevice("20A5979439CEE4E99E6260728B791564");
            request.addTestDevice("4DA692A80CBCE5F8E28979EAAC58C467");
            request.addTestDevice("A88127D39A29930D5FDD56CBF030E644");
			// The ad loads asynchronously; the empty listener means no ad event changes this
			// screen.
			av.loadAd(request.build());
			av.setAdListener(new AdListener(){
			});
			// The layout is invalidated so it redraws with the newly added banner.
			ly.invalidate();
		}

		// Wires the single-player buttons and the title after the layout exists; the social
		// buttons are wired later in refreshSocial.
		setButtonsIndividual();
	}

	@Override
	public void onStart() {
		// Runs each time the activity becomes visible, so the arena image, the level text and the
		// client state are refreshed after returning from any other screen.
		refreshSocial();

		super.onStart();
	}
	@Override
	protected  void onResume(){
		super.onResume();
		// Static flag shared across instances; onInvitationReceived reads it to decide whether to
		// raise the extra toast and alert.
		isInForeground=true;
	}

	@Override
	protected  void onPause(){
		super.onPause();
		// Cleared on pause, so an invitation that arrives while another activity is on top also
		// triggers the alert.
		isInForeground=false;
	}

	@Override
	public void onStop() {
		// Leaving the activity also releases the keep-screen-on flag set when a room was created
		// or joined.
		Log.i(Configuration.TAG, "****  MenuActivityGP got onStop");

		// stop trying to keep the screen on
		stopKeepingScreenOn();

		// The visible screen is reset on stop: main when connected, sign-in otherwise; either way
		// switchToScreen dismisses the shared progress dialog, since neither is the wait screen.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			switchToMainScreen();
		else
			switchToScreen(R.id.screen_sign_in);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The client holds this activity as its listener; both are let go together.
		if (mGoogleApiClient != null) {
			// Listeners are removed before disconnecting, so the disconnect reports nothing to an
			// activity that is being destroyed.
			mGoogleApiClient.unregisterConnectionCallbacks(this);
			mGoogleApiClient.unregisterConnectionFailedListener(this);
			mGoogleApiClient.disconnect();
		}
		// super.onDestroy runs last, after the client no longer refers to this activity.
		super.onDestroy();
	}

	/**
	 * Looks up a drawable named img_background in the game package through the game activity's
	 * resources; a null reference, a missing resource or any other exception is swallowed and the
	 * layout keeps its default background.
	 */
	private void setBackground(int idLayout) {
		try {
			View layout = findViewById(idLayout);
			int idImg = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("img_background", "drawable",
					Configuration.getInstance().getActivityReferenceGame().getPackageName());
			Drawable myBackground = Configuration.getInstance().getActivityReferenceGame().getResources().getDrawable(idImg);
			layout.setBackgroundDrawable(myBackground);
			layout.invalidate();
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true so that the back key counts as consumed; for every other key the result
		// comes from super.
		boolean handled = true;
		// Back only opens the quit confirmation: super is not called, as it would track the key and
		// finish the activity when the key is released.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.quit();
		} else {
			// Keys other than back keep the default Activity handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	/**
	 * Shown only while the configuration flag is on; the message text and the optional tutorial
	 * animation are both looked up by name in the game package.
	 */
	public void showInstructions() {
		if (Configuration.getInstance().getInstructions()) {
			int idTxtInstructions = Configuration
					.getInstance()
					.getActivityReferenceGame()
					.getResources()
					.getIdentifier("instructions_msg1", "string",
							Configuration.getInstance().getActivityReferenceGame().getPackageName());
			// getString throws when instructions_msg1 is missing, since getIdentifier then returns
			// 0, and no catch surrounds it.
			String txt = Configuration.getInstance().getActivityReferenceGame().getString(idTxtInstructions);

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_instructions);
			dialog.setTitle(R.string.instructions_tittle);

			// Set the image
			UtilView.insertDrawableInImage(R.id.image, UtilView.ICON_BIG, dialog);

			ImageView vTutorial = (ImageView) dialog.findViewById(R.id.imgTutorial);
			int idTutorial = Configuration
					.getInstance()
					.getActivityReferenceGame()
					.getResources()
					.getIdentifier("tutorial_animation","drawable",
							Configuration.getInstance().getActivityReferenceGame().getPackageName());
			// getIdentifier returns 0 when no tutorial_animation drawable exists; the image view
			// is then removed from the layout instead of left empty.
			if (idTutorial != 0) {
				try {
					vTutorial.setBackgroundResource(idTutorial);
					// The cast succeeds only for an animation-list drawable; any other drawable
					// throws, and the exception message is shown as a toast while the dialog still
					// opens.
					AnimationDrawable frameAnimation = (AnimationDrawable) vTutorial.getBackground();
					frameAnimation.start();
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				vTutorial.setVisibility(View.GONE);
			}

			// Set the message
			TextView tv = (TextView) dialog.findViewById(R.id.instructionMsg);
			tv.setText(txt);

			Button buttonPlay = (Button) dialog.findViewById(R.id.dialogButtonOK);
			buttonPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Ticking the box turns the instructions flag off, so later calls skip the
					// dialog for as long as the flag stays false; an unticked box leaves it
					// unchanged.
					CheckBox cb = (CheckBox) dialog.findViewById(R.id.chkShowInstructions);
					if (cb.isChecked()) {
						Configuration.getInstance().showInstructions(false);
					}
					// Both paths close the dialog; only the flag update depends on the checkbox.
					dialog.cancel();
				}
			});

			dialog.show();
		}
	}

	/**
	 * Built anew on each call; only the OK button ends the activity, while the store and social
	 * buttons open URLs from configuration properties and leave the dialog open.
	 */
	private void quit() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_quit);
		dialog.setTitle(R.string.quit_tittle);

		// Set the image
		UtilView.insertDrawableInImage(R.id.image, UtilView.ICON_BIG, dialog);

		// Close Application
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish so the activity does not close with its
				// dialog still attached to the window.
				dialog.dismiss();
				finish();
			}
		});

		// Close Dialog
		Button dialogButtonNOK = (Button) dialog.findViewById(R.id.dialogButtonNOK);
		dialogButtonNOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Go to GooglePlay
		Button dialogButtonGP = (Button) dialog.findViewById(R.id.dialogButtonGP);
		dialogButtonGP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with the configured URL lets whatever app handles that URL open the
				// store page.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Configuration.getInstance().getPropertyValue("game.url.googleplay")));
				startActivity(intent);
			}
		});

		// Go to Facebook
		Button dialogButtonFB = (Button) dialog.findViewById(R.id.dialogButtonFB);
		dialogButtonFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The social links use the same ACTION_VIEW pattern, each with its own property
				// key.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getInstance().getPropertyValue("game.url.facebook")));
				startActivity(browserIntent);
			}
		});

		// Go to Twitter
		Button dialogButtonTwitter = (Button) dialog.findViewById(R.id.dialogButtonTwitter);
		dialogButtonTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getInstance().getPropertyValue("game.url.twitter")));
				startActivity(browserIntent);
			}
		});

		dialog.show();
	}

	private void setButtonsIndividual() {
		// Final reference to the activity, used as the context in the anonymous listeners below.
		final Activity gp = this;

		findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Names in this list are compared without case; a match opens PremiumActivity, any
				// other game opens LevelActivity directly; the choose-level button below repeats
				// the same list.
				if (Configuration.GAME_NAME_TEST.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_HANGMANSPORT_16.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_NBA_16.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_SCRATCH_EURO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) {
					Intent premiumActivity = new Intent(gp, PremiumActivity.class);
					startActivity(premiumActivity);
				} else {
					Intent levelActivity = new Intent(gp, LevelActivity.class);
					startActivity(levelActivity);
				}
			}
		});

		findViewById(R.id.btnChooseLevel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (Configuration.GAME_NAME_TEST.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_HANGMANSPORT_16.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_NBA_16.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())//
						|| Configuration.GAME_NAME_SCRATCH_EURO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) {
					Intent premiumActivity = new Intent(gp, PremiumActivity.class);
					// The flag is passed as the string "true", not as a boolean extra, so the
					// receiving activity has to read it as a string.
					premiumActivity.putExtra("chooseLevel", "true");
					startActivity(premiumActivity);
				} else {
					Intent levelActivity = new Intent(gp, LevelActivity.class);
					levelActivity.putExtra("chooseLevel", "true");
					startActivity(levelActivity);
				}
			}
		});

		findViewById(R.id.btnScore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The network check runs before any dialog or task, so an offline tap only shows a
				// toast.
				if (Util.isNetworkConnected(gp)) {
					// If the shared dialog already exists, for example from the wait screen, it is
					// reused rather than stacked; ProgressDialog.show already displays it, so the
					// extra show call leaves it as it is.
					if (progressDialog==null) {
						progressDialog = ProgressDialog.show(gp, "", "Loading...", true);
						progressDialog.show();
					} ;
					new AsyncTask<Integer, Void, Boolean>() {
						private ScoreList scoreList = null;
						private String errorText = null;

						@Override
						protected Boolean doInBackground(Integer... params) {
							//Information about the specific position in the general score

							try {
								// Runs on a background thread; any exception keeps scoreList null
								// and stores its message for RecordActivity to display.
								scoreList = ServerDroidSecureCtrl.getInstance().getScorePosition(Configuration.getInstance().getGameName(),
										Configuration.getInstance().getUid(), Configuration.getInstance().getNickName(), 0);
							} catch (Exception e) {
								errorText = e.getMessage();
								return false;
							}

							return true;
						}

						@Override
						protected void onPostExecute(Boolean success) {
							// onPostExecute runs on the UI thread; the shared dialog is closed and
							// cleared so the next wait screen or request creates a fresh one.
							if (progressDialog!=null){
								progressDialog.dismiss();
							}
							progressDialog=null;
							// RecordActivity opens on success and on failure alike: on success
							// errorText is null, on failure scoreList stays null.
							showScore(scoreList, errorText);

						}
					}.execute();
				}else{
					Toast.makeText(gp, getString(R.string.error_general_connection), Toast.LENGTH_LONG).show();
				}
			}
		});

		findViewById(R.id.btnOption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the settings activity with no extras.
				Intent preferencesActivity = new Intent(gp, ConfigurationActivity.class);
				startActivity(preferencesActivity);
			}
		});

		findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent premiumActivity = new Intent(gp, PremiumActivity.class);
				// The "onlyPay" extra, also a string, opens PremiumActivity for purchase only.
				premiumActivity.putExtra("onlyPay", "true");
				startActivity(premiumActivity);
			}
		});

		findViewById(R.id.btnQuit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				quit();
			}
		});

		// Puts the game's app_name, read from the game package, in the title with the bundled
		// font; a missing string or font only prints and leaves the title as the layout set it.
		try {
			int idGameName = Configuration
					.getInstance()
					.getActivityReferenceGame()
					.getResources()
					.getIdentifier("app_name", "string",
							Configuration.getInstance().getActivityReferenceGame().getPackageName());
			String txtGameName = Configuration.getInstance().getActivityReferenceGame().getString(idGameName);
			TextView tvGameName = (TextView) findViewById(R.id.tittleGame);
			tvGameName.setText(txtGameName);
			Typeface custom_font = Typeface.createFromAsset(Configuration.getInstance().getActivityReference().getAssets(),
					"fonts/broadcasttitling.ttf");
			tvGameName.setTypeface(custom_font);

		} catch (Exception e) {
			System.out.println("KK");
		}
	}

	/**
	 * Both extras may be null; RecordActivity receives the list or the error text, whichever the
	 * caller has.
	 */
	private void showScore(ScoreList scoreList, String errorText) {
		Intent recordActivity = new Intent(this, RecordActivity.class);
		recordActivity.putExtra("scoreList", scoreList);
		recordActivity.putExtra("errorText", errorText);
		this.startActivity(recordActivity);
	}

	/**
	 * Updates the arena image and the level text, then chooses the social screen from network and
	 * client state; a new client is built only when none is connected.
	 */
	public void refreshSocial() {

		Log.i(Configuration.TAG, "Refreshing social screen..........");
		ImageView arenaNumberImg = (ImageView) findViewById(R.id.imgArenaNumber);

		int arenaNumber = Configuration.getInstance().getGooglePlayLevel();
		Resources res = getResources();
		// Resources are named arena_ followed by the level, so level 3 looks up arena_3 in this
		// app's own package.
		int idImg = res.getIdentifier("arena_" + arenaNumber, "drawable", getPackageName());
		arenaNumberImg.setImageResource(idImg);
		try {
			int txtLevel = Configuration
					.getInstance()
					.getActivityReferenceGame()
					.getResources()
					.getIdentifier("current_level_line2", "string",
							Configuration.getInstance().getActivityReferenceGame().getPackageName());
			String txtLevelDesc = Configuration.getInstance().getActivityReferenceGame().getString(txtLevel);
			// The string must hold one integer placeholder: with "Arena %d" and level 3 the text
			// becomes "Arena 3"; a format mismatch throws and is caught below.
			txtLevelDesc = String.format(txtLevelDesc, arenaNumber);
			TextView tvGameName = (TextView) findViewById(R.id.txt_currentlevelline2);
			tvGameName.setText(txtLevelDesc);
			Typeface custom_font = Typeface.createFromAsset(Configuration.getInstance().getActivityReference().getAssets(),
					"fonts/broadcasttitling.ttf");
			tvGameName.setTypeface(custom_font);

		} catch (Exception e) {
			System.out.println("KK");
		}

		// Offline, no client is built and the internet-required screen is shown instead.
		if (Util.isNetworkConnected(this)) {
			// An already connected client is kept as it is, and the main social screen is shown at
			// once.
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				Log.i(Configuration.TAG, "MenuActivityGP: client is connected......... no refreshing...");
				switchToScreen(R.id.screen_main);
			} else {
				// A client still connecting from an earlier start is dropped for the new one.
				if (mGoogleApiClient != null) {
					// A client left from an earlier start, still connecting or failed, is
					// disconnected before its reference is replaced.
					mGoogleApiClient.disconnect();
				}
				// Create the Google Api Client with access to Games
				mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

				// The social buttons are wired each time a new client is built; setting the same
				// listener again simply replaces it.
				for (int clickableId : CLICKABLES) {
					View v = findViewById(clickableId);
					v.setOnClickListener(this);
				}

				if (null == mGoogleApiClient) {
					switchToScreen(R.id.screen_sign_in);
				} else if (!mGoogleApiClient.isConnected()) {
					Log.i(Configuration.TAG, "MenuActivityGP Connecting client to GoogleApi...");
					switchToScreen(R.id.screen_wait);
					// connect returns at once; onConnected or onConnectionFailed later replaces
					// the wait screen and its progress dialog.
					mGoogleApiClient.connect(); // asynchronous connect
				} else {
					Log.i(Configuration.TAG, "MenuActivityGP: client was already connected on onStart()");
				}
			}
		} else {
			// The shared progress dialog is dismissed here too, because any screen other than the
			// wait screen closes it.
			switchToScreen(R.id.screen_internetrequired);
		}

	}

	// Handle button clicks
	@Override
	public void onClick(View v) {
		// Sign-in and sign-out form one chain, and the multiplayer buttons a second one checked
		// afterwards; each id matches one branch at most.
		if (v.getId() == R.id.button_sign_in) {
			// user wants to sign in
			Log.i(Configuration.TAG, "Sign-in button clicked");
			// Setting the flag makes the next onConnectionFailed try to resolve the failure even
			// after the automatic attempt has been used.
			mSignInClicked = true;
			mGoogleApiClient.connect();
		} else if (v.getId() == R.id.button_sign_out) {
			// user wants to sign out
			Log.i(Configuration.TAG, "Sign-out button clicked");
			mSignInClicked = false;
			// Signs out of Games before disconnecting, so the next connect goes through sign-in
			// again.
			Games.signOut(mGoogleApiClient);

			mGoogleApiClient.disconnect();
			switchToScreen(R.id.screen_sign_in);
		}

		if (v.getId() == R.id.button_invite_players) {
			// show list of invitable players
			try {
				// Each multiplayer entry first resets the game to an invited realtime game and
				// resets the controller; exceptions from the reset are ignored and the flow
				// continues.
				Game.newRealTimeGameAsInvited();
				RealTimeCtrl.getInstance().reset();
			} catch (Exception e) {

			}

			// With MIN_PLAYERS and MAX_PLAYERS both 1 the picker selects exactly one opponent; the
			// result arrives in onActivityResult under RC_SELECT_PLAYERS.
			Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, MIN_PLAYERS, MAX_PLAYERS);
			switchToScreen(R.id.screen_wait);
			startActivityForResult(intent, RC_SELECT_PLAYERS);
		} else if (v.getId() == R.id.button_see_invitations) {
			// show list of pending invitations
			try {
				Game.newRealTimeGameAsInvited();
				RealTimeCtrl.getInstance().reset();
			} catch (Exception e) {

			}

			// The inbox result arrives under RC_INVITATION_INBOX and is handled by
			// handleInvitationInboxResult.
			Intent intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);
			switchToScreen(R.id.screen_wait);
			startActivityForResult(intent, RC_INVITATION_INBOX);
		} else if (v.getId() == R.id.button_accept_popup_invitation) {
			try {
				Game.newRealTimeGameAsInvited();
				RealTimeCtrl.getInstance().reset();
			} catch (Exception e) {

			}
			// The pending id is consumed and then cleared, so the popup stays hidden on the next
			// switchToScreen; acceptInviteToRoom resets the game state once more itself.
			acceptInviteToRoom(mIncomingInvitationId);
			mIncomingInvitationId = null;
		} else if (v.getId() == R.id.button_quick_game) {
			try {
				Game.newRealTimeGameAsInvited();
				RealTimeCtrl.getInstance().reset();
			} catch (Exception e) {

			}

			// Quick game pairs with a random opponent through automatch instead of a picker.
			startQuickGame();
		} else if (v.getId() == R.id.button_records_realtime) {
			// Realtime records use the alias held by RealTimeCtrl rather than the nickname used by
			// the single-player score button.
			if (Util.isNetworkConnected(this)) {
				if (progressDialog==null) {
				progressDialog = ProgressDialog.show(this, "", "Loading...", true);
				progressDialog.show();
				}
				new AsyncTask<Integer, Void, Boolean>() {
					private String errorText = null;
					private RealTimeScore rtScoreList = null;

					@Override
					protected Boolean doInBackground(Integer... params) {
						//Information about the realtime score
						try {
							// A null result or an exception leaves rtScoreList null; the exception
							// message goes to errorText.
							rtScoreList = ServerDroidSecureCtrl.getInstance().getRealTimeScore(Configuration.getInstance().getGameName(),
									Configuration.getInstance().getUid(), RealTimeCtrl.getInstance().getMyAlias(), 0);
						} catch (Exception e) {
							errorText = e.getMessage();
							return false;
						}
						return true;
					}

					@Override
					protected void onPostExecute(Boolean success) {
						if (progressDialog!=null){
							progressDialog.dismiss();
						}
						progressDialog=null;
						// Only the inner score list is passed on, or null when the request failed,
						// so RecordActivity gets the same extras as for the general score.
						showScore(rtScoreList!=null?rtScoreList.getScoreList():null, errorText);
					}
				}.execute();
			}else{
				Toast.makeText(this, getString(R.string.error_general_connection), Toast.LENGTH_LONG).show();
			}
		}
	}

    /**
     * Compatibility version used as room variant, so only compatible players are matched.
     */
	private long getFilterPlayerMask() {
		// The property is parsed as a long with "0" as default: "3" gives 3; a non-numeric value
		// throws NumberFormatException to the caller, which has no catch.
		long mask = 0;
        Configuration c = Configuration.getInstance();
		mask=Long.valueOf(c.getPropertyValue("game.gp.compatibilityVersion", "0"));
		Log.i(Configuration.TAG, "Setting filter MASK " + mask);
		return mask;
	}

	// Start a RTM where you and a third party will be randomly selected to play
	void startQuickGame() {
		// quick-start a game with 1 randomly selected opponent
		final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
		// One to one random opponent with exclusive bit mask 0, so automatch sets no role
		// exclusivity.
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS, MAX_OPPONENTS, 0);

		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		// Room messages go to RealTimeCtrl, room status to this activity, and builder(this) makes
		// this activity the room-update listener as well.
		rtmConfigBuilder.setMessageReceivedListener(RealTimeCtrl.getInstance());
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		// Automatch pairs only players whose rooms use the same variant, so this value separates
		// incompatible game versions; the cast to int keeps only the low 32 bits of the long.
		rtmConfigBuilder.setVariant((int) getFilterPlayerMask());
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		switchToScreen(R.id.screen_wait);
		// The screen stays on until leaveRoom or onStop clears the flag.
		keepScreenOn();
		// Creation is asynchronous; onRoomCreated continues the flow.
		Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.i(Configuration.TAG, "Callback onActivityResult SocialFragment" + requestCode + " -" + responseCode);
		switch (requestCode) {
			case RC_SIGN_IN:
				Log.i(Configuration.TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
						+ responseCode + ", intent=" + intent);
				// Both flags are cleared whatever the result, so a later failure can try to
				// resolve again.
				mSignInClicked = false;
				mResolvingConnectionFailure = false;
				if (responseCode == RESULT_OK) {
					// After the sign-in UI succeeds, connecting again completes sign-in and leads
					// to onConnected.
					mGoogleApiClient.connect();
				} else {
					// A failed or cancelled sign-in shows an error dialog and falls back to the
					// sign-in screen.
					BaseGameUtils.showActivityResultError(this, requestCode, responseCode,
							R.string.signin_other_error);
					switchToScreen(R.id.screen_sign_in);
				}
				break;
			case RC_SELECT_PLAYERS:
				// we got the result from the "select players" UI -- ready to create the room
				handleSelectPlayersResult(responseCode, intent);
				break;
			case RC_INVITATION_INBOX:
				// we got the result from the "select invitation" UI (invitation inbox). We're
				// ready to accept the selected invitation:
				handleInvitationInboxResult(responseCode, intent);
				break;
			case RC_WAITING_ROOM:
				// we got the result from the "waiting room" UI.
				if (responseCode == Activity.RESULT_OK) {
					// ready to start playing
					Log.i(Configuration.TAG, "Starting game (waiting room returned OK).");
					// Only RESULT_OK starts the game; every other waiting-room result, including
					// unknown codes, leaves the room.
					startGame();
				} else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
					// player indicated that they want to leave the room
					leaveRoom();
				} else if (responseCode == Activity.RESULT_CANCELED) {
					// Dialog was cancelled (user pressed back key, for instance). In our game,
					// this means leaving the room too.
					leaveRoom();
				}else{
					leaveRoom();
				}
				break;
		}
		// super runs after the handling above, for every request code.
		super.onActivityResult(requestCode, responseCode, intent);
	}

	// Handle the result of the "Select players UI" we launched when the user clicked the
	// "Invite friends" button. We react by creating a room with those players.
	private void handleSelectPlayersResult(int response, Intent data) {
		Log.i(Configuration.TAG, "RealTimeGP callback selectPlayers...");
		// A cancelled picker returns to the main or sign-in screen and creates no room.
		if (response != Activity.RESULT_OK) {
			Log.i(Configuration.TAG, "RealTimeGP selectPlayers *** select players UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.i(Configuration.TAG, "RealTimeGP selectPlayers Select players UI succeeded.");

		// get the invitee list
		ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
		// On RESULT_OK the intent is expected to carry the player-id list; a missing list would
		// throw here.
		Log.i(Configuration.TAG, "RealTimeGP selectPlayers Invitee count: " + invitees.size());
		for (String invitee : invitees) {
			Log.i(Configuration.TAG, "RealTimeGP selectPlayers Invitee: " + invitee);
		}

		// get the automatch criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
		int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
		// Criteria are built only when the picker asked for automatch slots: min 0 and max 0 means
		// invitees only, with no criteria set.
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			Log.i(Configuration.TAG, "RealTimeGP selectPlayers  Automatch criteria: " + autoMatchCriteria);
		}

		// create the room
		Log.i(Configuration.TAG, "RealTimeGP selectPlayers Creating room...");
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		// Unlike startQuickGame, this builder sets no variant, so invited rooms use the default
		// variant.
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(RealTimeCtrl.getInstance());
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		switchToScreen(R.id.screen_wait);
		keepScreenOn();
		// Room creation is asynchronous; onRoomCreated shows the waiting room when it succeeds.
		Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());
		Log.i(Configuration.TAG, "RealTimeGP selectPlayers Room created, waiting for it to be ready...");
	}

	// Handle the result of the invitation inbox UI, where the player can pick an invitation
	// to accept. We react by accepting the selected invitation, if any.
	private void handleInvitationInboxResult(int response, Intent data) {
		// Cancelling the inbox returns to the main or sign-in screen without joining anything.
		if (response != Activity.RESULT_OK) {
			Log.i(Configuration.TAG, "*** invitation inbox UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.i(Configuration.TAG, "Invitation inbox UI succeeded.");
		// The selected invitation arrives as a parcelable extra; its id is all that
		// acceptInviteToRoom needs.
		Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

		// accept invitation
		acceptInviteToRoom(inv.getInvitationId());
	}

	// This is the main helper that sets the right UI screen based on what's happening on screen.
	void switchToScreen(int screenId) {
		// make the requested screen visible; hide all others.
		if (R.id.screen_wait == screenId) {
			// The wait screen is backed by a modal progress dialog with the waiting text; it is
			// created only when none exists, so a dialog opened by a score request keeps its own
			// text.
			if (progressDialog==null) {
				progressDialog = ProgressDialog.show(this, "", getString(R.string.gp_waiting), true);
				progressDialog.show();}
		} else {
			// Any screen other than the wait screen closes the shared dialog and clears the
			// reference. The next wait screen or score request then creates a new one.
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			progressDialog=null;
		}
		// Exactly one of SCREENS becomes visible when screenId is in the array; any other id hides
		// them all.
		for (int id : SCREENS) {
			findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
		}
		mCurScreen = screenId;

		// should we show the invitation popup?
		boolean showInvPopup = (mIncomingInvitationId == null) ? false : true;
		// The popup appears only when an invitation id is pending and the main screen is the one
		// shown.
		if (mCurScreen != R.id.screen_main)
			showInvPopup = false;
		findViewById(R.id.invitation_popup).setVisibility( showInvPopup ? View.VISIBLE : View.GONE);
	}

	void switchToMainScreen() {
		// Connected clients see the social menu; otherwise the sign-in screen, so the same call
		// serves after cancels, errors and leaving.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Log.i(Configuration.TAG, "Showing social menu....");
			switchToScreen(R.id.screen_main);
		} else {
			Log.i(Configuration.TAG, "Showing google play sign-in menu....");
			switchToScreen(R.id.screen_sign_in);
		}
	}

	void keepScreenOn() {
		// Set while a room is being created, joined or played, so the device does not sleep while
		// waiting.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void stopKeepingScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// Accept the given invitation.
	void acceptInviteToRoom(String invId) {
		// accept the invitation
		try {
			// The game state is reset here as well, so invitations accepted from onConnected or
			// the inbox start from a fresh realtime game.
			Game.newRealTimeGameAsInvited();
			RealTimeCtrl.getInstance().reset();
		} catch (Exception e) {

		}
		// Any exception while building or joining is swallowed, leaving the wait screen as the
		// last screen set.
		try {
			Log.i(Configuration.TAG, "Accepting invitation: " + invId);
			RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
			roomConfigBuilder.setInvitationIdToAccept(invId).setMessageReceivedListener(RealTimeCtrl.getInstance())
					.setRoomStatusUpdateListener(this);
			switchToScreen(R.id.screen_wait);
			keepScreenOn();
			// Joining is asynchronous; onJoinedRoom shows the waiting room or an error.
			Games.RealTimeMultiplayer.join(mGoogleApiClient, roomConfigBuilder.build());
		}catch (Exception e){

		}
	}

	// Prepares the realtime game (master sends the questions) and waits until all questions are received.
	private void startGame() {

        // Uses its own dialog, separate from the shared progressDialog, so switchToScreen calls
        // made while waiting for questions cannot dismiss it.
        Log.i(Configuration.TAG, "startGame....");
        final ProgressDialog progressDialog2;
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage(getString(R.string.gp_waiting_foroponent));
        progressDialog2.setTitle(getString(R.string.gp_waiting_progress));
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so back cannot close it; only the Cancel button, which leaves the room,
        // or onPostExecute does.
        progressDialog2.setCancelable(false);

        progressDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel leaves the room through the controller and returns to the main
                        // screen with an error; the background wait keeps polling until it times
                        // out.
                        RealTimeCtrl.getInstance().leaveRoom();
                        dialog.dismiss();
                        showGameError(getString(R.string.gp_cancelled));
                    }
                });

        Log.i(Configuration.TAG, "startGame launching task....");
        new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute(){
                // onPreExecute runs on the UI thread before the background work, so the dialog is
                // visible while the questions are awaited.
                progressDialog2.show();
            }
            protected Boolean doInBackground(String... v) {
                Boolean b;
                try {
                    String role = null;
                    // Both devices compute the same master from the same participant list; the
                    // master creates a new realtime game and broadcasts INIT, and the other side
                    // only hands the room data to the controller and relies on the game created by
                    // newRealTimeGameAsInvited.
                    if (amIMasterPlayer()) {
                        Log.i(Configuration.TAG, "startGame as master");
                        role = "master";
                        Game.newGame(Game.GameType.REALTIME);
                        RealTimeCtrl.getInstance().setDataForRealTime(mGoogleApiClient, mRoomId, mParticipants, mMyId);
                        RealTimeCtrl.getInstance().broadcastGame(GameRealTime.RealTimeMessage.INIT);
                    } else {
                        Log.i(Configuration.TAG, "startGame as slave");
                        role = "slave";
                        RealTimeCtrl.getInstance().setDataForRealTime(mGoogleApiClient, mRoomId, mParticipants, mMyId);
                    }
                    int count = 0;
                    // Polls every 500 ms; after 60 polls, about 30 seconds, it throws, and a Game
                    // instance that is not a GameRealTime also fails through the cast; both end
                    // with false.
                    while (!(((GameRealTime) Game.getInstance()).hasAllQuestions())) {
                        Thread.sleep(500);
                        Log.i(Configuration.TAG, "Waiting for receiving all questions..........." + role + " " + count);
                        count++;
                        if ((count) >= 60) {// 30 seconds
                            throw new Exception("Abortando por timeout...");
                        }
                    }
                    b = true;
                } catch (Exception e) {
                    Log.i(Configuration.TAG, "startGame ERROR " + e.getMessage());
                    b = false;
                }
                return b;
            }
            @Override
            protected void onProgressUpdate(Integer... valores) {
                int p = Math.round(100 * valores[0]);
                progressDialog2.setProgress(p);
            }
            @Override
            protected void onPostExecute(Boolean result) {
                // The Cancel button has already left the room and closed the dialog.
                if (!progressDialog2.isShowing()) {
                    return;
                }
                progressDialog2.dismiss();
                if (result) {
                    // Start of the activity
                    Intent questionActivity = new Intent(getApplicationContext(), QuestionActivity.class);
                    startActivity(questionActivity);
                } else {
                    // A failed or timed-out preparation leaves the room and shows the cancellation
                    // error.
                    RealTimeCtrl.getInstance().leaveRoom();
                    showGameError(getString(R.string.gp_cancelled));
                }
            }
        }.execute();


    }

	/**
	 * Leave the room.
	 */
	void leaveRoom() {
		Log.i(Configuration.TAG, "Leaving room.");
		// The screen may sleep again once the room is being left.
		stopKeepingScreenOn();
		if (mRoomId != null) {
			// Leaving is asynchronous: mRoomId is cleared at once and the wait screen stays until
			// onLeftRoom switches to the main screen.
			Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, mRoomId);
			mRoomId = null;
			switchToScreen(R.id.screen_wait);
		} else {
			// With no known room there is nothing to leave, so the main or sign-in screen is shown
			// straight away.
			switchToMainScreen();
		}
	}

	/**
	 * Returns true if me is the master. False if not.
	 * The master is the participant whose id has the lowest hash code.
	 */
	private boolean amIMasterPlayer() {
		// Needs mParticipants set by onConnectedToRoom. Example: ids hashing to 120 and -45 give
		// 120 first and then -45, so the holder of -45 is master; with equal hashes the first in
		// the list is kept, because the comparison is strict.
		int lowestHashCode = Integer.MAX_VALUE;
		String lowestParticipantId = null;

		Log.i(Configuration.TAG, "\t Participants " + mParticipants.size());
		for (Participant p : mParticipants) {
			Log.i(Configuration.TAG, "\t Participant " + p.getParticipantId() + "-" + mMyId + "-" + p.getParticipantId().hashCode());
			if (p.getParticipantId().hashCode() < lowestHashCode) {
				Log.i(Configuration.TAG, "\t its lowest " + p.getParticipantId().hashCode());
				lowestHashCode = new Integer(p.getParticipantId().hashCode()).intValue();
				lowestParticipantId = new String(p.getParticipantId());
			}
		}
		Log.i(Configuration.TAG, "\t Lowest Participant " + lowestParticipantId + "-" + mMyId);
		// is me the lowest?
		return lowestParticipantId.equals(mMyId);
	}

	/**
	 * Runs after a successful connect; a pending invitation in the hint is accepted at once,
	 * otherwise the main social screen is shown.
	 */
	public void onConnected(Bundle connectionHint) {
		try {
			Log.i(Configuration.TAG, "onConnected() called. Sign in successful!");
			Log.i(Configuration.TAG, "onConnected Sign-in succeeded.");
			// register listener so we are notified if we receive an invitation to play while we are in the game
			Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
			if (connectionHint != null) {
				Log.i(Configuration.TAG, "onConnected: connection hint provided. Checking for invite.");
				// The hint carries an invitation when the app was opened from an invitation
				// notification.
				Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
				if (inv != null && inv.getInvitationId() != null) {
					// accept the invitation given in the connection hint
					Log.i(Configuration.TAG, "onConnected: connection hint has a room invite!");
					acceptInviteToRoom(inv.getInvitationId());
					return;
				}
			}
			// The flag is cleared only on the plain path; the invitation path returns before
			// reaching it.
			mResolvingConnectionFailure = false;
			switchToMainScreen();
		} catch (Exception e) {

		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(Configuration.TAG, "onConnectionSuspended() called. Trying to reconnect.");
		// A suspended connection is simply reconnected; the screen is left as it is.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(Configuration.TAG, "onConnectionFailed() called, result: " + connectionResult);

		// While a resolution is already in progress, further failures only show the sign-in
		// screen.
		if (mResolvingConnectionFailure) {
			// already resolving
			Log.i(Configuration.TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
			switchToScreen(R.id.screen_sign_in);
		} else {
			//
			// Try to resolve error!
			//
			if (mSignInClicked || mAutoStartSignInFlow) {
				// Both flags are cleared before resolving, so the automatic attempt happens at
				// most once and later attempts need a sign-in click.
				mAutoStartSignInFlow = false;
				mSignInClicked = false;

				// Attempt to resolve the connection failure using BaseGameUtils.
				// The R.string.signin_other_error value should reference a generic
				// error string in your strings.xml file, such as "There was
				// an issue with sign in, please try again later."
				Log.i(Configuration.TAG, "onConnectionFailed() trying to solve with BaseGameUtils.");
				// Returns true when a resolution UI was started; its result comes back under
				// RC_SIGN_IN.
				mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,RC_SIGN_IN, getString(R.string.signin_other_error));
			}

			// A running resolution keeps the wait screen; otherwise sign-in is offered.
			if (mResolvingConnectionFailure) {
				switchToScreen(R.id.screen_wait);
			} else {
				switchToScreen(R.id.screen_sign_in);
			}
		}
	}

	void showWaitingRoom(Room room) {
		// minimum number of players required for our game
		// For simplicity, we require everyone to join the game before we start it
		// (this is signaled by Integer.MAX_VALUE).
		final int MIN_PLAYERS = Integer.MAX_VALUE;
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			// The waiting room result arrives in onActivityResult under RC_WAITING_ROOM;
			// Integer.MAX_VALUE means the room must fill before it returns OK.
			Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room, MIN_PLAYERS);

			// show waiting room UI
			startActivityForResult(i, RC_WAITING_ROOM);
		} else {
			// Without a connected client the waiting room cannot be shown, so the error path
			// returns to the main menu.
			showGameError(getString(R.string.gp_error_room_disconnected));
		}
	}

	// Called when we get an invitation to play a game. We react by showing that to the user.
	@Override
	public void onInvitationReceived(Invitation invitation) {
		Log.i(Configuration.TAG, "Invitation received............");
		try {
			// The id is stored first so the popup and the accept button can use it even if the
			// text update below fails.
			mIncomingInvitationId = invitation.getInvitationId();

			Log.i(Configuration.TAG, "Foreground.......... Not showing ALERT..........");
			((TextView) findViewById(R.id.incoming_invitation_text)).setText(invitation.getInviter().getDisplayName() + " "
					+ getText(R.string.gp_someone_is_inviting_you));

			// Re-applying the current screen shows the popup, but only when that screen is the
			// main one.
			switchToScreen(mCurScreen); // This will show the invitation popup

			// In the background the invitation is also raised as a toast and an alert, besides the
			// popup prepared above.
			if (!isInForeground) {
				Log.i(Configuration.TAG, "Showing ALERT..........");
				Toast.makeText(this, invitation.getInviter().getDisplayName() + " " + getText(R.string.gp_someone_is_inviting_you),Toast.LENGTH_LONG).show();
				AlertDialog inviteImcomming =
						new AlertDialog.Builder(this)
						.setMessage(invitation.getInviter().getDisplayName() + " "
								+ getText(R.string.gp_someone_is_inviting_you))
								.setNeutralButton(android.R.string.ok, null).create();

				inviteImcomming.show();
			}
		} catch (Exception e) {
			Log.i(Configuration.TAG, "Unable to manage Invitation received......" + e.getMessage());
		}
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		// Only the pending invitation clears the popup; removal of any other invitation is
		// ignored.
		if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
			;
			mIncomingInvitationId = null;
			switchToScreen(mCurScreen); // This will hide the invitation popup
		}
	}

	@Override
	public void onConnectedToRoom(Room room) {
		Log.i(Configuration.TAG, "onConnectedToRoom.");

		// get room ID, participants and my ID:
		mParticipants = room.getParticipants();
		// Converts the signed-in player id into this room's participant id, which is what the
		// participant list contains.
		mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));

		// Keep GP info
		Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
		String displayName = p.getDisplayName();
		// The Play Games display name is kept in the configuration as the player's alias.
		Configuration.getInstance().setGooglePlayAlias(displayName);

		// save room ID so we can leave cleanly before the game starts.
		if (mRoomId == null) {
			mRoomId = room.getRoomId();
		}
		Log.i(Configuration.TAG, "onConnectedToRoom Room ID: " + mRoomId);
		Log.i(Configuration.TAG, "onConnectedToRoom My ID " + mMyId);
		Log.i(Configuration.TAG, "onConnectedToRoom << CONNECTED TO ROOM>>");
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		Log.i(Configuration.TAG, "onDisconnectedFromRoom ...");

		// Cleared so leaveRoom does not try to leave a room that is already gone; updateRoom then
		// records who disconnected.
		mRoomId = null;

		updateRoom(room);

	}

	@Override
	public void onP2PConnected(String participantId) {
		Log.i(Configuration.TAG, "onP2PConnected ...");
	}

	@Override
	public void onP2PDisconnected(String participant) {
		Log.i(Configuration.TAG, "onP2PDisconnected ...");
	}

	@Override
	public void onPeerDeclined(Room room, List<String> arg1) {
		Log.i(Configuration.TAG, "onPeerDeclined ...");

		// Every membership change feeds updateRoom, which refreshes the participant list and the
		// disconnect flags.
		updateRoom(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> arg1) {
		Log.i(Configuration.TAG, "onPeerInvitedToRoom ...");

		updateRoom(room);
	}

	@Override
	public void onPeerJoined(Room room, List<String> arg1) {
		Log.i(Configuration.TAG, "onPeerJoined ...");

		updateRoom(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft) {
		Log.i(Configuration.TAG, "onPeerLeft ...");

		updateRoom(room);
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		Log.i(Configuration.TAG, "onPeersConnected ... " + peers.size());

		updateRoom(room);
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		Log.i(Configuration.TAG, "onPeersDisconnected ..." + peers.size());

		updateRoom(room);
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		Log.i(Configuration.TAG, "onRoomAutoMatching ...");

		updateRoom(room);
	}

	@Override
	public void onRoomConnecting(Room room) {
		Log.i(Configuration.TAG, "onRoomConnecting ...");

		updateRoom(room);
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Log.i(Configuration.TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
		// A failed join shows the status code in an error and returns to the main menu; success
		// opens the waiting room.
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.i(Configuration.TAG, "onJoinedRoom *** Error: onRoomConnected, status " + statusCode);
			showGameError(getString(R.string.gp_error_room_joining) + "[" + statusCode + "]");
			return;
		} else {
			// show the waiting room UI
			showWaitingRoom(room);
		}
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Log.i(Configuration.TAG, "onLeftRoom, code " + statusCode);
		// Completes leaveRoom: the wait screen it set is replaced by the main or sign-in screen.
		switchToMainScreen();
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		Log.i(Configuration.TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.i(Configuration.TAG, "onRoomConnected *** Error: onRoomConnected, status " + statusCode);
			showGameError(getString(R.string.gp_error_room_connecting) + "[" + statusCode + "]");
			return;
		} else {
			// A connected room only refreshes participants; the game itself starts from the
			// waiting-room result.
			updateRoom(room);
		}
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Log.i(Configuration.TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.i(Configuration.TAG, "*** Error: onRoomCreated, status " + statusCode);
			showGameError(getString(R.string.gp_error_room_creating) + "[" + statusCode + "]");
			return;
		} else {
			// save room ID so we can leave cleanly before the game starts.
			mRoomId = room.getRoomId();

			// show the waiting room UI
			showWaitingRoom(room);
		}
	}

	// Show error message about game being cancelled and return to main screen.
	void showGameError(String errorMsg) {
		// The dialog is shown and the screen switches in the same call, so the error appears over
		// the main or sign-in screen.
		Dialog d = BaseGameUtils.makeSimpleDialog(this, errorMsg);
		d.show();

		switchToMainScreen();
	}

	// Update the room participants and flag in the realtime game whether I or the remote player left.
	void updateRoom(Room room) {
		// A null room keeps the previous list, and the controller is told of the new list only
		// when a room is given.
		if (room != null) {
			mParticipants = room.getParticipants();
			RealTimeCtrl.getInstance().updateParticipantsIfNeeded(mParticipants);
		}
		try {
			// A Game instance of another type throws on the cast and lands in the catch, so no
			// flags are set.
			GameRealTime g = (GameRealTime) Game.getInstance();
			if (g != null && g instanceof GameRealTime && mMyId != null) {
				boolean amIParticipant = false;
				boolean otherParticipant = false;
				Log.i(Configuration.TAG, "\tUpdate room. MyID " + mMyId);
				// Example: [me, other] sets neither flag; only me marks the remote as
				// disconnected; an empty list marks both; the flags are only ever set to true
				// here.
				for (Participant part : mParticipants) {
					Log.i(Configuration.TAG, "\tUpdate room. Participant " + part.getDisplayName() + "-" + part.getStatus() + "-"
							+ part.getParticipantId());
					if (part.getParticipantId().equals(mMyId)) {
						amIParticipant = true;
					} else {
						otherParticipant = true;
					}
				}
				if (!amIParticipant) {
					Log.i(Configuration.TAG, "\tI have leave the room........ ");
					// Me has left the room
					g.setHaveIDisconnected(true);
				}
				if (!otherParticipant) {
					Log.i(Configuration.TAG, "\tRemote has leave the room........ ");
					// Remote has left the room
					g.setHasRemoteDisconnected(true);
				}
			}
		} catch (Exception e) {
			Log.i(Configuration.TAG, "onDisconnectedFromRoom Error update room " + e.getMessage(), e);

		}
	}

}
