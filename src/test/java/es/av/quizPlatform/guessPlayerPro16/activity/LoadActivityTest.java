/*
 * Runs the launcher through AppTestSupport.launch, which gives back the Intent of the next screen,
 * and checks which activity that Intent names and what was loaded into Configuration and
 * LevelsCtrl. The choice depends on a stored nickname and on the network. With no nickname stored
 * and a network present, the next screen is NickNameActivity; with a stored nickname or with no
 * network, it is MenuActivityGP.
 */
package es.av.quizPlatform.guessPlayerPro16.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.activity.MenuActivityGP;
import es.av.quizPlatform.activity.NickNameActivity;
import es.av.quizPlatform.ctrl.LevelsCtrl;
import es.av.quizPlatform.util.Configuration;

/** The launcher: it loads the settings and the questions, then opens the screen the player needs. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	@Test
	public void firstRunWithNetworkLoadsTheGameAndAsksForANickname() throws Exception {
		Intent next = AppTestSupport.launch();

		assertEquals(NickNameActivity.class.getName(), next.getComponent().getClassName());
		// The setting read at load must hold the string "true", not a boolean.
		assertEquals("true", Configuration.getInstance().getPropertyValue("game.login.gp"));
		assertEquals(3, Configuration.getInstance().getNumberLevels());
		assertEquals(3, LevelsCtrl.getInstance().getLevels().size());
	}

	@Test
	public void storedNicknameOpensTheGooglePlayMenu() throws Exception {
		// The nickname is stored before launch, so the launcher finds it on its first read.
		AppTestSupport.storeNickName("Walker");

		Intent next = AppTestSupport.launch();

		assertEquals(MenuActivityGP.class.getName(), next.getComponent().getClassName());
		assertEquals("Walker", Configuration.getInstance().getNickName());
	}

	@Test
	public void withoutNetworkTheNicknameIsSkipped() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		Intent next = AppTestSupport.launch();

		assertEquals(MenuActivityGP.class.getName(), next.getComponent().getClassName());
	}
}
