/*
 * Runs one play session: each round asks Game for a new question, shows it in a fragment of the
 * matching type, and keeps a countdown that the fragments end through successOption or failOption.
 * Remaining time is held as extraTime seconds counted from the instant startedAt, and pauses,
 * dialogs and question changes rebase that pair while GameTimerAsynTask repaints the header and
 * ends the game at zero. A won level shows an animated points dialog, then either starts
 * LevelActivity with the carried-over seconds or closes the game. Game end fetches ranking data in
 * RecordCheckTask and opens RecordActivity; realtime matches first wait in WaitForEndRealTimeTask
 * for both players.
 */
package es.av.quizPlatform.activity;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.Tracker;

import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.AnalyticsApplication;
import es.av.quizPlatform.base.ImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.License;
import es.av.quizPlatform.base.MultipleTextChoiceQuestion;
import es.av.quizPlatform.base.OrderImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.ScratchImageQuestion;
import es.av.quizPlatform.base.Statistic;
import es.av.quizPlatform.ctrl.LicenseCtrl;
import es.av.quizPlatform.ctrl.ServerDroidSecureCtrl;
import es.av.quizPlatform.ctrl.ThreadCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Configuration.PublicityEngine;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;
import es.av.quizPlatform.util.GameRealTime.RealTimeMessage;
import es.av.quizPlatform.util.Util;
import es.av.quizPlatform.util.UtilView;
import es.av.quizPlatform.util.realtime.RealTimeCtrl;
import es.fenvomex.games.remote.RealTimeScore;
import es.fenvomex.games.remote.ScoreList;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Activity for permit to play. Each question is shown in its fragment:
 * <ul>
 * <li>ScratchImageFragment</li>
 * <li>AleatoryImageInFolderImageFragment</li>
 * <li>AleatoryImageInFolderFragment</li>
 * <li>OrderImageWithMultipleTextChoiceFragment</li>
 * <li>ProgressiveImageWithMultipleTextChoiceFragment</li>
 * <li>ImageWithMultipleTextChoiceFragment</li>
 * <li>MultipleTextChoiceFragment</li>
 * <li>ProgressiveImageWriteSolutionFragment</li>
 * <li>ProgressiveImageHangmanFragment</li>
 * </ul>
 */
public class QuestionActivity extends FragmentActivity {

    /**
     * Tag under which every question fragment is added, so paintAdditionalInfoInScreen can find
     * whichever fragment is current by this one tag.
     */
    public static final String FRAGMENT_GAME = "FragmentGame";
    /**
     * Extras key carrying remaining seconds between this activity and LevelActivity; it is read in
     * onCreate and written when a level is passed.
     */
    public static String BUNDLE_TIME_ELAPSED = "TimeElapsed";
    /**
     * Reference instant in SystemClock.elapsedRealtime milliseconds; remaining time is always
     * computed as extraTime minus the whole seconds elapsed since this instant.
     */
    private Long startedAt = null;
    /**
     * Remaining seconds as of startedAt. Code that freezes time stores the computed remaining
     * value here and then resets or rebases startedAt, for example 60 with startedAt 15 s ago
     * becomes 45.
     */
    private Integer extraTime = null;
    /**
     * One-shot override for extraTime: filled from the intent extras or by the success dialog,
     * consumed and cleared by nextQuestionActivity or nextLevelActivity.
     */
    private Integer timeFromLevelActivity = null;
    /**
     * The running countdown task; startClock cancels the previous one before creating another, so
     * only the latest instance repaints.
     */
    private GameTimerAsynTask gameTimerTask = null;
    private RecordCheckTask recordTask = null;
    /**
     * Realtime wait task, kept so onStop and the quit dialog can cancel it.
     */
    private WaitForEndRealTimeTask waitForEndRealTimeTask = null;
    /**
     * Progress dialog shown while end-of-game work runs; the null check before creating it keeps a
     * second one from stacking, and the task callbacks set it back to null after dismissing.
     */
    private ProgressDialog progressDialogRecords = null;
    /**
     * Pause gate shared with the timer thread, which blocks in waitIfPaused while it is paused.
     */
    private ThreadCtrl tControl = new ThreadCtrl();
    /**
     * Set when the layout cannot be inflated or once the game end has launched the record check;
     * it stops new timers, suppresses timer repaints and makes the record check run at most once.
     * onResume clears it.
     */
    private boolean forceKill = false;
    /**
     * Set when onStop cancelled a running timer, so that onRestart starts it again.
     */
    private boolean timerStopped = false;
    /**
     * Only set when the configured publicity engine is AMAZON; onResume loads an ad into it on
     * each resume.
     */
    private AdLayout amazonAdView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the layout cannot be inflated the activity finishes right away and forceKill keeps
        // startClock from launching a timer from the nextQuestionActivity call further down.
        super.onCreate(savedInstanceState);

        Log.i(Configuration.TAG, "QUESTION ACTIVITY ONCREATE");
        try {
            setContentView(R.layout.activity_maingame);
        } catch (Exception e) {
            finish();
            forceKill = true;
            return;
        }

        // With game.time.enable set to false only the seconds labels are hidden; the countdown
        // logic further on still runs.
        if (Configuration.getInstance().getPropertyValue("game.time.enable", "true").equalsIgnoreCase("false")) {
            ((TextView) this.findViewById(R.id.txtSeconds)).setVisibility(TextView.GONE);
            ((TextView) this.findViewById(R.id.seconds)).setVisibility(TextView.GONE);
        }

        // Realtime matches swap the single-player header for one showing both aliases and, later,
        // both scores.
        if (Game.getInstance() instanceof GameRealTime) {
            findViewById(R.id.headerSinglePlayer).setVisibility(View.GONE);
            findViewById(R.id.headerRealTimePlayer).setVisibility(View.VISIBLE);
            TextView tv = (TextView) this.findViewById(R.id.myAlias);
            tv.setText(RealTimeCtrl.getInstance().getMyAlias());
            TextView tv1 = (TextView) this.findViewById(R.id.remoteAlias);
            tv1.setText(RealTimeCtrl.getInstance().getRemoteAlias());

        }

        // The banner container is filled by exactly one engine branch; for AMAZON it is hidden
        // instead and a separate ad view from the layout is used.
        LinearLayout ly = (LinearLayout) this.findViewById(R.id.layoutPublicity);
        // Configuracion publicidad
        if (PublicityEngine.FACEBOOK.equals(Configuration.getInstance().getPublicityEngine())) {
            String fbPlacementId = Configuration.getInstance().getPropertyValue("game.facebook.smart.placementId.game");
            AdView av = new AdView(this, fbPlacementId, AdSize.BANNER_HEIGHT_50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ly.setBackgroundColor(Color.BLACK);

            ly.addView(av, params);
            av.setAdListener(new AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    Log.i(Configuration.TAG,
                            "FB ON ERROR " + adError.getErrorCode() + " - "
                                    + adError.getErrorMessage());
                    // Error codes 1001 and 1002 get an extra log line and nothing else; every
                    // Facebook error leaves the banner as it is.
                    if (1001 == adError.getErrorCode() || 1002 == adError.getErrorCode()) {
                        Log.i(Configuration.TAG, "FB ON ERROR Settings MobileCoreAds PENDIENTE to TRUE");
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.i(Configuration.TAG, "FB ON ADLOADED");
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    Log.i(Configuration.TAG, "FB ON ADCLICKED");
                }
            });
            av.loadAd();
        } else if (PublicityEngine.ADMOB.equals(Configuration.getInstance().getPublicityEngine())) {
            // Create the adView
            com.google.android.gms.ads.AdView av = new com.google.android.gms.ads.AdView(this);
            av.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            av.setAdUnitId(Configuration.getInstance().getPropertyValue("game.admob.smart"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ly.setBackgroundColor(Color.BLACK);
            ly.addView(av, params);
            // The request registers the emulator and a fixed list of device hashes as test devices
            // before loading the smart banner.
            AdRequest.Builder request = new AdRequest.Builder();
            request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            request.addTestDevice("B10C52589715D20C90B9EC0512A2637F");
            request.addTestDevice("8D5E04D689D52C9DC49908298107B0AC");
            request.addTestDevice("FA0C971E4863045941313C8684DD67A9");
            request.addTestDevice("20A5979439CEE4E99E6260728B791564");
            request.addTestDevice("4DA692A80CBCE5F8E28979EAAC58C467");
            request.addTestDevice("A88127D39A29930D5FDD56CBF030E644");
            av.loadAd(request.build());
        } else if (PublicityEngine.AMAZON.equals(Configuration.getInstance().getPublicityEngine())) {
            // The Amazon view is only made visible here; its ad is requested in onResume so it
            // reloads every time the activity returns to the front.
            ly.setVisibility(LinearLayout.GONE);
            amazonAdView = (AdLayout) findViewById(R.id.adview);
            amazonAdView.setVisibility(View.VISIBLE);
        }

        ly.invalidate();
        // A bundle without the BUNDLE_TIME_ELAPSED key still yields 0 from getInt, which would
        // start the first question with no time left; without any extras the level's own seconds
        // are used instead.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            timeFromLevelActivity = bundle.getInt(BUNDLE_TIME_ELAPSED);
        }
        // Shows the first question and starts the clock, so extraTime and startedAt are set before
        // onResume reads them.
        nextQuestionActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(Configuration.TAG, "QUESTION ACTIVITY ONRESUME");
        // Releases a timer thread held by onPause; startedAt is rebased so the time spent in the
        // background is not charged, and the logged value therefore equals extraTime.
        tControl.resume();
        startedAt = SystemClock.elapsedRealtime();
        Log.i(Configuration.TAG,
                "Resume llevando "
                        + (extraTime.intValue() - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000)));
        forceKill = false;
        if (PublicityEngine.AMAZON.equals(Configuration.getInstance().getPublicityEngine()) && amazonAdView != null) {
            amazonAdView.loadAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {

            Log.i(Configuration.TAG, "QUESTION ACTIVITY VIEW ON PAUSE");
            // The gate is left open when finishing so a timer thread waiting on it is not blocked
            // while the activity goes away.
            if (!this.isFinishing()) {
                tControl.pause();
            }
            // Freezes the remaining time: with extraTime 50 and 12 s since startedAt, extraTime
            // becomes 38, and onResume later resets startedAt to count from there. Any exception,
            // such as a null field when onCreate returned early, is swallowed.
            long aux = extraTime.intValue() - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000);
            extraTime = (int) aux;
            Log.i(Configuration.TAG, "Pause llevando " + extraTime);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(Configuration.TAG, "QUESTION ACTIVITY VIEW ON START");
        try {
            // Google analytics
            AnalyticsApplication app = new AnalyticsApplication();
            Tracker mTracker = app.getDefaultTracker();
            mTracker.setScreenName("Start-" + this.getClass().getCanonicalName());
        } catch (Exception e) {
            Log.i(Configuration.TAG, "Analytics ERROR - QUESTION ACTIVITY VIEW ON START " + e, e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(Configuration.TAG, "QUESTION ACTIVITY VIEW ON STOP");
        try {
            // The gate is resumed before being cancelled so a timer thread blocked in waitIfPaused
            // can wake and notice the cancellation instead of staying parked.
            if (tControl != null) {
                tControl.resume();
                tControl.cancel();
            }
            if (gameTimerTask != null) {
                Log.i(Configuration.TAG, "onStop Cancelling gameTimerTask");
                // AsyncTask.cancel returns false when the task already completed, so timerStopped
                // only asks onRestart to restart a clock that was actually running.
                timerStopped = gameTimerTask.cancel(true);
            }
            if (waitForEndRealTimeTask != null) {
                waitForEndRealTimeTask.cancel(true);
            }
            // Leave the realtime room
            if (Game.getInstance() != null && Game.getInstance() instanceof GameRealTime) {
                RealTimeCtrl.getInstance().leaveRoom();
                finish();
            }

            try {
                // Google analytics
                AnalyticsApplication app = new AnalyticsApplication();
                Tracker mTracker = app.getDefaultTracker();
                mTracker.setScreenName("Stop-" + this.getClass().getCanonicalName());
            } catch (Exception e) {
                Log.i(Configuration.TAG, "Analytics ERROR - QUESTION ACTIVITY VIEW ON STOP " + e, e);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(Configuration.TAG, "QUESTION ACTIVITY ON RESTART");
        // Restarts the countdown from the frozen extraTime, because onStop killed the previous
        // timer task.
        if (timerStopped) {
            timerStopped = false;
            startClock();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(Configuration.TAG, "QUESTION ACTIVITY ON DESTROY");

    }

    /**
     * Starts clock for the game
     */
    protected void startClock() {
        // Rebasing startedAt here means the remaining time counts down from the current extraTime
        // value, which the callers have just set or frozen.
        startedAt = SystemClock.elapsedRealtime();
        if (gameTimerTask != null) {
            Log.i(Configuration.TAG, "StartClock - Canceling gameTimerTask");
            gameTimerTask.cancel(true);
        }
        // forceKill is true after a failed layout or once the game end ran, so no new countdown is
        // started then.
        if (!forceKill) {
            Log.i(Configuration.TAG, "StartClock - Starting gameTimerTask");
            gameTimerTask = new GameTimerAsynTask();
            gameTimerTask.setParent(this);
            gameTimerTask.execute();
        }
    }

    /**
     * Paint score on screen.
     */
    public void paintScore() {
        // In realtime the game's lifes value is shown as the rival's score next to this player's
        // score; otherwise score and lifes go to their own labels.
        if (Game.getInstance() != null && Game.getInstance() instanceof GameRealTime) {
            TextView myScoreTV = (TextView) findViewById(R.id.myScore);
            myScoreTV.setText("" + Game.getInstance().getScore());
            myScoreTV.invalidate();
            TextView remoteScoreTV = (TextView) findViewById(R.id.remoteScore);
            remoteScoreTV.setText("" + Game.getInstance().getLifes());
            remoteScoreTV.invalidate();
        } else {
            TextView score = (TextView) this.findViewById(R.id.score);
            score.setText("" + Game.getInstance().getScore());
            score.invalidate();
            TextView lifes = (TextView) this.findViewById(R.id.lifes);
            lifes.setText("" + Game.getInstance().getLifes());
            lifes.invalidate();
        }
    }

    /**
     * Paint seconds on the screen.
     */
    public void paintSeconds() {
        TextView seconds = null;
        if (Game.getInstance() != null && Game.getInstance() instanceof GameRealTime) {
            seconds = (TextView) findViewById(R.id.secondsRealTime);
        } else {
            seconds = (TextView) this.findViewById(R.id.seconds);
        }
        // The remaining time is clamped at zero for display, for example extraTime 30 with 32 s
        // elapsed computes -2 and shows 0.
        long time = extraTime.intValue() - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000);
        if (time < 0) {
            time = 0;
        }
        seconds.setText("" + time);
        seconds.invalidate();
    }

    /**
     * Go to next question activity or fragment.
     */
    private void nextQuestionActivity() {
        // Builds one transaction that swaps the question fragment; every branch uses FRAGMENT_GAME
        // so later lookups find the new fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first matching instanceof branch wins, so if one question type extends another the
        // more specific check must stay ahead of it; a question matching no branch leaves the
        // previous fragment in place while the commit still runs.
        Question question = Game.getInstance().newQuestion();
        if (question instanceof ScratchImageQuestion) {
            ft.replace(R.id.question_fragment, new ScratchImageFragment(), FRAGMENT_GAME);
        } else if (question instanceof AleatoryImageInFolderImageQuestion) {
            ft.replace(R.id.question_fragment, new AleatoryImageInFolderImageFragment(), FRAGMENT_GAME);
        } else if (question instanceof AleatoryImageInFolderQuestion) {
            ft.replace(R.id.question_fragment, new AleatoryImageInFolderFragment(), FRAGMENT_GAME);
        } else if (question instanceof OrderImageWithMultipleTextChoiceQuestion) {
            ft.replace(R.id.question_fragment, new OrderImageWithMultipleTextChoiceFragment(), FRAGMENT_GAME);
        } else if (question instanceof ProgressiveImageWithMultipleTextChoiceQuestion) {
            ft.replace(R.id.question_fragment, new ProgressiveImageWithMultipleTextChoiceFragment(), FRAGMENT_GAME);
        } else if (question instanceof ImageWithMultipleTextChoiceQuestion) {
            ft.replace(R.id.question_fragment, new ImageWithMultipleTextChoiceFragment(), FRAGMENT_GAME);
        } else if (question instanceof MultipleTextChoiceQuestion) {
            ft.replace(R.id.question_fragment, new MultipleTextChoiceFragment(), FRAGMENT_GAME);
        } else if (question instanceof ProgressiveImageWriteSolutionQuestion) {
            ft.replace(R.id.question_fragment, new ProgressiveImageWriteSolutionFragment(), FRAGMENT_GAME);
        } else if (question instanceof ProgressiveImageHangmanQuestion) {
            ft.replace(R.id.question_fragment, new ProgressiveImageHangmanFragment(), FRAGMENT_GAME);
        }
        ft.commit();
        // Picks the starting time for this question: a pending override first, then the level's
        // full seconds on the very first question, otherwise the current remaining time, for
        // example extraTime 60 with startedAt 20 s ago becomes 40 before startClock resets
        // startedAt.
        if (timeFromLevelActivity != null) {
            extraTime = timeFromLevelActivity;
            timeFromLevelActivity = null;
        } else if (extraTime == null) {
            extraTime = Game.getInstance().getSecondsInLevel();
        } else {
            extraTime = (int) (extraTime.intValue() - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000));
        }
        startClock();
    }

    /**
     * Go to next level activity.
     */
    private void nextLevelActivity() {
        // The remaining time is frozen before the level dialog appears, or was frozen when the
        // success dialog opened. The same value feeds both the time points shown and the
        // carry-over into the next level.
        long aux = extraTime.intValue() - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000);
        if (timeFromLevelActivity != null) {
            aux = timeFromLevelActivity;
            timeFromLevelActivity = null;
        }
        extraTime = (int) aux;
        // The seconds granted for passing a level are only shown here; they are added to extraTime
        // in the dismiss listener below.
        int additionalSecondsPerLevel = Game.getInstance().getSuccessSecondsPerLevel();
        // Lets go to next level activity
        // Mostrar ganar nivel y dar puntos por tiempo sobrante
        final Dialog dialogLevelGranted = new Dialog(this);
        // The dialog cannot be cancelled and its OK button stays hidden until PaintExtraPointsTask
        // finishes, so the only way out is the button after the points animation.
        dialogLevelGranted.setCanceledOnTouchOutside(false);
        dialogLevelGranted.setCancelable(false);
        dialogLevelGranted.setContentView(R.layout.dialog_levelgranted);
        UtilView.insertDrawableInButton(R.id.dialogButtonOK, UtilView.ICON_SMALL, dialogLevelGranted);

        String msg = this.getString(R.string.level_granted);
        // Level ids start at 0, so the title shows id plus one.
        msg = String.format(msg, Game.getInstance().getCurrentLevel().getId() + 1);
        dialogLevelGranted.setTitle(msg);
        TextView infoName = (TextView) dialogLevelGranted.findViewById(R.id.informationName);
        String msgSecondsExtra = this.getString(R.string.level_extraseconds_level);
        msgSecondsExtra = String.format(msgSecondsExtra, additionalSecondsPerLevel);
        infoName.setText(msgSecondsExtra);

        Button dialogButton = (Button) dialogLevelGranted.findViewById(R.id.dialogButtonOK);
        dialogButton.setVisibility(View.GONE);
        dialogButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialogLevelGranted != null) {
                    try {
                        dialogLevelGranted.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

        });

        dialogLevelGranted.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Training mode (isOnlyOneLevel) or the last configured level ends the session
                // with the congratulations dialog; any other level advances to LevelActivity.
                if (Game.getInstance().isOnlyOneLevel()
                        || Game.getInstance().getCurrentLevel().getId() == Configuration.getInstance().getNumberLevels() - 1) {
                    if (Game.getInstance().isOnlyOneLevel()) {
                        // In training mode the level is recorded as passed before the session
                        // ends.
                        Configuration.getInstance().setLevelAsPassed(Game.getInstance().getCurrentLevel().getId());
                    }
                    // Ha completado la partida entera
                    final Dialog dialogCongratulations = new Dialog(QuestionActivity.this);
                    dialogCongratulations.setCanceledOnTouchOutside(false);
                    dialogCongratulations.setCancelable(false);
                    dialogCongratulations.setContentView(R.layout.dialog_congratulations);
                    String msg = QuestionActivity.this.getString(R.string.end_game);

                    if (Game.getInstance().isOnlyOneLevel()) {
                        msg = QuestionActivity.this.getString(R.string.end_game_trainingMode);
                        TextView tv = (TextView) dialogCongratulations.findViewById(R.id.finishGame);
                        tv.setText(QuestionActivity.this.getString(R.string.training_level_finished));
                    }

                    dialogCongratulations.setTitle(msg);
                    Button btnOk = (Button) dialogCongratulations.findViewById(R.id.dialogButtonOK);
                    btnOk.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (dialogCongratulations != null) {
                                dialogCongratulations.dismiss();
                            }
                            // Closing the congratulations dialog runs the normal end-of-game path,
                            // including the record check.
                            endGame();

                        }

                    });
                    dialogCongratulations.show();
                } else {
                    // With time disabled the level is advanced with 0 seconds; otherwise the
                    // frozen remaining seconds are passed to Game.nextLevel.
                    if (Configuration.getInstance().getPropertyValue("game.time.enable", "true").equalsIgnoreCase("false")) {
                        Game.getInstance().nextLevel(0);
                    } else {
                        Game.getInstance().nextLevel(extraTime.intValue());
                    }
                    // Play next level
                    extraTime = extraTime.intValue() + Game.getInstance().getSuccessSecondsPerLevel();
                    Intent levelActivity = new Intent(QuestionActivity.this.getApplicationContext(), LevelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(QuestionActivity.BUNDLE_TIME_ELAPSED, extraTime);
                    levelActivity.putExtras(bundle);
                    QuestionActivity.this.startActivity(levelActivity);
                    QuestionActivity.this.finish();
                }
            }

        });
        TextView extraPointsLevelText = (TextView) dialogLevelGranted.findViewById(R.id.lblExtraPointsLevel);
        TextView extraPointsTimeText = (TextView) dialogLevelGranted.findViewById(R.id.lblExtraPointsTime);
        // The animation counts the time points and the level points up at the same pace; with time
        // disabled the time value is 0 and its label is hidden by the task.
        PaintExtraPointsTask extraPointsTask = new PaintExtraPointsTask();
        extraPointsTask.setTextView1(extraPointsLevelText);
        extraPointsTask.setTextView2(extraPointsTimeText);
        extraPointsTask.setButton(dialogButton);
        if (Configuration.getInstance().getPropertyValue("game.time.enable", "true").equalsIgnoreCase("false")) {
            extraPointsTask.execute(0, Game.getInstance().getLevel().getPoints());
        } else {
            extraPointsTask.execute(extraTime, Game.getInstance().getLevel().getPoints());
        }
        dialogLevelGranted.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superResult = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // quit only opens the confirmation dialog. Back is always reported as handled, without
            // super, which would track the key and finish the activity when the key is released.
            quit();
            superResult = true;
        } else {
            superResult = super.onKeyDown(keyCode, event);
        }
        return superResult;
    }

    /**
     * Freezes the clock while the confirmation dialog is open: the gate holds the timer thread and
     * extraTime stores the remaining seconds.
     */
    private void quit() {
        if (tControl != null) {
            tControl.pause();
        }
        long aux = extraTime.intValue() - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000);
        extraTime = (int) aux;
        Builder alertDialog = new Builder(this);
        alertDialog.setTitle(R.string.quit_tittle);
        alertDialog.setMessage(R.string.quit_message);
        alertDialog.setIcon(R.drawable.ic_world2);
        alertDialog.setPositiveButton(android.R.string.yes, new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The gate is resumed before cancelling so a timer thread parked in waitIfPaused
                // is released and can exit.
                tControl.resume();
                if (gameTimerTask != null) {
                    Log.i(Configuration.TAG, "Canceling gameTimerTask");
                    gameTimerTask.cancel(true);
                }
                if (recordTask != null) {
                    recordTask.cancel(true);
                }

                if (waitForEndRealTimeTask != null) {
                    waitForEndRealTimeTask.cancel(true);
                }

                // Leaving the room is wrapped so a realtime failure cannot keep the activity from
                // finishing.
                if (Game.getInstance() != null && Game.getInstance() instanceof GameRealTime) {
                    try {
                        RealTimeCtrl.getInstance().leaveRoom();
                    } catch (Exception e) {
                    }
                }
                QuestionActivity.this.finish();
            }
        });

        alertDialog.setNegativeButton(android.R.string.no, new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tControl != null) {
                    tControl.resume();
                }
                // Rebases the clock on the value frozen when the dialog opened, so the time spent
                // deciding is not charged.
                startedAt = SystemClock.elapsedRealtime();
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Continuation path without a dialog: records stats and moves to the next question or level.
     */
    protected void successOption() {
        successOption(false, null, null, null);
    }

    /**
     * Shows the success option.
     *
     * @param showDialog <code>true</code> for show the dialog.
     * @param title      text to be shown on screen.
     * @param fullImage  complete image to be shown.
     * @param fileName   name of the file whose license can be shown.
     */
    protected void successOption(boolean showDialog, String title, Bitmap fullImage, final String fileName) {
        // The countdown stops as soon as the answer is right, so it cannot end the game while the
        // result dialog or the next step is pending.
        if (gameTimerTask != null) {
            Log.i(Configuration.TAG, "SuccessOption - Cancelling gameTimerTask");
            gameTimerTask.cancel(true);
        }
        if (showDialog) {
            Dialog dialog = new Dialog(QuestionActivity.this);
            // Freezes the remaining seconds into timeFromLevelActivity so whichever of
            // nextQuestionActivity or nextLevelActivity runs after the dialog starts from this
            // value.
            long currentSecond = extraTime.intValue() - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000);
            timeFromLevelActivity = (int) currentSecond;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_successoption);

            TextView infName = (TextView) dialog.findViewById(R.id.informationName);
            infName.setText(title);

            ImageView imgComplete = (ImageView) dialog.findViewById(R.id.currentImageComplete);
            imgComplete.setImageBitmap(fullImage);
            imgComplete.invalidate();

            Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            });

            TextView licenseButton = (TextView) dialog.findViewById(R.id.licenseContentInfo);
            licenseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Muestra informacion licencia
                    License license = LicenseCtrl.getInstance().getLicense(fileName);
                    Intent licenseActivity = new Intent(Configuration.getInstance().getActivityReference(),
                            LicenseActivity.class);
                    licenseActivity.putExtra(LicenseActivity.BUNDLE_LICENSE, license);
                    QuestionActivity.this.startActivity(licenseActivity);
                }
            });

            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the result dialog re-enters successOption without a dialog, so
                    // stats are updated only once, after the player closes it.
                    successOption();
                }
            });
            dialog.show();
        } else {
            // Stats are updated before successInLevel decides whether the level is complete.
            Game.getInstance().updateStats();
            if (Game.getInstance().successInLevel()) {
                // Level passed => Go to next level activity
                Log.i(Configuration.TAG, "Success and level is  passed");
                // In realtime a passed level does not open the level dialog; the match result
                // comes after WaitForEndRealTimeTask.
                if (Game.getInstance() instanceof GameRealTime) {
                    // Wait for server to notify me about punctuation.
                    waitForFinishMultiPlayer();
                } else {
                    nextLevelActivity();
                }
            } else {
                Log.i(Configuration.TAG, "Success but level is not passed");
                nextQuestionActivity();
            }
        }
    }

    /**
     * Starts polling for the realtime match end; its onPostExecute shows the match result dialog.
     */
    private void waitForFinishMultiPlayer() {
        waitForEndRealTimeTask = new WaitForEndRealTimeTask();
        waitForEndRealTimeTask.setParent(this);
        waitForEndRealTimeTask.execute();
    }

    protected void failOption() {
        // A wrong answer only ends the game when failInLevel says so; otherwise nothing changes
        // here and the fragment stays on the same question.
        if (Game.getInstance().failInLevel()) {
            Log.i(Configuration.TAG, "Fail and level is not passed");
            Game.getInstance().updateStats();
            this.endGame();
        } else {
            Log.i(Configuration.TAG, "Fail but level can be passed");
        }
    }

    /**
     * Update statitics and go to end game
     */
    public void endGameUpdateStats() {
        // Entry point for callers that need stats recorded before the end-of-game flow.
        Game.getInstance().updateStats();
        endGame();
    }

    /**
     * Go to subactivity for see records
     */
    private void endGame() {
        Log.i(Configuration.TAG, "endGame.....");
        // The gate is resumed first so a timer thread blocked in waitIfPaused can observe the
        // cancellation.
        if (gameTimerTask != null) {
            tControl.resume();
            gameTimerTask.cancel(true);
        }
        if (progressDialogRecords == null) {
            String dialogTxt = "Loading...";
            if (Game.getInstance() instanceof GameRealTime) {
                dialogTxt = getString(R.string.gp_waiting_formatchend);
            }
            progressDialogRecords = ProgressDialog.show(this, "", dialogTxt, true);
            progressDialogRecords.show();
        }
        // Realtime: marks this player as finished and waits for the rival; single player: launches
        // the record check once, then forceKill blocks repeats and further timer repaints.
        if (Game.getInstance() instanceof GameRealTime) {
            ((GameRealTime) Game.getInstance()).setHaveIFinished(true);
            waitForFinishMultiPlayer();
        } else {
            if (!forceKill) {
                recordTask = new RecordCheckTask();
                recordTask.setContext(getApplicationContext());
                recordTask.execute();
            }
            this.forceKill = true;
        }
    }

    /**
     * Ends realtime game
     *
     * @param finishedSuccessfully <code>true</code> if the wait for the match end finished without errors.
     */
    private void endRealTimeGame(boolean finishedSuccessfully) {
        // The caller must only reach this in a realtime game, since the cast fails otherwise; the
        // score header is repainted with the final values first.
        GameRealTime game = (GameRealTime) Game.getInstance();
        paintScore();
        String txt = "NADA";
        int layoutToShow = R.layout.dialog_realtime_finishmatch;
        // The outcome is chosen in order: rival disconnected, then self disconnected, then score
        // against the rival's value, for example 7 against 5 reports a win and 5 against 5 a draw.
        if (game.isHasRemoteDisconnected()) {
            txt = getString(R.string.gp_match_rival_disconnected);
            Log.i(Configuration.TAG, "Rival disconnected");
        } else if (game.isHaveIDisconnected()) {
            txt = getString(R.string.gp_match_you_disconnected);
            Log.i(Configuration.TAG, "You disconnected");
        } else if (game.getScore() > game.getLifes()) {
            txt = getString(R.string.gp_match_win);
            Log.i(Configuration.TAG, "I have won.. [" + game.getScore() + "] vs [" + game.getLifes());

        } else if (game.getScore() < game.getLifes()) {
            txt = getString(R.string.gp_match_lost);
            Log.i(Configuration.TAG, "I have lost.. [" + game.getScore() + "] vs [" + game.getLifes());
        } else if (game.getScore() == game.getLifes()) {
            txt = getString(R.string.gp_match_draw);
            Log.i(Configuration.TAG, "Draw match.. [" + game.getScore() + "] vs [" + game.getLifes());
        }
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(layoutToShow);
        TextView infName = (TextView) dialog.findViewById(R.id.resultMatchTxt);
        infName.setText(txt);

        TextView pointsToAddTV = (TextView) dialog.findViewById(R.id.pointsToAddTV);
        String msg;
        // A player who disconnected gets no board and a zero-points message; otherwise both
        // aliases, both scores and the final score from getFinalScore are shown.
        if (!game.isHaveIDisconnected()) {
            TextView tv = (TextView) dialog.findViewById(R.id.myAlias);
            tv.setText(RealTimeCtrl.getInstance().getMyAlias());
            TextView tv1 = (TextView) dialog.findViewById(R.id.remoteAlias);
            tv1.setText(RealTimeCtrl.getInstance().getRemoteAlias());

            TextView myScoreTV = (TextView) dialog.findViewById(R.id.myScore);
            myScoreTV.setText("" + Game.getInstance().getScore());
            TextView remoteScoreTV = (TextView) dialog.findViewById(R.id.remoteScore);
            remoteScoreTV.setText("" + Game.getInstance().getLifes());
            int finalScore = game.getFinalScore();
            msg = getString(R.string.gp_match_pointsobtained);
            msg = String.format(msg, finalScore);
        } else {
            dialog.findViewById(R.id.layoutBoard).setVisibility(View.GONE);
            msg = getString(R.string.gp_match_you_disconnected_0points);
        }
        pointsToAddTV.setText(msg);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
        final QuestionActivity activity = this;
        dialog.setOnDismissListener(new OnDismissListener() {

            // After the result dialog closes, the record check runs once, guarded by forceKill,
            // and its result leads to the records screen.
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (progressDialogRecords == null) {
                    String dialogTxt = "Loading...";
                    progressDialogRecords = ProgressDialog.show(activity, "", dialogTxt, true);
                    progressDialogRecords.show();
                }
                if (!forceKill) {
                    Log.i(Configuration.TAG, "Launching recordCheckTask");
                    recordTask = new RecordCheckTask();
                    recordTask.setContext(getApplicationContext());
                    recordTask.execute();
                } else {
                    Log.i(Configuration.TAG, "NOT Launching recordCheckTask");
                }
                forceKill = true;
            }
        });
        dialog.show();
    }

    /**
     * Shows the end game dialog, or the records for a realtime game.
     *
     * @param scoreList scores.
     * @param errorText error information.
     * @param gpLevel   google play services level.
     */
    private void endGame(final ScoreList scoreList, final String errorText, Integer gpLevel) {
        // Realtime games skip the summary dialog and go straight to the records screen.
        if (Game.getInstance() instanceof GameRealTime) {
            showDialogRecordActivity(scoreList, errorText);
        } else {
            final Dialog dialog = new Dialog(QuestionActivity.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_endgame);

            String msg = QuestionActivity.this.getString(R.string.end_game);
            dialog.setTitle(msg);
            UtilView.insertDrawableInImage(R.id.statsImg, UtilView.ICON_BIG, dialog);
            TextView bestPositionText = (TextView) dialog.findViewById(R.id.bestWorldRankingText);
            TextView currentPositionText = (TextView) dialog.findViewById(R.id.worldRankingTxt);

            // Ranking positions are only shown when the server returned a list and a nickname
            // exists; an offline or failed check leaves the list null and both fields show "--".
            if (scoreList != null && Configuration.getInstance().getNickName() != null) {
                Log.i(Configuration.TAG, "Configuration. Searching best position record..... ScoreList obtained from AWS Server[" + scoreList.size() + "]");
                bestPositionText.setText(scoreList.getBest(Configuration.getInstance().getUid()) + "");
                currentPositionText.setText(scoreList.getPosition(Configuration.getInstance().getUid(), Game
                        .getInstance().getScore())
                        + "");
            } else {
                bestPositionText.setText("--");
                currentPositionText.setText("--");
            }

            // Shows the total of answered questions and how many needed 0, 1, 2 or 3 errors.
            Statistic stats = Game.getInstance().getStatistic();
            if (stats != null) {
                TextView totalText = (TextView) dialog.findViewById(R.id.successTeamText);
                totalText.setText("" + stats.getTotal());
                TextView zeroErrorText = (TextView) dialog.findViewById(R.id.zeroErrorText);
                zeroErrorText.setText("" + stats.getTotalByTrial(0));
                TextView oneErrorText = (TextView) dialog.findViewById(R.id.oneErrorText);
                oneErrorText.setText("" + stats.getTotalByTrial(1));
                TextView twoErrorText = (TextView) dialog.findViewById(R.id.twoErrorText);
                twoErrorText
                        .setText("" + stats.getTotalByTrial(2));
                TextView threeErrorText = (TextView) dialog.findViewById(R.id.threeErrorText);
                threeErrorText.setText("" + stats.getTotalByTrial(3));
            }
            Button buttonPlay = (Button) dialog.findViewById(R.id.btnPlay);
            buttonPlay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cancelling the summary and opening RecordActivity finishes this activity, so
                    // the play button ends the session.
                    dialog.cancel();
                    showDialogRecordActivity(scoreList, errorText);
                }

            });

            dialog.show();
        }
    }

    /**
     * Shows records activity depending the scorelist
     *
     * @param scoreList scorelist obtained from the server
     * @param errorText if server is not working error text is shown
     */
    private void showDialogRecordActivity(ScoreList scoreList, String errorText) {
        // Passes the list and error text through the intent; bestRecords is set to true on every
        // call from here.
        Intent recordActivity = new Intent(getApplicationContext(), RecordActivity.class);
        recordActivity.putExtra("scoreList", scoreList);
        recordActivity.putExtra("errorText", errorText);
        recordActivity.putExtra("bestRecords", true);
        startActivity(recordActivity);
        finish();
    }

    /**
     * Paints additional information on the screen.
     */
    public void paintAdditionalInfoInScreen() {
        // Skipped after the game end so a late timer update does not repaint a fragment that is
        // being torn down.
        if (!forceKill) {
            QuestionFragment qf = (QuestionFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_GAME);
            if (qf != null) {
                qf.paintAdditionalInfo();
            }
        }
    }

    /**
     * Checks the answer.
     *
     * @param view button view.
     */
    protected void checkAnswer(View view) {
    }

    /**
     * Gets admob test identifier
     *
     * @return identifier admob
     */
    public String getAdmobTestId() {
        // Hashes the device's ANDROID_ID and upper-cases it, producing a 32-character hex string.
        String android_id = Secure.getString(this.getContentResolver(), Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();
        return deviceId;
    }

    /**
     * Gets the md5 value.
     *
     * @param s text
     * @return md5 hash in hexadecimal, or an empty string if MD5 is not available
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            // The text is encoded with the platform default charset before hashing.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0 to 255, for example byte -1 becomes
                // 255 and "ff", and the loop pads single digits, so byte 10 gives "a" and then
                // "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable, in which case an empty string is returned.
        return "";
    }

    /**
     * Task for checking records on the server.
     */
    private class RecordCheckTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Filled in the background for single-player games, or in onPostExecute from realTimeInfo
         * for realtime ones; stays null when offline.
         */
        private ScoreList scoreList = null;
        private String errorText = null;
        private Context ctx = null;
        private RealTimeScore realTimeInfo;

        /**
         * Sets the context of the application.
         *
         * @param ctx context.
         */
        public void setContext(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        protected Boolean doInBackground(Integer... arg0) {
            try {
                // Realtime branch: the final score is sent and the returned level is stored as the
                // Google Play level.
                if (Game.getInstance() != null && Game.getInstance() instanceof GameRealTime) {
                    Log.i(Configuration.TAG, "Records from AWS REALTIME");
                    GameRealTime g = (GameRealTime) Game.getInstance();
                    realTimeInfo = ServerDroidSecureCtrl.getInstance().getRealTimeScore(Configuration.getInstance().getGameName(),
                            Configuration.getInstance().getUid(), RealTimeCtrl.getInstance().getMyAlias(), g.getFinalScore());
                    if (realTimeInfo != null) {
                        Log.i(Configuration.TAG, "Setting new level " + realTimeInfo.getCurrentLevel());
                        String msg = QuestionActivity.this.getString(R.string.gp_match_levelobtained);
                        msg = String.format(msg, realTimeInfo.getCurrentLevel());
                        Configuration.getInstance().setGooglePlayLevel(realTimeInfo.getCurrentLevel());
                    }
                } else {
                    // Without a network the task ends successfully with no list, which the end
                    // dialog shows as "--".
                    if (Util.isNetworkConnected(ctx)) {
                        Log.i(Configuration.TAG, "Records from AWS");
                        // A player without a nickname is queried with score 0 instead of the game
                        // score.
                        if (Configuration.getInstance().getNickName() != null) {
                            scoreList = ServerDroidSecureCtrl.getInstance().getScorePosition(
                                    Configuration.getInstance().getGameName(), Configuration.getInstance().getUid(),
                                    Configuration.getInstance().getNickName(), Game.getInstance().getScore());
                        } else {
                            scoreList = ServerDroidSecureCtrl.getInstance().getScorePosition(
                                    Configuration.getInstance().getGameName(), Configuration.getInstance().getUid(),
                                    Configuration.getInstance().getNickName(), 0);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure ends the task with false, and the exception message is handed to the
                // records screen as errorText.
                errorText = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the UI thread: the progress dialog is dismissed and cleared so later
            // end-of-game steps can create a new one.
            if (progressDialogRecords != null) {
                try {
                    progressDialogRecords.dismiss();
                } catch (Exception e) {
                }
            }
            progressDialogRecords = null;
            Integer gpLevel = null;
            // For realtime games the score list and level come from the realtime response instead
            // of scoreList.
            if (realTimeInfo != null) {
                scoreList = realTimeInfo.getScoreList();
                gpLevel = realTimeInfo.getCurrentLevel();
            }
            QuestionActivity.this.endGame(scoreList, errorText, gpLevel);
        }
    }

    /**
     * Task for manage game timer for the question.
     */
    class GameTimerAsynTask extends AsyncTask<String, Integer, Boolean> {
        private QuestionActivity parent = null;
        /**
         * Loop flag; it is set on cancellation, on time out or on a realtime disconnect, and the
         * loop finishes the current iteration before exiting.
         */
        private boolean exit = false;

        /**
         * Sets parent(QuestionActivity).
         *
         * @param parent question activity.
         */
        public void setParent(QuestionActivity parent) {
            this.parent = parent;
        }


        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                int count = 0;
                Log.i(Configuration.TAG, "Starting GameTimerAsynTask");
                GameRealTime g = null;
                // Realtime games are captured once so the loop can broadcast the end and watch for
                // a disconnect.
                if (Game.getInstance() instanceof GameRealTime) {
                    g = (GameRealTime) Game.getInstance();
                }
                while (!exit) {
                    // Si se pausa que no contabilice la partida
                    tControl.waitIfPaused();
                    // Reads the shared startedAt and extraTime that UI-thread callbacks rebase;
                    // the value is recomputed on every pass.
                    long currentSecond = extraTime.intValue()
                            - ((SystemClock.elapsedRealtime() - startedAt.longValue()) / 1000);
                    // Cancellation only sets exit, so one more progress update or sleep may happen
                    // in this pass; onProgressUpdate checks isCancelled so it does not repaint.
                    if (isCancelled()) {
                        exit = true;
                        Log.i(Configuration.TAG, "GameTimerAsynTask. Cancelled thread....");
                    }
                    // Time is up at zero or below: a last repaint is published and, in realtime,
                    // the rival is told this player finished.
                    if (currentSecond <= 0) {
                        publishProgress(count);
                        Log.i(Configuration.TAG, "GameTimerAsynTask. Time finished....");
                        if (g != null) {
                            RealTimeCtrl.getInstance().broadcastGame(RealTimeMessage.END);
                            g.setHaveIFinished(true);
                        }
                        exit = true;
                    } else {
                        count++;
                        publishProgress(count);
                        // Slower refresh for NBA 16
                        if (Configuration.getInstance().getGameName().equalsIgnoreCase(Configuration.GAME_NAME_NBA_16)) {
                            Thread.sleep(1000);
                        } else {
                            Thread.sleep(100);
                        }
                    }
                    if (g != null && g.isHaveIDisconnected()) {
                        Log.i(Configuration.TAG, "GameTimerAsynTask. I have disconnected....");
                        exit = true;
                    }
                }
                Log.i(Configuration.TAG, "Time finished or someone disconnected....... ending...");
                return true;
            } catch (Exception e) {
                publishProgress(500);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The progress value is not read; each update simply repaints seconds, score and
            // fragment info unless the task was cancelled or the game already ended.
            if (!isCancelled() && !forceKill) {
                parent.paintSeconds();
                parent.paintScore();
                parent.paintAdditionalInfoInScreen();
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            Log.i(Configuration.TAG, "End time");
            // Only a loop that exited normally, by time out or a realtime disconnect, triggers the
            // end-of-game flow.
            if (success) {
                endGame();
            }
        }
    }

    /**
     * Waits realtime for end, waiting until multiplayer is finished or time is finished.
     */
    private class WaitForEndRealTimeTask extends AsyncTask<Integer, Integer, Boolean> {
        private QuestionActivity parent = null;

        /**
         * Sets reference parent.
         *
         * @param parent parent activity.
         */
        public void setParent(QuestionActivity parent) {
            this.parent = parent;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                Log.i(Configuration.TAG, "WaitForEndRealTimeTask. Starting thread........");
                int count = 0;
                boolean exit = false;
                do {
                    // Each pass reads Game.getInstance again as a GameRealTime; this task is only
                    // started from realtime branches.
                    GameRealTime game = (GameRealTime) Game.getInstance();
                    if (game.hasFinished()) {
                        Log.i(Configuration.TAG, "WaitForEndRealTimeTask. End for game finished....");
                        exit = true;
                    }
                    if (game.someoneHasDisconnected()) {
                        Log.i(Configuration.TAG, "WaitForEndRealTimeTask. End for someone disconnected....");
                        exit = true;
                    }
                    if (count > 60) {
                        // 30 sec
                        Log.i(Configuration.TAG, "WaitForEndRealTimeTask. End for max time waiting...");
                        exit = true;
                    }
                    count++;
                    Thread.sleep(500);
                    publishProgress(count);
                } while (!exit);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Keeps the header refreshed with scores received while waiting.
            parent.paintSeconds();
            parent.paintScore();
            parent.paintAdditionalInfoInScreen();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The waiting dialog from endGame is closed before the match result dialog is shown.
            if (progressDialogRecords != null) {
                try {
                    progressDialogRecords.dismiss();
                } catch (Exception e) {
                }
            }
            progressDialogRecords = null;
            endRealTimeGame(success);
        }
    }

    /**
     * Task for paint the points. When dialog is displayed this task show points
     * progressively by time left and by level.
     */
    private class PaintExtraPointsTask extends AsyncTask<Integer, Integer, Boolean> {
        private TextView tv1 = null;
        private TextView tv2 = null;
        private Button btn = null;

        /**
         * Sets text view in the dialog.
         *
         * @param tv text view.
         */
        public void setTextView1(TextView tv) {
            this.tv1 = tv;
        }

        /**
         * Sets text view in the dialog.
         *
         * @param tv text view.
         */
        public void setTextView2(TextView tv) {
            this.tv2 = tv;
        }

        /**
         * Sets button in the dialog.
         *
         * @param btn button.
         */
        public void setButton(Button btn) {
            this.btn = btn;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // First parameter is the time points (remaining seconds or 0), second the level
                // points; the animation runs up to the larger of the two.
                Integer pointsPerTime = params[0];
                Integer pointsPerLevel = params[1];
                Integer greater;
                if (pointsPerTime > pointsPerLevel) {
                    greater = pointsPerTime;
                } else {
                    greater = pointsPerLevel;
                }
                // Steps 0 to greater every 10 ms, capping each value at its own target, for
                // example (25, 100) shows 25 for the time label from step 25 on while the level
                // label keeps rising to 100, taking about a second.
                for (int i = 0; i <= greater; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                    publishProgress(i < pointsPerTime ? i : pointsPerTime, i < pointsPerLevel ? i : pointsPerLevel);
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            String msg1, msg2;
            msg1 = QuestionActivity.this.getString(R.string.level_extraspoints_time);
            msg2 = QuestionActivity.this.getString(R.string.level_extraspoints_level);
            msg1 = String.format(msg1, progress[0].toString());
            msg2 = String.format(msg2, progress[1].toString());
            tv1.setText(msg1);
            // With time disabled the time-points label is hidden on each update, so only the level
            // points are shown.
            if (Configuration.getInstance().getPropertyValue("game.time.enable", "true").equalsIgnoreCase("false")) {
                tv1.setVisibility(TextView.GONE);
            }
            tv2.setText(msg2);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The OK button appears only after the count finishes, which is the only way to close
            // the non-cancellable level dialog.
            btn.setVisibility(View.VISIBLE);
        }
    }
}
