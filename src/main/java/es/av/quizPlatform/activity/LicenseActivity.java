package es.av.quizPlatform.activity;

import android.os.Bundle;
import android.widget.TextView;

import es.av.quizPlatform.base.License;

/**
 * Shows the licence (author, licence and source) of the image just solved.
 */
public class LicenseActivity extends QuizPlatformActivity {

	/** Extra holding the License to show; without one the screen says that none is known. */
	public static final String BUNDLE_LICENSE = "License";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		setBackground(R.id.parentLayout);

		License license = (License) getIntent().getSerializableExtra(BUNDLE_LICENSE);
		TextView image = (TextView) findViewById(R.id.txtLicenseImage);
		if (license == null) {
			image.setText(R.string.license_unknown);
			return;
		}
		image.setText(getString(R.string.license_image, license.getImage()));
		((TextView) findViewById(R.id.txtLicenseAuthor)).setText(getString(R.string.license_author, license.getAuthor()));
		((TextView) findViewById(R.id.txtLicenseLicense)).setText(getString(R.string.license_license, license.getLicense()));
		((TextView) findViewById(R.id.txtLicenseSource)).setText(getString(R.string.license_source, license.getSource()));
	}
}
