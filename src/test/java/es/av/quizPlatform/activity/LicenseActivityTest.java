/*
 * Checks the licence screen. In one test it is reached from the success dialog of a solved image
 * question, and its author, licence and source lines must match what LicenseCtrl holds for that
 * image. In the other it is opened directly with the lookup result for an unknown image name, and
 * it must show the unknown-licence text.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.License;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.ctrl.LicenseCtrl;
import es.av.quizPlatform.util.Game;

/** The licence of the image just solved, opened from the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

	@After
	public void tearDown() {
		// The question screen started through MenuActivityTest.play keeps its clock running until
		// it is stopped here.
		MenuActivityTest.stopGames();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theSuccessDialogOpensTheSolvedImagesLicence() throws Exception {
		AppTestSupport.storeNickName("Walker");
		AppTestSupport.launch();
		Activity level = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class));
		QuestionActivity game = MenuActivityTest.play(MenuActivityTest.click(level, R.id.btnLevelPlay));
		// The cast requires that the first question of a new level-0 game is a
		// ProgressiveImageWriteSolutionQuestion; any other type throws ClassCastException.
		String image = ((ProgressiveImageWriteSolutionQuestion) Game.getInstance().getCurrentQuestion()).getImage();

		// A right answer that carries the image name opens the success dialog, which contains the
		// licence link.
		game.successOption(true, "Solved", null, image);
		ShadowDialog.getLatestDialog().findViewById(R.id.licenseContentInfo).performClick();
		Intent next = AppTestSupport.waitForNextActivity();

		assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());
		// The expected texts come from the same LicenseCtrl lookup by image name that the screen
		// is meant to display.
		License license = LicenseCtrl.getInstance().getLicense(image);
		assertNotNull(license);
		Activity screen = AppTestSupport.start(next);
		assertEquals(screen.getString(R.string.license_author, license.getAuthor()), text(screen, R.id.txtLicenseAuthor));
		assertEquals(screen.getString(R.string.license_license, license.getLicense()), text(screen, R.id.txtLicenseLicense));
		assertEquals(screen.getString(R.string.license_source, license.getSource()), text(screen, R.id.txtLicenseSource));
	}

	@Test
	public void anImageWithoutLicenceSaysSo() throws Exception {
		AppTestSupport.launch();
		Activity screen = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LicenseActivity.class)
				.putExtra(LicenseActivity.BUNDLE_LICENSE, LicenseCtrl.getInstance().getLicense("no_such_image")));

		assertEquals(screen.getString(R.string.license_unknown), text(screen, R.id.txtLicenseImage));
	}
}
