/*
 * Game-specific load screen: it registers itself as the game activity in the Configuration
 * singleton before the base onCreate runs, then sets this game's name and the new look and feel.
 */
package es.av.quizPlatform.guessPlayerPro16.activity;

import android.os.Bundle;

import es.av.quizPlatform.util.Configuration;

/**
 * Load Game Activity
 *
 */

public class LoadActivity extends es.av.quizPlatform.activity.LoadActivity {

    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recover context
        Configuration.getInstance().setActivityReferenceGame(this);
        super.onCreate(savedInstanceState);
        // Set game name
        Configuration.getInstance().setGameName(Configuration.GAME_NAME_GUESSPLAYERPRO_16);
        // New look and feel
        Configuration.getInstance().setNewLookAndFeel();
    }
    
}
