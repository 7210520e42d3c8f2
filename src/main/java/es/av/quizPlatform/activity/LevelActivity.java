package es.av.quizPlatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.av.quizPlatform.base.Level;
import es.av.quizPlatform.ctrl.LevelsCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;

/**
 * The screen before each level of a one-player game. Without extras it starts a new game; with
 * QuestionActivity.BUNDLE_TIME_ELAPSED it goes on with the current one and hands the seconds back
 * to QuestionActivity. With the extra chooseLevel ("true") it lists the levels instead, passed ones
 * marked, and the one picked is played alone (training mode).
 */
public class LevelActivity extends QuizPlatformActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		setBackground(R.id.parentLayout);

		final Bundle extras = getIntent().getExtras();
		boolean goOn = extras != null && extras.containsKey(QuestionActivity.BUNDLE_TIME_ELAPSED);
		if (!goOn) {
			try {
				Game.newGame(Game.GameType.ONEPLAYER);
			} catch (Exception e) {
				Log.i(Configuration.TAG, "LevelActivity: new game failed " + e.getMessage(), e);
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		String[] descriptions = getLevelDescriptions();
		if ("true".equals(getIntent().getStringExtra("chooseLevel"))) {
			findViewById(R.id.scrollLevels).setVisibility(View.VISIBLE);
			LinearLayout list = (LinearLayout) findViewById(R.id.layoutLevels);
			for (final Level level : LevelsCtrl.getInstance().getLevels()) {
				Button b = (Button) getLayoutInflater().inflate(R.layout.row_level, list, false);
				String text = getString(R.string.level_choose_item, level.getId() + 1, descriptions[level.getId()]);
				if (Configuration.getInstance().isLevelPassed(level.getId())) {
					text = text + " " + getString(R.string.level_passed);
					b.setBackgroundResource(R.color.success);
				}
				b.setText(text);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Game.getInstance().forceCurrentLevel(level);
						play(null);
					}
				});
				list.addView(b);
			}
		} else {
			findViewById(R.id.layoutCurrentLevel).setVisibility(View.VISIBLE);
			Level level = Game.getInstance().getCurrentLevel();
			((TextView) findViewById(R.id.txtLevelNumber)).setText(getString(R.string.level_number, level.getId() + 1));
			((TextView) findViewById(R.id.txtLevelDescription)).setText(descriptions[level.getId()]);
			((TextView) findViewById(R.id.txtLevelLifes)).setText(getString(R.string.level_lifes, Game.getInstance().getLifes()));
			findViewById(R.id.btnLevelPlay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(extras);
				}
			});
		}
	}

	/**
	 * Descriptions of the levels, by level id, from the game's string-array level_descriptions.
	 */
	private String[] getLevelDescriptions() {
		Activity game = Configuration.getInstance().getActivityReferenceGame();
		int id = game.getResources().getIdentifier("level_descriptions", "array", game.getPackageName());
		return game.getResources().getStringArray(id);
	}

	/**
	 * Opens the question screen. The seconds left are passed on only when the game goes on: any
	 * extras would set QuestionActivity's time.
	 */
	private void play(Bundle extras) {
		Intent questionActivity = new Intent(getApplicationContext(), QuestionActivity.class);
		if (extras != null && extras.containsKey(QuestionActivity.BUNDLE_TIME_ELAPSED)) {
			Bundle bundle = new Bundle();
			bundle.putInt(QuestionActivity.BUNDLE_TIME_ELAPSED, extras.getInt(QuestionActivity.BUNDLE_TIME_ELAPSED));
			questionActivity.putExtras(bundle);
		}
		startActivity(questionActivity);
		// Closed, so that QuestionActivity opens a new one after each level.
		finish();
	}
}
