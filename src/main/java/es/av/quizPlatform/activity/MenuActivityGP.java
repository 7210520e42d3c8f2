/*
 * Runs the game's main menu as a two-page ViewPager: a page of single-player buttons and a page
 * for real-time Google Play Games matches. AppSectionsPagerAdapter caches one MainFragment and one
 * SocialFragment. The activity and both fragments share static fields (pager, adapter, arrow
 * views, one progress dialog and a foreground flag), so a fragment can move the pager and reuse
 * the same spinner. SocialFragment builds a GoogleApiClient when it starts or is refreshed, and
 * connects it. It then drives room creation or joining through Play Games activities whose results
 * come back through onActivityResult, with sign-in results that reach the activity passed on to
 * it. When the waiting room returns OK, startGame hands the room data to RealTimeCtrl, waits for
 * all questions and opens QuestionActivity.
 */
package es.av.quizPlatform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.games.GamesClientStatusCodes;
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

import es.av.quizPlatform.R;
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
 * Clase qye controla el menu del juego
 */
public class MenuActivityGP extends FragmentActivity  {

    /**
     * The adapter, pager and arrow views are static so the nested static fragments can reach them,
     * for example when SocialFragment.onConnected scrolls to the social page and swaps the arrows
     * without a click. Each onCreate overwrites them with the views of the newest instance.
     */
    private static AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    private static ViewPager mViewPager;
    private static View vArrowLeftPoints;
    private static View vArrowRightPoints;
    private static View vArrowLeft;
    private static View vArrowRight;
    /**
     * One spinner shared by MainFragment's score button, SocialFragment's records button and
     * SocialFragment's wait screen. Each shows it only while the field is null, and whoever closes
     * it sets the field back to null, so these paths never stack two spinners. Switching to any
     * social screen other than the wait screen also closes a spinner opened by the score buttons.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Set in onResume and cleared in onPause. SocialFragment.onInvitationReceived reads it to
     * decide whether an incoming invitation also gets a toast and an alert dialog on top of the
     * in-page popup.
     */
    protected static boolean isInForeground = false;

    /**
     * Starts true and is not changed in this class, so each onCreate offers the instructions;
     * whether they appear still depends on Configuration.getInstructions().
     */
    private boolean first = true;

    /**
     * Builds the adapter and pager before anything else. SocialFragment.onStart writes itself into
     * the static adapter, and the arrow handler and onActivityResult reach the fragments through
     * it, so the adapter must exist before the fragments start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_gp);

        // Create the adapter that will return a fragment for each section of the app.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(), this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);

        // The same four views are also looked up again locally in onArrowNavigationClick. These
        // static copies serve SocialFragment.onConnected, which has no view of its own for them.
        vArrowLeftPoints = findViewById(R.id.arrow_left_selected);
        vArrowRightPoints = findViewById(R.id.arrow_right_selected);
        vArrowLeft = findViewById(R.id.arrow_left_nav);
        vArrowRight = findViewById(R.id.arrow_right_nav);

        // The background comes from the game activity's resources, looked up by the name
        // img_background, so each game that uses this menu supplies its own image.
        setBackground(R.id.parentLayout);

        if (first) {
            showInstructions();
        }

        // The page titles and the title font are read through Configuration's activity reference.
        // When that reference is missing, the process is asked to exit after two log lines. Any
        // Throwable raised on the way, including one from reading a null saved bundle, is only
        // logged, and onCreate then continues.
        if (Configuration.getInstance().getActivityReference() == null) {
            try {
                Log.i(Configuration.TAG, "menuActivity va a PETAR.. lo hacemos ordenado al menos  " + Configuration.getInstance().getGameName());
                Log.i(Configuration.TAG, "bundle " + savedInstanceState.getString("NOMBRE"));
                System.exit(0);
            } catch (Throwable e1) {
                Log.i(Configuration.TAG, "excepcion  " + e1);
            }
        }

        //PUBLICIDAD
        LinearLayout ly = (LinearLayout) findViewById(R.id.layoutPublicity);
        // The banner is built only for the ADMOB engine; with any other engine the publicity
        // layout stays as the layout file defines it. SMART_BANNER lets the ads SDK size the
        // banner to the screen width, and the ad unit comes from the property game.admob.smart.
        if (Configuration.PublicityEngine.ADMOB.equals(Configuration.getInstance().getPublicityEngine())) {
            AdView av = new AdView(this);
            av.setAdSize(AdSize.SMART_BANNER);
            av.setAdUnitId(Configuration.getInstance().getPropertyValue("game.admob.smart"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ly.setBackgroundColor(Color.BLACK);
            ly.addView(av, params);

            // With the ads SDK, requests from the emulator and from each device id registered here
            // get test ads instead of live ones.
            AdRequest.Builder request = new AdRequest.Builder();
            request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            request.addTestDevice("B10C52589715D20C90B9EC0512A2637F");
            request.addTestDevice("8D5E04D689D52C9DC49908298107B0AC");
            request.addTestDevice("FA0C971E4863045941313C8684DD67A9");
            request.addTestDevice("20A5979439CEE4E99E6260728B791564");
            request.addTestDevice("4DA692A80CBCE5F8E28979EAAC58C467");
            request.addTestDevice("A88127D39A29930D5FDD56CBF030E644");
            av.loadAd(request.build());

            av.setAdListener(new AdListener() {});

            ly.invalidate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
    }

    /**
     * getIdentifier returns 0 when the game package has no drawable with that name. getDrawable(0)
     * then throws Resources.NotFoundException, and the empty catch leaves the layout with its own
     * background. The same applies when the game activity reference is null.
     */
    private void setBackground(int idLayout) {
        try {
            View layout = findViewById(idLayout);
            int idImg = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("img_background", "drawable", Configuration.getInstance().getActivityReferenceGame().getPackageName());
            Drawable myBackground = Configuration.getInstance().getActivityReferenceGame().getResources().getDrawable(idImg);
            layout.setBackgroundDrawable(myBackground);
            layout.invalidate();
        } catch (Exception e){
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back opens the quit confirmation, and returning true marks the key as handled. Quitting
        // only happens through the dialog's OK button: super is not called, as it would track the
        // key and finish the activity when the key is released.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Maneja el evento del click en la navegacion
     * @param v
     */
    public void onArrowNavigationClick(View v) {
        // These locals shadow the static fields with the same views, found again in the current
        // content view.
        final View vArrowLeftPoints = findViewById(R.id.arrow_left_selected);
        final View vArrowRightPoints = findViewById(R.id.arrow_right_selected);
        final View vArrowLeft = findViewById(R.id.arrow_left_nav);
        final View vArrowRight = findViewById(R.id.arrow_right_nav);
        // A tag of "R" in any letter case scrolls forward to the social page; any other tag,
        // including a null one, scrolls back. equalsIgnoreCase returns false for null, so a view
        // without a tag behaves like the left arrow. The two arrow pairs are then toggled so that
        // only the arrow pointing to the other page shows.
        if ("R".equalsIgnoreCase((String) v.getTag())) {
            mViewPager.arrowScroll(View.FOCUS_RIGHT);
            vArrowLeftPoints.setVisibility(View.GONE);
            vArrowRightPoints.setVisibility(View.VISIBLE);
            vArrowLeft.setVisibility(View.VISIBLE);
            vArrowRight.setVisibility(View.GONE);
            // getItem(1) returns the adapter's cached SocialFragment. It is refreshed each time
            // the user arrows over, so its screen follows the current network and sign-in state.
            Fragment sf = mAppSectionsPagerAdapter.getItem(1);
            if (sf!=null && sf instanceof SocialFragment) {
                ((SocialFragment)sf).refreshSocial();
            }

        } else {
            mViewPager.arrowScroll(View.FOCUS_LEFT);
            vArrowLeftPoints.setVisibility(View.VISIBLE);
            vArrowRightPoints.setVisibility(View.GONE);
            vArrowLeft.setVisibility(View.GONE);
            vArrowRight.setVisibility(View.VISIBLE);
        }
    }

    public void showInstructions(){
        showInstructions(true);
    }

    /**
     * Shows one page of a two-page dialog when Configuration has instructions enabled. Page one
     * uses the game string instructions_msg1 and page two uses instructions_msg_gp. Both texts are
     * resolved by name in the game activity's package, not in this app's R.
     */
    public void showInstructions(final boolean firstPage) {
        if (Configuration.getInstance().getInstructions()) {

            String txt = null;
            int idTxtInstructions = 0;
            // Each call reads the whole getInstructions() gate again. Because of this, the nested
            // call made from page one's OK button shows page two only if the setting is still on
            // after the checkbox was handled.
            if (firstPage) {
                idTxtInstructions = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("instructions_msg1", "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
                txt = Configuration.getInstance().getActivityReferenceGame().getString(idTxtInstructions);
            } else {
                idTxtInstructions = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("instructions_msg_gp", "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
                txt = Configuration.getInstance().getActivityReferenceGame().getString(idTxtInstructions);
            }

            final Dialog dialog = new Dialog(MenuActivityGP.this);
            dialog.setContentView(R.layout.dialog_instructions);
            dialog.setTitle(R.string.instructions_tittle);
            UtilView.insertDrawableInImage(R.id.image, UtilView.ICON_BIG, dialog);

            //TUTORIAL ANIMATION
            ImageView vTutorial = (ImageView) dialog.findViewById(R.id.imgTutorial);
            // A game without a tutorial_animation drawable gets the image hidden. A drawable that
            // exists but is not an AnimationDrawable makes the cast throw, and its message is
            // shown as a toast while the dialog still opens.
            int idTutorial = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("tutorial_animation", "drawable", Configuration.getInstance().getActivityReferenceGame().getPackageName());
            if (idTutorial!=0) {
                try {
                    vTutorial.setBackgroundResource(idTutorial);
                    AnimationDrawable frameAnimation = (AnimationDrawable) vTutorial.getBackground();
                    frameAnimation.start();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                vTutorial.setVisibility(View.GONE);
            }

            TextView tv = (TextView) dialog.findViewById(R.id.instructionMsg);
            tv.setText(txt);

            // if button is clicked, close the custom dialog
            Button buttonPlay = (Button) dialog.findViewById(R.id.dialogButtonOK);
            buttonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ticking the box on either page turns the instructions off in Configuration
                    // for later calls. cancel() closes this page before the next one is built.
                    CheckBox cb = (CheckBox)dialog.findViewById(R.id.chkShowInstructions);
                    if (cb.isChecked()) {
                        Configuration.getInstance().showInstructions(false);
                    }
                    dialog.cancel();
                    // Only page one chains to page two. Page two's OK just closes it, so the
                    // sequence ends there: first page, then OK, then showInstructions(false), then
                    // second page, then OK, then done.
                    if (firstPage) {
                        showInstructions(false);
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Confirmation dialog reached from the back key and from the Quit button. Only OK finishes the
     * activity. The Google Play, Facebook and Twitter buttons open the URLs read from the
     * game.url.* properties with ACTION_VIEW and leave the dialog open behind them.
     */
    private void quit() {
		final Dialog dialog = new Dialog(MenuActivityGP.this);
		dialog.setContentView(R.layout.dialog_quit);
		dialog.setTitle(R.string.quit_tittle);
        UtilView.insertDrawableInImage(R.id.image, UtilView.ICON_BIG, dialog);

		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before finish() so that its window is closed before the
				// activity goes away.
				finish();
			}
		});

		Button dialogButtonNOK = (Button) dialog.findViewById(R.id.dialogButtonNOK);
		dialogButtonNOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

        //Social Networks
        Button dialogButtonGP = (Button) dialog.findViewById(R.id.dialogButtonGP);
        dialogButtonGP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Configuration.getInstance().getPropertyValue("game.url.googleplay")));
                startActivity(intent);
            }
        });

        Button dialogButtonFB = (Button) dialog.findViewById(R.id.dialogButtonFB);
        dialogButtonFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getInstance().getPropertyValue("game.url.facebook")));
                startActivity(browserIntent);
            }
        });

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


    /**
     * BaseGameUtils.resolveConnectionFailure is given the activity in
     * SocialFragment.onConnectionFailed. Its result with RC_SIGN_IN therefore arrives here and is
     * passed on to the cached SocialFragment. Results of activities the fragment started itself
     * reach it through super, which FragmentActivity dispatches to fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.i(Configuration.TAG, "Callback onActivityResult DE LA PADRE POSIBLE ERROR!!! " + requestCode + " -" + responseCode);
        super.onActivityResult(requestCode, responseCode, intent);
        //Hay que reenviar el resultado del sign-in al fragment social
        if (requestCode==SocialFragment.RC_SIGN_IN) {
            Fragment sf = mAppSectionsPagerAdapter.getItem(1);
            if (sf!=null && sf instanceof SocialFragment) {
                ((SocialFragment)sf).onActivityResult(requestCode, responseCode, intent);
            }
        }
     }

    /**
     * Fragment del menu principal (juego individual).
     */
    public static class MainFragment extends Fragment {

        /**
         * Set by the adapter when it builds this fragment. A MainFragment recreated by the system
         * through the empty constructor has it null, which is why the Quit button goes through
         * getActivity().
         */
        private MenuActivityGP referenceMenu;

        public MainFragment() {
        }

        public void setReferenceMenu(MenuActivityGP referenceMenu) {
            this.referenceMenu = referenceMenu;
        }

        /**
         * Wires each button of the single-player page to its screen. Every handler reads
         * Configuration at click time, so a game name or property change takes effect without
         * rebuilding the view.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_menu_gp_fragment_main, container, false);
            View b = rootView.findViewById(R.id.btnStart);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The six game names listed here, compared without regard to case, start
                    // through PremiumActivity; every other game goes straight to LevelActivity.
                    if ((!Configuration.GAME_NAME_TEST.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                            (!Configuration.GAME_NAME_HANGMANSPORT_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                                (!Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                                (!Configuration.GAME_NAME_NBA_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                                (!Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                                (!Configuration.GAME_NAME_SCRATCH_EURO_16.equalsIgnoreCase(Configuration.getInstance().getGameName()))
                            ) {
                        Intent levelActivity = new Intent(getActivity(), LevelActivity.class);
                        startActivity(levelActivity);
                    } else {
                        Intent premiumActivity = new Intent(getActivity(), PremiumActivity.class);
                        startActivity(premiumActivity);
                    }
                }
            });

            b = rootView.findViewById(R.id.btnChooseLevel);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((!Configuration.GAME_NAME_TEST.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                            (!Configuration.GAME_NAME_HANGMANSPORT_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                            (!Configuration.GAME_NAME_GUESSPLAYER_15.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                            (!Configuration.GAME_NAME_NBA_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                            (!Configuration.GAME_NAME_GUESSPLAYERPRO_16.equalsIgnoreCase(Configuration.getInstance().getGameName())) &&
                            (!Configuration.GAME_NAME_SCRATCH_EURO_16.equalsIgnoreCase(Configuration.getInstance().getGameName()))
                            ) {
                        Intent levelActivity = new Intent(getActivity(), LevelActivity.class);
                        // The flag travels as the string "true", not as a boolean extra, so the
                        // receiving activity has to read it as a string. The same applies to
                        // onlyPay below.
                        levelActivity.putExtra("chooseLevel", "true");
                        startActivity(levelActivity);
                    } else {
                        Intent premiumActivity = new Intent(getActivity(), PremiumActivity.class);
                        premiumActivity.putExtra("chooseLevel", "true");
                        startActivity(premiumActivity);
                    }
                }
            });

            b = rootView.findViewById(R.id.btnScore);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network connection the user only gets a toast and nothing is
                    // fetched. Otherwise the shared spinner is shown, unless one is already up,
                    // and the score is fetched off the main thread.
                    if (Util.isNetworkConnected(getActivity())) {
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
                            progressDialog.show();
                        }
                        new AsyncTask<Integer, Void, Boolean>() {

                            private ScoreList scoreList;
                            private String errorText;

                            @Override
                            protected Boolean doInBackground(Integer... params) {
                                // The task's own fields are reset first and then filled. On an
                                // exception, scoreList stays null and errorText holds the message,
                                // so the boolean result is not needed afterwards.
                                scoreList = null;
                                errorText = null;
                                try {
                                    // Asks the score server for this player's position by game
                                    // name, uid and nickname, with 0 as the last argument.
                                    scoreList = ServerDroidSecureCtrl.getInstance().getScorePosition(Configuration.getInstance().getGameName(), Configuration.getInstance().getUid(), Configuration.getInstance().getNickName(), 0);
                                } catch (Exception e) {
                                    errorText = e.getMessage();
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                // onPostExecute runs on the main thread, so the shared spinner is
                                // closed and cleared there. RecordActivity is opened on success
                                // and on failure alike, with whichever of the two extras is set.
                                if (progressDialog!=null) {
                                    progressDialog.dismiss();
                                }
                                progressDialog = null;
                                showScore(scoreList, errorText);
                            }

                        }.execute();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_general_connection), Toast.LENGTH_LONG).show();
                    }
                }
            });

            b = rootView.findViewById(R.id.btnOption);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent configurationActivity = new Intent(getActivity(), ConfigurationActivity.class);
                    startActivity(configurationActivity);
                }
            });

            b = rootView.findViewById(R.id.btnBuy);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent premiumActivity = new Intent(getActivity(), PremiumActivity.class);
                    // onlyPay marks a purchase-only visit to PremiumActivity, with no level or
                    // game start.
                    premiumActivity.putExtra("onlyPay", "true");
                    startActivity(premiumActivity);
                }
            });

            b = rootView.findViewById(R.id.btnQuit);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu is the hosting activity, also for a MainFragment that the system
                    // restored after a recreation without the adapter.
                    ((MenuActivityGP) getActivity()).quit();
                }
            });

            //titulo
            try {
                // The title text is the game's app_name and its font is the broadcasttitling asset
                // of the activity reference. If either lookup fails, the layout keeps its default
                // title text and "KK" is printed.
                int idGameName = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("app_name", "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
                String txtGameName = Configuration.getInstance().getActivityReferenceGame().getString(idGameName);
                TextView tvGameName = (TextView) rootView.findViewById(R.id.tittleGame);
                tvGameName.setText(txtGameName);
                Typeface custom_font = Typeface.createFromAsset(Configuration.getInstance().getActivityReference().getAssets(), "fonts/broadcasttitling.ttf");
                tvGameName.setTypeface(custom_font);
            } catch (Exception e){
                System.out.println("KK");
            }

            return rootView;
        }

        /**
         * Passes the list and the error text as extras; either one can be null, and RecordActivity
         * decides what to show.
         */
        private void showScore(ScoreList scoreList, String errorText) {
            Intent recordActivity = new Intent(getActivity(), RecordActivity.class);
            recordActivity.putExtra("scoreList", scoreList);
            recordActivity.putExtra("errorText", errorText);
            startActivity(recordActivity);
        }

    }

    /**
     * Fragment del juego social en tiempo real con Google Play.
     */
    public static class SocialFragment extends Fragment implements
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
            RoomStatusUpdateListener, RoomUpdateListener, OnInvitationReceivedListener,
            View.OnClickListener {

        // Request code used to invoke sign in user interactions.
        public static final int RC_SIGN_IN = 9001;
        // Client used to interact with Google APIs.
        private GoogleApiClient mGoogleApiClient;
        // Set to true to automatically start the sign in flow when the Activity starts.
        // Set to false to require the user to click the button in order to sign in.
        private boolean mAutoStartSignInFlow = true;
        // Are we currently resolving a connection failure?
        private boolean mResolvingConnectionFailure = false;
        // Has the user clicked the sign-in button?
        private boolean mSignInClicked = false;
        // This array lists everything that's clickable, so we can install click
        // event handlers.
        final static int[] CLICKABLES = {
                R.id.button_accept_popup_invitation, R.id.button_invite_players,
                R.id.button_quick_game, R.id.button_see_invitations, R.id.button_sign_in,
                R.id.button_records_realtime, R.id.button_sign_out
        };
        // This array lists all the individual screens our game has.
        final static int[] SCREENS = {
                R.id.screen_main, R.id.screen_sign_in,
                R.id.screen_wait, R.id.screen_internetrequired
        };
        /**
         * Holds -1 until the first switchToScreen call, and after that the id of the visible
         * screen. Invitation callbacks redraw with it so the popup can appear or vanish without
         * changing the screen.
         */
        int mCurScreen = -1;
        // The participants in the currently active game
        ArrayList<Participant> mParticipants = null;
        // My participant ID in the currently active game
        String mMyId = null;
        // If non-null, this is the id of the invitation we received via the
        // invitation listener
        String mIncomingInvitationId = null;

        // Room ID where the currently active game is taking place; null if we're
        // not playing.
        String mRoomId = null;

        // Request code we use when invoking other Activities to complete the
        // game play UI.
        final static int RC_SELECT_PLAYERS = 10000;
        /**
         * These codes reach this fragment's onActivityResult because the fragment itself calls
         * startActivityForResult with them.
         */
        final static int RC_INVITATION_INBOX = 10001;
        final static int RC_WAITING_ROOM = 10002;


        /**
         * Both limits are 1, so the opponent picker and quick auto-match always aim at exactly one
         * other player, a two-player room.
         */
        final static int MIN_PLAYERS = 1;
        final static int MAX_PLAYERS = 1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_menu_gp_fragment_social, container, false);
            return rootView;
        }

        @Override
        public void onStart() {
            // A SocialFragment that the system restored after a recreation was not built by
            // getItem: from now on getItem(1) hands on this one.
            mAppSectionsPagerAdapter.socialFragment = this;
            refreshSocial();
            super.onStart();
        }

        /**
         * Redraws the arena level, then picks a screen. A connected client goes straight to the
         * main social screen. Otherwise any earlier client is disconnected, a new one is built
         * with this fragment as both listeners, the buttons are wired and the wait screen is shown
         * while it connects. The connection outcome arrives in onConnected or onConnectionFailed.
         * With no network, only the internet-required screen is shown.
         */
        public void refreshSocial() {

            Log.i(Configuration.TAG, "Refreshing social screen..........");

            int idImg = 0;
            //Nivel de arena
            ImageView arenaNumberImg = (ImageView) getView().findViewById(R.id.imgArenaNumber);
            // The level stored in Configuration, which showScore updates after a records fetch,
            // picks the drawable named arena_ plus that number. Level 3, for example, looks up
            // arena_3 in this app's package.
            int arenaNumber = Configuration.getInstance().getGooglePlayLevel();
            idImg = getResources().getIdentifier("arena_" + arenaNumber, "drawable", getActivity().getPackageName());
            arenaNumberImg.setImageResource(idImg);

            //Label nivel
            try {
                int txtLevel = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier("current_level_line2", "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
                String txtLevelDesc = Configuration.getInstance().getActivityReferenceGame().getString(txtLevel);
                // The level string is a format whose specifier receives the arena number. If the
                // lookup or the format fails, the line keeps its layout text and "KK" is printed.
                txtLevelDesc = String.format(txtLevelDesc, (arenaNumber));
                TextView tvGameName = (TextView) getView().findViewById(R.id.txt_currentlevelline2);
                tvGameName.setText(txtLevelDesc);
                Typeface custom_font = Typeface.createFromAsset(Configuration.getInstance().getActivityReference().getAssets(), "fonts/broadcasttitling.ttf");
                tvGameName.setTypeface(custom_font);
            } catch (Exception e){
                System.out.println("KK");
            }

            if (Util.isNetworkConnected(getActivity())) {

                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Log.i(Configuration.TAG, "MenuActivityGP: client is connected......... no refreshing...");
                    switchToScreen(R.id.screen_main);
                } else {

                    // A client still connecting from an earlier refresh is dropped for the new one.
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.disconnect();
                    }
                    // Create the client used to sign in to Google services.
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                            .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

                    // set up a click listener for everything we care about
                    for (int id : CLICKABLES) {
                        // Every button in CLICKABLES routes to onClick below. They are wired again
                        // each time a new client is built, so the listeners always belong to this
                        // fragment instance.
                        View v = getView().findViewById(id);
                        v.setOnClickListener(this);
                    }

                    if (mGoogleApiClient == null) {
                        switchToScreen(R.id.screen_sign_in);
                    } else if (!mGoogleApiClient.isConnected()) {
                        Log.i(Configuration.TAG, "MenuActivityGP Connecting client to GoogleApi...");
                        // The wait screen also opens the shared spinner. It stays up until
                        // onConnected or onConnectionFailed switches to another screen.
                        switchToScreen(R.id.screen_wait);
                        mGoogleApiClient.connect();
                    } else {
                        Log.i(Configuration.TAG, "MenuActivityGP: client was already connected on onStart()");
                    }
                }

            } else {
                switchToScreen(R.id.screen_internetrequired);
            }
        }

        @Override
        public void onDestroy() {
            // The client holds this fragment as its listener; both are let go together.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                mGoogleApiClient.unregisterConnectionFailedListener(this);
                mGoogleApiClient.disconnect();
            }
            super.onDestroy();
        }

        /**
         * Clears the keep-screen-on flag set for matchmaking. It also leaves a non-wait screen
         * showing, which closes the shared spinner, so no spinner is left over when the fragment
         * comes back.
         */
        @Override
        public void onStop() {
            Log.i(Configuration.TAG, "****  MenuActivityGP got onStop");
            stopKeepingScreenOn();
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                switchToMainScreen();
            } else {
                switchToScreen(R.id.screen_sign_in);
            }
            super.onStop();
        }

        /**
         * Sign-in and sign-out form one if/else chain, and the game buttons a second chain. Each
         * view id belongs to one branch, so a click runs at most one of them. The game buttons all
         * reset the real-time game before opening Play Games UI, and their results come back
         * through onActivityResult.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_sign_in) {
                // start the sign-in flow
                Log.i(Configuration.TAG, "Sign-in button clicked");
                // Marks that the user asked to sign in, so a failure of this connect is resolved
                // with the sign-in UI in onConnectionFailed even after the automatic attempt has
                // been used.
                mSignInClicked = true;
                mGoogleApiClient.connect();
            } else if (v.getId() == R.id.button_sign_out) {
                // user wants to sign out
                Log.i(Configuration.TAG, "Sign-out button clicked");
                mSignInClicked = false;
                // Signs out of Games before disconnecting, then shows the sign-in screen.
                Games.signOut(mGoogleApiClient);
                mGoogleApiClient.disconnect();
                switchToScreen(R.id.screen_sign_in);
            }
            // Invite players
            if (v.getId() == R.id.button_invite_players) {
                // A fresh invited real-time game and a reset RealTimeCtrl ensure that no state
                // from an earlier match is reused. Any exception from the reset is ignored and the
                // flow goes on.
                try {
                    //Reset de todo!
                    Game.newRealTimeGameAsInvited();
                RealTimeCtrl.getInstance();
                RealTimeCtrl.reset();
                } catch (Exception e){
                    //nop
                }
                // show list of invitable players
                Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, MIN_PLAYERS, MAX_PLAYERS);
                // The wait screen with its spinner covers the picker's launch.
                // handleSelectPlayersResult replaces it with a room wait, or with the main screen
                // when the picker is cancelled.
                switchToScreen(R.id.screen_wait);
                startActivityForResult(intent, RC_SELECT_PLAYERS);
            } // Check for external invitations
            else if (v.getId() == R.id.button_see_invitations) {
                //Reset de todo!
                try {
                    Game.newRealTimeGameAsInvited();
                    RealTimeCtrl.getInstance();
                    RealTimeCtrl.reset();
                } catch (Exception e){
                    //nop
                }
                // show list of pending invitations
                Intent intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);
                switchToScreen(R.id.screen_wait);
                startActivityForResult(intent, RC_INVITATION_INBOX);
            } // Accept invitations (popup)
            else if (v.getId() == R.id.button_accept_popup_invitation) {
                //Reset de todo!
                try {
                    Game.newRealTimeGameAsInvited();
                    RealTimeCtrl.getInstance();
                    RealTimeCtrl.reset();
                } catch (Exception e){
                    //nop
                }
                // acceptInviteToRoom runs the same reset again before joining. The stored id is
                // cleared afterwards so the popup does not come back on the next switchToScreen.
                acceptInviteToRoom(mIncomingInvitationId);
                mIncomingInvitationId = null;
            } // Quick game (show automatch UI)
            else if (v.getId() == R.id.button_quick_game) {
                //Reset de todo!
                try {
                    Game.newRealTimeGameAsInvited();
                    RealTimeCtrl.getInstance();
                    RealTimeCtrl.reset();
                } catch (Exception e){
                    //nop
                }
                // quick-start a game with 1 randomly selected opponent
                startQuickGame();
            }
            //ver tus records
            else if (v.getId() == R.id.button_records_realtime) {
                // Same pattern as MainFragment's score button, but for the real-time table. It is
                // fetched with the alias held by RealTimeCtrl instead of the nickname.
                if (Util.isNetworkConnected(getActivity())) {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
                        progressDialog.show();
                    }
                    new AsyncTask<Integer, Void, Boolean>() {

                        private String errorText = null;
                        private RealTimeScore rtScoreList = null;

                        @Override
                        protected Boolean doInBackground(Integer... params) {
                            try {
                                // On an exception, rtScoreList stays null and errorText carries
                                // the message; showScore handles both cases.
                                rtScoreList = ServerDroidSecureCtrl.getInstance().getRealTimeScore(Configuration.getInstance().getGameName(), Configuration.getInstance().getUid(), RealTimeCtrl.getInstance().getMyAlias(), 0);
                            } catch (Exception e) {
                                errorText = e.getMessage();
                                return false;
                            }
                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            if (progressDialog!=null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                            showScore(rtScoreList, errorText);
                        }

                    }.execute();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_general_connection), Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Opens RecordActivity with the inner score list, or null when the fetch failed.
         */
        private void showScore(RealTimeScore rtScoreList, String errorText) {
            Intent recordActivity = new Intent(getActivity(), RecordActivity.class);
            recordActivity.putExtra("scoreList", rtScoreList!=null?rtScoreList.getScoreList():null);
            recordActivity.putExtra("errorText", errorText);
            startActivity(recordActivity);
            if (rtScoreList!=null) {
                String msg = getString(R.string.gp_match_levelobtained);
                msg = String.format(msg, rtScoreList.getCurrentLevel());
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                // On success, the level reported by the server is shown in a toast and stored as
                // the Google Play level. refreshSocial then uses it to choose the arena image and
                // the level text.
                Configuration.getInstance().setGooglePlayLevel(rtScoreList.getCurrentLevel());
            }
        }

        /**
         * Reads game.gp.compatibilityVersion, with "0" when the property is missing, as a long. A
         * non-numeric value makes Long.valueOf throw NumberFormatException. The caller narrows the
         * result to int for the room variant.
         */
        private long getFilterPlayerMask(){
            long mask = Long.valueOf(Configuration.getInstance().getPropertyValue("game.gp.compatibilityVersion", "0"));
            Log.i(Configuration.TAG, "Setting filter MASK "+mask );
            return mask;
        }

        // Start a quick-game:
        // automatch criteria to call for selecting a random opponent.
        // quick-start a game with 1 randomly selected opponent
        void startQuickGame() {
            // auto-match criteria to invite one random automatch opponent.
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_PLAYERS, MAX_PLAYERS, 0);
            // build the room config:
            RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
            // RealTimeCtrl receives the match messages and this fragment receives room status
            // updates. RoomConfig.builder(this) also makes this fragment the room update listener,
            // so onRoomCreated and the other room callbacks land here.
            rtmConfigBuilder.setMessageReceivedListener(RealTimeCtrl.getInstance());
            rtmConfigBuilder.setRoomStatusUpdateListener(this);
            // Play Games auto-matches only rooms that use the same variant, so players whose
            // compatibility values differ are not paired.
            rtmConfigBuilder.setVariant((int) getFilterPlayerMask());
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            // The wait screen and keep-screen-on are set before create(), so they are already in
            // place when onRoomCreated fires and opens the waiting room.
            switchToScreen(R.id.screen_wait);
            keepScreenOn();
            // create room:
            Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());
        }

        /**
         * Handles the results of the picker, the inbox, the waiting room and sign-in. Sign-in
         * results also get here when the activity forwards them.
         */
        @Override
        public void onActivityResult(int requestCode, int responseCode, Intent intent) {
            Log.i(Configuration.TAG, "Callback onActivityResult SocialFragment" + requestCode + " -" + responseCode);
            switch (requestCode) {
                case RC_SELECT_PLAYERS:
                    // we got the result from the "select players" UI -- ready to create the room
                    handleSelectPlayersResult(responseCode, intent);
                    break;
                case RC_INVITATION_INBOX:
                    // we got the result from the "select invitation" UI (invitation inbox). We're
                    // ready to accept the selected invitation:
                    handleInvitationInboxResult(responseCode, intent);
                    break;
                // Only RESULT_OK starts the match. Leaving, cancelling and every other code all go
                // through leaveRoom, so no room is kept open by accident.
                case RC_WAITING_ROOM:
                    // we got the result from the "waiting room" UI.
                    if (responseCode == Activity.RESULT_OK) {
                        // ready to start playing
                        Log.i(Configuration.TAG, "Starting game (waiting room returned OK).");
                        startGame();
                    } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                        // player indicated that they want to leave the room
                        leaveRoom();
                    } else if (responseCode == Activity.RESULT_CANCELED) {
                        // Dialog was cancelled (user pressed back key, for instance). In our game,
                        // this means leaving the room too.
                        leaveRoom();
                    } else {
                        leaveRoom();
                    }
                    break;
                // Both resolution flags are cleared, whatever the outcome. With OK the client
                // connects again and lands in onConnected; any other code shows the library's
                // error dialog and the sign-in screen.
                case MenuActivityGP.SocialFragment.RC_SIGN_IN:
                    Log.i(Configuration.TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                            + responseCode + ", intent=" + intent);
                    mSignInClicked = false;
                    mResolvingConnectionFailure = false;
                    if (responseCode == Activity.RESULT_OK) {
                        mGoogleApiClient.connect();
                    } else {
                        // Bring up an error dialog to alert the user that sign-in
                        // failed.
                        BaseGameUtils.showActivityResultError(getActivity(),
                                requestCode, responseCode, R.string.signin_other_error);
                        switchToScreen(R.id.screen_sign_in);
                    }
                    break;
            }
            // super runs after the switch.
            super.onActivityResult(requestCode, responseCode, intent);
        }

        // Handle the result of the "Select players UI" we launched when the user clicked the
        // "Invite friends" button. We react by creating a room with those players.
        private void handleSelectPlayersResult(int response, Intent data) {
            // Builds a room from the players picked in the Play Games UI. The room config also
            // carries auto-match criteria when the picker asked for extra automatch slots.
            Log.i(Configuration.TAG, "RealTimeGP callback selectPlayers...");
            // A cancelled picker goes back to the main screen, which also closes the spinner
            // opened when the invite button was clicked.
            if (response != Activity.RESULT_OK) {
                Log.i(Configuration.TAG, "RealTimeGP selectPlayers *** select players UI cancelled, " + response);
                switchToMainScreen();
                return;
            }
            Log.i(Configuration.TAG, "RealTimeGP selectPlayers Select players UI succeeded.");
            // get the invitee list
            final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
            Log.i(Configuration.TAG, "RealTimeGP selectPlayers Invitee count: " + invitees.size());
            for (String invitee : invitees) {
                Log.i(Configuration.TAG, "RealTimeGP selectPlayers Invitee: " + invitee);
            }
            // get the automatch criteria
            Bundle autoMatchCriteria = null;
            int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
            int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
            // Criteria are built only when the picker asked for automatch slots. With both values
            // at 0, the room holds just the invited players.
            if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
                Log.i(Configuration.TAG, "RealTimeGP selectPlayers  Automatch criteria: " + autoMatchCriteria);
            }
            // create the room
            Log.i(Configuration.TAG, "RealTimeGP selectPlayers Creating room...");
            RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
            // The invitees and the same listeners as a quick game are set; the result arrives in
            // onRoomCreated and leads to the waiting room.
            rtmConfigBuilder.addPlayersToInvite(invitees);
            rtmConfigBuilder.setMessageReceivedListener(RealTimeCtrl.getInstance());
            rtmConfigBuilder.setRoomStatusUpdateListener(this);
            if (autoMatchCriteria != null) {
                rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            }
            switchToScreen(R.id.screen_wait);
            keepScreenOn();
            Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());
            Log.i(Configuration.TAG, "RealTimeGP selectPlayers Room created, waiting for it to be ready...");
        }

        // Handle the result of the invitation inbox UI, where the player can pick an invitation
        // to accept. We react by accepting the selected invitation, if any.
        private void handleInvitationInboxResult(int response, Intent data) {
            // A cancelled inbox returns to the main screen. A chosen invitation is joined through
            // the same path as the popup's accept button.
            if (response != Activity.RESULT_OK) {
                Log.i(Configuration.TAG, "*** invitation inbox UI cancelled, " + response);
                switchToMainScreen();
                return;
            }
            Log.i(Configuration.TAG, "Invitation inbox UI succeeded.");
            // The chosen invitation comes in the result's extras under EXTRA_INVITATION.
            Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
            // accept invitation
            acceptInviteToRoom(inv.getInvitationId());
        }

        // Shows the requested screen and hides all the others; the wait screen
        // is shown as a progress dialog.
        void switchToScreen(int screenId) {
            // make the requested screen visible; hide all others.
            if (R.id.screen_wait == screenId) {
                // The wait screen always has the spinner. It is shown only when none is open, so a
                // score spinner already up is kept and simply stays on screen. Any other screen
                // closes the shared spinner and clears the field.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.gp_waiting), true);
                    progressDialog.show();
                }
            } else {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
            // Exactly one entry of SCREENS stays visible. An id that is not in the list, such as
            // -1, hides them all.
            for (int id : SCREENS) {
                getView().findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
            }
            mCurScreen = screenId;
            // should we show the invitation popup?
            boolean showInvPopup;
            // A pending invitation is shown only on the main screen. Calling
            // switchToScreen(mCurScreen) with the same screen is how the callbacks show or hide
            // the popup.
            if (mIncomingInvitationId == null) {
                // no invitation, so no popup
                showInvPopup = false;
            } else {
                // only show invitation on main screen
                showInvPopup = (mCurScreen == R.id.screen_main);
            }
            getView().findViewById(R.id.invitation_popup).setVisibility(showInvPopup ? View.VISIBLE : View.GONE);
        }

        void switchToMainScreen() {
            // Picks the main social screen only when the client is connected, and the sign-in
            // screen otherwise. The error and cancel paths rely on this choice.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Log.i(Configuration.TAG, "Showing social menu....");
                switchToScreen(R.id.screen_main);
            } else {
                Log.i(Configuration.TAG, "Showing google play sign-in menu....");
                switchToScreen(R.id.screen_sign_in);
            }
        }

        // Keep the screen on during gameplay.
        void keepScreenOn() {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Clears the flag that keeps the screen on.
        void stopKeepingScreenOn() {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Accept the given invitation.
        void acceptInviteToRoom(String invId) {
            //Reset de todo!
            try {
                // Reset before joining so the joined match starts from a new invited game. A
                // failure here is ignored and the join still goes ahead.
                Game.newRealTimeGameAsInvited();
                RealTimeCtrl.getInstance();
                RealTimeCtrl.reset();
            } catch (Exception e){
                //nop
            }
        // accept the invitation
            try {
                Log.i(Configuration.TAG, "Accepting invitation: " + invId);
                // The builder uses this fragment as the room update listener, so the join result
                // arrives in onJoinedRoom. Any exception while building or joining is swallowed,
                // and the screen stays as it is.
                RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
                roomConfigBuilder.setInvitationIdToAccept(invId)
                        .setMessageReceivedListener(RealTimeCtrl.getInstance())
                        .setRoomStatusUpdateListener(this);
                switchToScreen(R.id.screen_wait);
                keepScreenOn();
                Games.RealTimeMultiplayer.join(mGoogleApiClient, roomConfigBuilder.build());
            } catch (Exception e){
                //Nop
            }
        }

            /**
             * Runs once the waiting room returns OK. A non-cancelable spinner with a Cancel button
             * covers a background task that sets up RealTimeCtrl and waits until the game holds
             * all of its questions. QuestionActivity opens only when that succeeds.
             */
            private void startGame() {

                Log.i(Configuration.TAG, "startGame....");

                // A separate dialog from the shared progressDialog, so the wait screen and score
                // paths cannot close it.
                final ProgressDialog progressDialog2 = new ProgressDialog(getActivity());
                progressDialog2.setMessage(getString(R.string.gp_waiting_foroponent));
                progressDialog2.setTitle(getString(R.string.gp_waiting_progress));
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.setCancelable(false);

                // Cancel leaves the room through RealTimeCtrl and shows the error. The dismiss
                // here is what lets onPostExecute see that the user has already cancelled.
                progressDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RealTimeCtrl.getInstance().leaveRoom();
                            dialog.dismiss();
                            showGameError(getString(R.string.gp_cancelled));
                        }
                    });

                Log.i(Configuration.TAG, "startGame launching task....");

                new AsyncTask<String, Integer, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                        progressDialog2.show();
                    }

                    @Override
                    protected Boolean doInBackground(String... v) {
                        try {
                            String role = null;
                            // Both peers compute the master from the same participant list, so
                            // exactly one of them creates the game and broadcasts it.
                            if (amIMasterPlayer()) {
                                Log.i(Configuration.TAG, "startGame as master");
                                role = "master";
                                // The master creates a new REALTIME game, gives RealTimeCtrl the
                                // client, room, participants and its own id, and then broadcasts
                                // INIT so the other peer can receive the game.
                                Game.newGame(Game.GameType.REALTIME);
                                RealTimeCtrl.getInstance().setDataForRealTime(mGoogleApiClient, mRoomId, mParticipants, mMyId);
                                RealTimeCtrl.getInstance().broadcastGame(GameRealTime.RealTimeMessage.INIT);
                            } else {
                                Log.i(Configuration.TAG, "startGame as slave");
                                role = "slave";
                                // The slave only hands over the room data and then waits. Its
                                // questions arrive through the message listener set on the room.
                                RealTimeCtrl.getInstance().setDataForRealTime(mGoogleApiClient, mRoomId, mParticipants, mMyId);
                            }
                            int count = 0;

                            // Espera hasta tener todas las preguntas (maximo 60 intentos de 500 ms)
                            while (!((GameRealTime)Game.getInstance()).hasAllQuestions()) {
                                // The cast needs the current game to be a GameRealTime. Any other
                                // game type throws, which ends in the same false result as a
                                // timeout.
                                Thread.sleep(500);
                                Log.i(Configuration.TAG, "Waiting for receiving all questions..........." + role + " " + count);
                                count++;
                                // The check follows the increment, so the 60th failed wait throws:
                                // about 60 × 500 ms = 30 s of sleeping in total before the match
                                // is given up.
                                if (count==60){
                                    throw new Exception("Abortando por timeout...");
                                }
                            }

                            return true;
                        } catch (Exception e) {
                            Log.i(Configuration.TAG, "startGame ERROR " + e.getMessage());
                            return false;
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... valores) {
                    int p = Math.round(valores[0] * 100);
                    progressDialog2.setProgress(p);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The Cancel button has already left the room and closed the dialog.
                    if (!progressDialog2.isShowing()) {
                        return;
                    }
                    progressDialog2.dismiss();
                    // true opens QuestionActivity. false means an error or a timeout, and in that
                    // case the room is left and the error dialog returns to the main or sign-in
                    // screen.
                    if (result) {
                        Intent questionActivity = new Intent(getActivity(), QuestionActivity.class);
                        startActivity(questionActivity);
                    } else {
                        RealTimeCtrl.getInstance().leaveRoom();
                        showGameError(getString(R.string.gp_cancelled));
                    }
                }
                }.execute();

            }

            // Leave the room.
        void leaveRoom() {
            // Clears keep-screen-on first. With a known room, the room is left, the id is cleared
            // and the wait screen stays up until onLeftRoom switches to the main screen. Without a
            // room id, the main screen is shown at once.
            Log.i(Configuration.TAG, "Leaving room.");
            stopKeepingScreenOn();
            if (mRoomId != null) {
                Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, mRoomId);
                mRoomId = null;
                switchToScreen(R.id.screen_wait);
            } else {
                switchToMainScreen();
            }
        }

        // Are we the master or the slave? The master is the participant whose id has the lowest hash code.
        private boolean amIMasterPlayer(){
            // Starts at Integer.MAX_VALUE so the first participant's hash is taken unless it
            // equals that value.
            int lowestHashCode = Integer.MAX_VALUE;
            String lowestParticipantId = null;
            Log.i(Configuration.TAG, "\t Participants "+mParticipants.size());
            for (Participant p: mParticipants){
                Log.i(Configuration.TAG, "\t Participant "+p.getParticipantId()+"-"+mMyId +"-"+p.getParticipantId().hashCode());
                // The comparison is strict, so when two ids share a hash code the one earlier in
                // the list wins. For example, with hashes 120 and -5, the participant hashing to
                // -5 becomes master.
                if (p.getParticipantId().hashCode()<lowestHashCode){
                    Log.i(Configuration.TAG, "\t its lowest " + p.getParticipantId().hashCode());
                    lowestHashCode = Integer.valueOf(p.getParticipantId().hashCode());
                    lowestParticipantId = new String(p.getParticipantId());
                }
            }
            Log.i(Configuration.TAG, "\t Lowest Participant "+lowestParticipantId+"-"+mMyId);
            // The result is true only when the lowest-hash participant is this device's own
            // participant id, set in onConnectedToRoom.
            return lowestParticipantId.equals(mMyId);
        }

        /**
         * Registers for invitations first. An invitation carried in the connection hint is joined
         * straight away and skips the main screen. Otherwise the main screen is shown, and
         * sometimes the pager moves to the social page. Every exception in here is swallowed.
         */
        @Override
        public void onConnected(Bundle connectionHint) {
            try {
                Log.i(Configuration.TAG, "onConnected() called. Sign in successful!");
                Log.i(Configuration.TAG, "onConnected Sign-in succeeded.");
                // register listener so we are notified if we receive an invitation to play
                // while we are in the game
                Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
                // A non-null hint may carry an invitation the player accepted from outside the
                // app.
                if (connectionHint != null) {
                    Log.i(Configuration.TAG, "onConnected: connection hint provided. Checking for invite.");
                    Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
                    if (inv != null && inv.getInvitationId() != null) {
                        // retrieve and cache the invitation ID
                        Log.i(Configuration.TAG, "onConnected: connection hint has a room invite!");
                        acceptInviteToRoom(inv.getInvitationId());
                        return;
                    }
                }
                // Reaching this point means the connection is up, so any pending resolution has
                // finished.
                mResolvingConnectionFailure = false;
                switchToMainScreen();
                try {
                    // A veces se pasa directamente a la pagina social
                    if (Util.random(10)>=5) {
                        // Taken when Util.random(10) yields 5 or more. It does the same as a
                        // right-arrow click: scroll, swap the arrows and refresh the social page.
                        mViewPager.arrowScroll(View.FOCUS_RIGHT);
                        vArrowLeftPoints.setVisibility(View.GONE);
                        vArrowRightPoints.setVisibility(View.VISIBLE);
                        vArrowLeft.setVisibility(View.VISIBLE);
                        vArrowRight.setVisibility(View.GONE);

                        // getItem(1) is normally this same fragment, because onStart stores it in
                        // the adapter, so this refreshes itself; with a connected client that just
                        // shows the main screen.
                        Fragment sf = mAppSectionsPagerAdapter.getItem(1);
                        if (sf != null && sf instanceof SocialFragment) {
                            ((SocialFragment) sf).refreshSocial();
                        }
                    }
                } catch (Exception e){
                    //nop
                }
            } catch (Exception e){
                //nop
            }
        }

        // Called when we are disconnected from the Google Play services.
        @Override
        public void onConnectionSuspended(int i) {
            // Asks the same client to connect again; the outcome arrives in onConnected or
            // onConnectionFailed.
            Log.i(Configuration.TAG, "onConnectionSuspended() called. Trying to reconnect.");
            mGoogleApiClient.connect();
        }

        // Called when the connection to Google Play services fails; tries to resolve it.
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Decides whether a failed connection gets the sign-in resolution UI. The first
            // failure uses the automatic flag, and later failures resolve only after a sign-in
            // click. The resolution starts on the activity with RC_SIGN_IN and comes back through
            // onActivityResult.
            Log.i(Configuration.TAG, "onConnectionFailed() called, result: " + connectionResult);
            // While a resolution is running, further failures only show the sign-in screen.
            if (mResolvingConnectionFailure) {
                Log.i(Configuration.TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
                switchToScreen(R.id.screen_sign_in);
                return;
            }
            // Both flags are consumed here. For example, the first start fails, the auto flag
            // becomes false and the resolution UI opens. A later failure without a click skips
            // this block and shows the sign-in screen.
            if (mSignInClicked || mAutoStartSignInFlow) {
                mAutoStartSignInFlow = false;
                mSignInClicked = false;
                Log.i(Configuration.TAG, "onConnectionFailed() trying to solve with BaseGameUtils.");
                mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(getActivity(),
                        mGoogleApiClient, connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error));
            }
            // The wait screen is kept only while the library reports that it started a resolution.
            if (mResolvingConnectionFailure) {
                switchToScreen(R.id.screen_wait);
            } else {
                switchToScreen(R.id.screen_sign_in);
            }
        }

        // Called when we get an invitation to play a game. We react by showing that to the user.
        @Override
        public void onInvitationReceived(Invitation invitation) {
            Log.i(Configuration.TAG, "Invitation received............");
            try {
                // The id is stored for the popup's accept button, and the inviter's name fills the
                // popup text.
                mIncomingInvitationId = invitation.getInvitationId();

                Log.i(Configuration.TAG, "Foreground.......... Not showing ALERT..........");
                ((TextView)getView().findViewById(R.id.incoming_invitation_text)).setText(invitation.getInviter().getDisplayName() + " " + getText(R.string.gp_someone_is_inviting_you));

                // The pager moves to the social page so the popup can be seen. Redrawing the
                // current screen then shows the popup if that screen is main.
                mViewPager.arrowScroll(View.FOCUS_RIGHT);

                switchToScreen(mCurScreen); // This will show invitation popup

                // When the activity is paused, a toast and an alert dialog are added so the
                // invitation is not missed. Any failure is only logged.
                if (!isInForeground) {
                    Log.i(Configuration.TAG, "Showing ALERT..........");
                    Toast.makeText(getActivity(), invitation.getInviter().getDisplayName() + " " + getText(R.string.gp_someone_is_inviting_you), Toast.LENGTH_LONG).show();
                    new AlertDialog.Builder(getActivity()).setMessage(invitation.getInviter().getDisplayName() + " " + getText(R.string.gp_someone_is_inviting_you))
                            .setNeutralButton(android.R.string.ok, null).create().show();
                }
            } catch (Exception e){
                Log.i(Configuration.TAG, "Unable to manage Invitation received......"+e.getMessage());
            }
        }

        @Override
        public void onInvitationRemoved(String invitationId) {
            // Only the invitation held in the popup is cleared. Removals of other invitations
            // leave the popup as it is.
            if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
                mIncomingInvitationId = null;
                switchToScreen(mCurScreen); // This will hide invitation popup
            }
        }

        /*
         * CALLBACKS SECTION. This section shows how we implement the several games
         * API callbacks.
         */

        @Override
        public void onConnectedToRoom(Room room) {
            // The participant list and this device's participant id come from the room.
            // amIMasterPlayer and updateRoom use them later.
            Log.i(Configuration.TAG, "onConnectedToRoom.");
            //get participants and my ID:
            mParticipants = room.getParticipants();
            // The room maps the signed-in player's id to a participant id, and that is what the
            // participant checks compare against.
            mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
            Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
            String displayName = p.getDisplayName();
            // The Play Games display name is stored as the alias in Configuration.
            Configuration.getInstance().setGooglePlayAlias(displayName);

            // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
            if (mRoomId == null) {
                // A creator already has the id from onRoomCreated, so this line fills it only for
                // players who joined by invitation.
                mRoomId = room.getRoomId();
            }

            // print out the room data (for debug purposes)
            Log.i(Configuration.TAG, "onConnectedToRoom Room ID: " + mRoomId);
            Log.i(Configuration.TAG, "onConnectedToRoom My ID " + mMyId);
            Log.i(Configuration.TAG, "onConnectedToRoom << CONNECTED TO ROOM>>");
        }

        @Override
        public void onDisconnectedFromRoom(Room room) {
            Log.i(Configuration.TAG, "onDisconnectedFromRoom ...");
            // Clearing the id makes a later leaveRoom go straight to the main screen instead of
            // leaving again.
            mRoomId= null;
            updateRoom(room);
        }

        @Override
        public void onP2PConnected(String participant) {
            Log.i(Configuration.TAG, "onP2PConnected ...");
        }

        @Override
        public void onP2PDisconnected(String participant) {
            Log.i(Configuration.TAG, "onP2PDisconnected ...");
        }

        @Override
        public void onPeerDeclined(Room room, List<String> peers) {
            Log.i(Configuration.TAG, "onPeerDeclined ...");
            // Every peer and room status change goes through updateRoom, which refreshes the
            // participant list and the disconnect flags of the game.
            updateRoom(room);
        }

        @Override
        public void onPeerInvitedToRoom(Room room, List<String> peers) {
            Log.i(Configuration.TAG, "onPeerInvitedToRoom ...");
            updateRoom(room);
        }

        @Override
        public void onPeerJoined(Room room, List<String> peers) {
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
            Log.i(Configuration.TAG, "onPeersConnected ... "+peers.size() );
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
            // The join path (invitations). A failure shows an error dialog with its status code;
            // success opens the waiting room.
            if (statusCode != GamesClientStatusCodes.STATUS_OK) {
                Log.i(Configuration.TAG, "onJoinedRoom *** Error: onRoomConnected, status " + statusCode);
                showGameError(getString(R.string.gp_error_room_joining)+"["+statusCode+"]");
            } else {
                // show the waiting room UI
                showWaitingRoom(room);
            }
        }

        @Override
        public void onLeftRoom(int statusCode, String roomId) {
            // we have left the room; return to main screen.
            Log.i(Configuration.TAG, "onLeftRoom, code " + statusCode);
            switchToMainScreen();
        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            Log.i(Configuration.TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
            // A failure here shows an error dialog that includes the status code. Success only
            // refreshes the participants, because the match itself starts from the waiting room's
            // result.
            if (statusCode != GamesClientStatusCodes.STATUS_OK) {
                Log.i(Configuration.TAG, "onRoomConnected *** Error: onRoomConnected, status " + statusCode);
                showGameError(getString(R.string.gp_error_room_connecting)+"["+statusCode+"]");
                return;
            }
            updateRoom(room);
        }

        @Override
        public void onRoomCreated(int statusCode, Room room) {
            Log.i(Configuration.TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
            // The creator path (quick game and invites). The room id is stored only on success, so
            // leaveRoom can leave the room before the game starts.
            if (statusCode != GamesClientStatusCodes.STATUS_OK) {
                Log.i(Configuration.TAG, "*** Error: onRoomCreated, status " + statusCode);
                showGameError(getString(R.string.gp_error_room_creating)+"["+statusCode+"]");
                return;
            }
            // save room ID so we can leave cleanly before the game starts.
            mRoomId = room.getRoomId();
            // show the waiting room UI
            showWaitingRoom(room);
        }

        // Show error message about game being cancelled and return to main screen.
        void showGameError(String errorMsg) {
            // After the dialog, the main or sign-in screen is shown, which also closes the shared
            // spinner.
            Dialog d = BaseGameUtils.makeSimpleDialog(getActivity(), errorMsg);
            d.show();
            switchToMainScreen();
        }

        void updateRoom(Room room) {
            // With a null room, the list from earlier callbacks is scanned instead. A new list is
            // passed on to RealTimeCtrl as well.
            if (room!= null){
                mParticipants = room.getParticipants();
                RealTimeCtrl.getInstance().updateParticipantsIfNeeded(mParticipants);
            }
            try {
                // The cast throws for a non-real-time game, and the catch logs it. With no game,
                // or before mMyId is known, nothing is flagged.
                GameRealTime g = (GameRealTime)Game.getInstance();
                if (g!=null && g instanceof GameRealTime && mMyId!=null) {
                    boolean amIParticipant = false;
                    boolean otherParticipant = false;
                    Log.i(Configuration.TAG, "\tUpdate room. MyID " + mMyId);
                    // Example: a list holding only this device sets the remote-disconnected flag,
                    // and a list holding only the other player sets the self-disconnected flag.
                    // Both flags are set only to true here, never reset.
                    for (Participant part : mParticipants) {
                        Log.i(Configuration.TAG, "\tUpdate room. Participant " + part.getDisplayName() + "-" + part.getStatus() + "-" + part.getParticipantId());
                        if (part.getParticipantId().equals(mMyId)) {
                            amIParticipant = true;
                        } else {
                            otherParticipant = true;
                        }
                    }
                    if (!amIParticipant) {
                        Log.i(Configuration.TAG, "\tI have leave the room........ ");
                        g.setHaveIDisconnected(true);
                    }
                    if (!otherParticipant) {
                        Log.i(Configuration.TAG, "\tRemote has leave the room........ ");
                        g.setHasRemoteDisconnected(true);
                    }
                }
            } catch (Exception e){
                Log.i(Configuration.TAG, "onDisconnectedFromRoom Error update room "+e.getMessage(), e);
            }
        }

        // Show the waiting room UI to track the progress of other players as they enter the
        // room and get connected.
        void showWaitingRoom(Room room) {
            // For simplicity, we require everyone to join the game before we start it
            // (this is signaled by Integer.MAX_VALUE).
            if (mGoogleApiClient!=null && mGoogleApiClient.isConnected()) {
                // The waiting room reports back through onActivityResult with RC_WAITING_ROOM. If
                // the client has dropped in the meantime, the room error dialog is shown instead.
                Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room, Integer.MAX_VALUE);
                // show waiting room UI
                startActivityForResult(i, RC_WAITING_ROOM);
            } else {
                showGameError(getString(R.string.gp_error_room_disconnected));
            }
        }
    }

    /**
     * Inflates its layout and adds no behaviour of its own.
     */
    public static class ConfigurationFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_menu_gp_fragment_configuration, container, false);
            return rootView;
        }
    }

    /**
     * Adaptador que devuelve el fragment de cada seccion del menu
     */
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Cached so that the pager and the direct getItem(1) calls from the activity and from
         * onConnected get the same instances. SocialFragment.onStart overwrites socialFragment
         * with a system-restored instance.
         */
        private MainFragment mainFragment = null;
        private SocialFragment socialFragment = null;
        private MenuActivityGP referenceMenu;

        public AppSectionsPagerAdapter(FragmentManager fm, MenuActivityGP referenceMenu) {
            super(fm);
            this.referenceMenu = referenceMenu;
        }

        /**
         * Position 0 is the single-player menu and 1 the social page, created once and reused; 2
         * builds a new ConfigurationFragment each call, and other positions return null.
         */
        @Override
        public Fragment getItem(int i) {
            Log.i(Configuration.TAG, "AppSectionsPagerAdapter getItem " + i);
            switch (i) {
                case 0:
                    // The menu reference is set only when the adapter creates the fragment itself.
                    if (mainFragment == null) {
                        mainFragment = new MainFragment();
                        mainFragment.setReferenceMenu(referenceMenu);
                    }
                    return mainFragment;
                case 1:
                    // The SocialFragment needs no menu reference; it reaches the activity through
                    // getActivity() and the static fields.
                    if (socialFragment == null) {
                        socialFragment = new SocialFragment();
                    }
                    return socialFragment;
                case 2:
                    return new ConfigurationFragment();
                default:
                    return null;

            }
        }

        @Override
        public int getCount() {
            // The pager shows two pages, positions 0 and 1.
            return 2;
        }

        /**
         * Page titles come from the activity reference's strings, so this depends on that
         * reference being set.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            Drawable myDrawable = null;
            String title = null;
            switch (position) {
                case 0:
                    // Both visible tabs use the same clock icon.
                    myDrawable = Configuration.getInstance().getActivityReference().getResources().getDrawable(R.drawable.ic_clock);
                    title = Configuration.getInstance().getActivityReference().getString(R.string.menu_tab_individual);
                    break;
                case 1:
                    myDrawable = Configuration.getInstance().getActivityReference().getResources().getDrawable(R.drawable.ic_clock);
                    title = Configuration.getInstance().getActivityReference().getString(R.string.menu_tab_social);
                    break;
                case 2:
                    myDrawable = Configuration.getInstance().getActivityReference().getResources().getDrawable(R.drawable.ic_licences);
                    title = "Conf";
                    break;
            }

            SpannableStringBuilder sb = new SpannableStringBuilder(title);
            try {
                myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(myDrawable, ImageSpan.ALIGN_BOTTOM);
                sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e){
                //nop
            }

            return title;
        }
    }


}
