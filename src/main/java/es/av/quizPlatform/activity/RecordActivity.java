/*
 * Displays a records screen built from a score list passed in the launching intent, or an error
 * message in its place. onCreate reads the extras, inflates the layout and adds a banner from
 * whichever advertising engine the Configuration singleton selects, then passes the extras to
 * show. show fills the ListView through RecordAdapter. Once the list has taken the adapter, show
 * scrolls to the local user's best position as found by getBest. The bestRecords extra decides
 * whether the screen acts as an end-of-game screen that can return to level selection, or as a
 * plain records view.
 */
package es.av.quizPlatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;
import es.fenvomex.games.remote.Score;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Show the records of the game.
 *
 */
public class RecordActivity extends QuizPlatformActivity {

    /**
     * Amazon banner view taken from the layout; it is assigned only when the Amazon engine is
     * selected and otherwise stays null.
     */
    private AdLayout amazonAdView = null;

    /**
     * Override onCreate method.
     *
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the Data from the request.
        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras. scoreList and errorText may each be absent,
        // which gives null, and show handles both null cases.
        ArrayList<Score> scoreList = (ArrayList<Score>) b.get("scoreList");
        String errorText = (String) b.get("errorText");
        // Only the presence of this value matters. show compares it with null and never reads it,
        // so an intent carrying false still gets the end-game header and buttons.
        Boolean records = (Boolean) b.get("bestRecords");

        // The layout has to be set before the findViewById calls below and before show, which
        // looks up its views in this layout.
        setContentView(R.layout.dialog_records);
        setBackground(R.id.parentLayout);
        // Add publicity to the view
        LinearLayout ly = (LinearLayout) findViewById(R.id.publicityLayout);
        // At most one engine branch runs. For an engine matching none of the three, no banner is
        // added and the publicity container stays as inflated.
        if (Configuration.PublicityEngine.FACEBOOK.equals(Configuration.getInstance().getPublicityEngine())) {
            // The placement id is read from the configuration properties under a key specific to
            // the records screen.
            String fbPlacementId = Configuration.getInstance().getPropertyValue("game.facebook.smart.placementId.records");

            AdView av = new AdView(this, fbPlacementId, AdSize.BANNER_HEIGHT_50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ly.setBackgroundColor(Color.BLACK);
            // The banner is attached first, and its listener is registered before loadAd, so load
            // callbacks reach the listener.
            ly.addView(av, params);
            // Set an AdListener for the AdView
            av.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.i(Configuration.TAG, "FB ON ERROR " + error.getErrorCode() + " - " + error.getErrorMessage());
                    if (1001 == error.getErrorCode() || 1002 == error.getErrorCode()) {
                        Log.i(Configuration.TAG, "FB ON ERROR Settings MobileCoreAds to PENDIENTE TRUE");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.i(Configuration.TAG, "FB ON ADLOADED");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.i(Configuration.TAG, "FB ON ADCLICKED");
                }
            });

            // Initiate a generic request to load it with an ad
            av.loadAd();
        } else if (Configuration.PublicityEngine.ADMOB.equals(Configuration.getInstance().getPublicityEngine())) {
            // Add publicity to the view
            com.google.android.gms.ads.AdView av = new com.google.android.gms.ads.AdView(this);
            // SMART_BANNER lets the ad adapt to the screen width. The unit id comes from the
            // configuration properties.
            av.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            av.setAdUnitId(Configuration.getInstance().getPropertyValue("game.admob.smart"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ly.setBackgroundColor(Color.BLACK);
            ly.addView(av, params);

            // Add the device id to receive test messages.
            AdRequest.Builder request = new AdRequest.Builder();
            // Requests from the emulator and from the listed device ids are served test ads.
            // getAdmobTestId produces an id for the current device in the same 32-character
            // uppercase hex form as these ids.
            request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            request.addTestDevice("B10C52589715D20C90B9EC0512A2637F");
            request.addTestDevice("8D5E04D689D52C9DC49908298107B0AC");
            request.addTestDevice("FA0C971E4863045941313C8684DD67A9");
            request.addTestDevice("20A5979439CEE4E99E6260728B791564");
            request.addTestDevice("4DA692A80CBCE5F8E28979EAAC58C467");
            request.addTestDevice("A88127D39A29930D5FDD56CBF030E644");

            // Initiate a generic request to load it with an ad
            av.loadAd(request.build());
        } else if (Configuration.PublicityEngine.AMAZON.equals(Configuration.getInstance().getPublicityEngine())) {
            // Amazon uses a view already declared in the layout instead of one added in code. The
            // generic container is therefore hidden and the declared view is made visible, and no
            // ad load is started here.
            ly.setVisibility(View.GONE);
            amazonAdView = (AdLayout) findViewById(R.id.adview);
            amazonAdView.setVisibility(View.VISIBLE);
        }

        // Requests a redraw of the container after its children, background or visibility changed.
        ly.invalidate();
        // The extras are passed on unchecked, and show deals with any null values.
        show(scoreList, errorText, records);
    }

    /**
     * Only delegates to the superclass; nothing on the screen is refreshed on resume.
     */
    protected void onResume() {
        super.onResume();
    }

    /**
     * During the list, calculate the best position of the local user.
     *
     * @param scoreList scores of user and other.
     * @param uid       uid user from preferences
     * @return best position of user.
     */
    public int getBest(final ArrayList<Score> scoreList, final String uid) {
        // -1 means no match yet. The first matching score replaces it whatever its value, and
        // later matches replace it only if lower. For example, matches at positions 7, 3 and 5
        // give 7, then 3, and 3 is kept.
        int best = -1;
        for (Score score : scoreList) {
            if (score.getUserId().equalsIgnoreCase(uid)) {
                if (best == -1) {
                    best = score.getPosition();
                } else {
                    if (score.getPosition() < best) {
                        best = score.getPosition();
                    }
                }
            }
        }
        return best;
    }

    /**
     * Show the records list, or the error text if there is one.
     *
     * @param scoreList
     * @param errorText
     */
    public void show(final ArrayList<Score> scoreList, final String errorText, final Boolean records) {
        // All of show runs inside one try block. A failure at any step, such as a missing view, is
        // logged, and the steps after it are not done.
        try {
            setTitle(getString(R.string.records));

            TextView headerText = (TextView) findViewById(R.id.headerText);
            // A null records value gives the plain records title; any other value gives the
            // end-game title.
            headerText.setText(records == null ? getString(R.string.records) : getString(R.string.end_game));

            final ListView lView = (ListView) findViewById(R.id.listview);
            if (scoreList != null) {
                Log.i(Configuration.TAG, "\t Records obtained: " + scoreList.size());
                // toArray fills the presized array, so the adapter receives a Score[] in list
                // order.
                Score[] ia = new Score[scoreList.size()];
                Score[] ia1 = scoreList.toArray(ia);

                // With currentScore set to -1, the adapter's magenta highlight applies only to a
                // user score equal to -1, so the user's rows normally show in red.
                RecordAdapter adapter = new RecordAdapter(this,
                        ia1,
                        -1,
                        R.layout.row_record,
                        R.id.position,
                        R.id.nickname,
                        R.id.score,
                        R.id.iconCountry,
                        R.drawable.ic_world,
                        R.id.scoreDate
                );
                lView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Scroll to the user score
                if (lView != null) {
                    // Posting delays the scroll until the ListView has processed the new adapter,
                    // so there are items to scroll to and rows to hide.
                    lView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int best = getBest(scoreList, Configuration.getInstance().getUid());
                                // best is a Score position used directly as a list index. With 20
                                // scores, a best of 5 scrolls to index 5, and a best of 30 or an
                                // absent user (-1) scrolls to index 19.
                                if (best == -1) {
                                    lView.smoothScrollToPosition(scoreList.size() - 1);
                                } else if (best < scoreList.size()) {
                                    lView.smoothScrollToPosition(best);
                                    // Hide the last record
                                    Log.i(Configuration.TAG, "Hiding the last one. Best " + best + " - " + scoreList.size() + "-" + lView.getCount());
                                    // getChildAt counts only the row views currently attached to
                                    // the list, not adapter positions. Any exception here is
                                    // caught and logged by the handler below.
                                    lView.getChildAt(scoreList.size() - 1).setVisibility(View.GONE);
                                } else {
                                    lView.smoothScrollToPosition(scoreList.size() - 1);
                                }
                            } catch (Exception e) {
                                Log.i(Configuration.TAG, "Error scrolling the records " + e);
                            }
                        }
                    });
                }
            } else {
                Log.i(Configuration.TAG, "\t Record list empty from server: ");
            }

            // Show the error instead of the list
            if (errorText != null) {
                lView.setVisibility(View.GONE);
                TextView errorTextView = (TextView) findViewById(R.id.errorText);
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(errorText);
            }

            Button buttonPlay = (Button) findViewById(R.id.btnPlay);
            buttonPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // On an end-of-game screen outside a real-time game, this button opens
                    // LevelActivity; otherwise it only closes this screen. Calling finish after
                    // startActivity removes this screen from the back stack.
                    if (records != null && !(Game.getInstance() instanceof GameRealTime)) {
                        // Go to the level selection to play again.
                        Intent gameView = new Intent(getApplicationContext(), LevelActivity.class);
                        startActivity(gameView);
                        finish();
                    } else {
                        finish();
                    }
                }
            });

            Button buttonCancel = (Button) findViewById(R.id.btnCancel);
            // Uses the same condition as the play button, so cancel is offered only on the
            // end-of-game screen outside a real-time game. Elsewhere it is hidden and play is the
            // only exit button.
            if (records != null && !(Game.getInstance() instanceof GameRealTime)) {
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        finish();
                    }
                });
            } else {
                buttonCancel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(Configuration.TAG, "ERROR " + e.getMessage());
        }
    }

    /**
     * Returns the uppercase MD5 hex of the device's ANDROID_ID, in the same form as the test
     * device ids added to the AdMob request.
     */
    public String getAdmobTestId() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();
        return deviceId;
    }

    /**
     * Hashes the bytes of s, encoded with the platform default charset, using MD5 and returns
     * lowercase hex with two digits per byte, 32 characters in all.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255 before conversion, so byte -1
                // gives "ff" rather than "ffffffff". The padding loop turns a single digit such as
                // "a" into "0a", so each byte adds exactly two characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when no MD5 provider is available, because the catch block above is empty.
        return "";
    }

}
