/*
 * Shows the settings kept in Configuration. The instructions checkbox starts from the stored flag
 * and writes every change straight back. The nickname and uid are only displayed.
 */
package es.av.quizPlatform.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import es.av.quizPlatform.util.Configuration;

/**
 * Options: whether the menu shows the instructions, and the player's nickname and user id.
 */
public class ConfigurationActivity extends QuizPlatformActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration);
		setBackground(R.id.parentLayout);

		CheckBox instructions = (CheckBox) findViewById(R.id.chkConfigurationInstructions);
		instructions.setChecked(Configuration.getInstance().getInstructions());
		instructions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once, with no confirm step.
				Configuration.getInstance().showInstructions(isChecked);
			}
		});

		// A null nickname, as before one is registered, is shown as empty text rather than "null".
		String nickName = Configuration.getInstance().getNickName();
		((TextView) findViewById(R.id.txtConfigurationNickName)).setText(getString(R.string.configuration_nickname, nickName != null ? nickName : ""));
		((TextView) findViewById(R.id.txtConfigurationUid)).setText(getString(R.string.configuration_uid, Configuration.getInstance().getUid()));
	}
}
