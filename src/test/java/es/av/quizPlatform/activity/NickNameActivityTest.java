/*
 * Tests the first-run nickname screen against a QuizSecureServer started on port 18765 for each
 * test and stopped after it. Without a stored nickname, launch() opens NickNameActivity. enter()
 * types a name and presses OK, returning the error label. The tests then check the label, whether
 * the next screen was started, and what was stored in the private shared preferences and in
 * Configuration. A name is rejected either locally by its length or by the server when another uid
 * already holds it.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.ctrl.ServerDroidSecureCtrl;
import es.av.quizPlatform.util.Configuration;
import es.fenvomex.games.server.QuizSecureServer;

/** First run: the nickname is checked, registered on the game server, stored, and the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class NickNameActivityTest {

	private QuizSecureServer server;
	private NickNameActivity screen;

	@Before
	public void setUp() throws Exception {
		server = QuizSecureServer.start(18765);
		screen = AppTestSupport.start(AppTestSupport.launch());
	}

	@After
	public void tearDown() {
		// Stopping the server releases the port, so the next test's start can bind it again.
		server.stop();
	}

	private TextView enter(String nickName) {
		((EditText) screen.findViewById(R.id.txtNickName)).setText(nickName);
		screen.findViewById(R.id.btnNickNameOk).performClick();
		// The error label is returned even when no error is shown; callers check its visibility.
		return (TextView) screen.findViewById(R.id.txtNickNameError);
	}

	private static String storedNickName() {
		// The preferences are read directly, bypassing Configuration, so a value only in memory
		// isn't counted; null means nothing was stored.
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION, Context.MODE_PRIVATE)
				.getString(Configuration.CATALOG_NICKNAME, null);
	}

	@Test
	public void tooShortANameShowsTheLengthErrorAndRegistersNothing() throws Exception {
		TextView error = enter("abc");

		assertEquals(View.VISIBLE, error.getVisibility());
		// Names must be 5 to 12 characters long, so "abc", with 3, fails locally before any
		// request is sent.
		assertEquals(screen.getString(R.string.nickname_error_length, 5, 12), error.getText().toString());
		// The short sleep gives any background work time to start an activity, so a null result
		// below means nothing was started.
		Thread.sleep(200);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(storedNickName());
		// Nothing reached the server: another player can still take the name.
		ServerDroidSecureCtrl.getInstance().registerNickName(Configuration.getInstance().getGameName(), "xx-1", "abc");
	}

	@Test
	public void aFreeNameIsStoredAndTheMenuOpens() throws Exception {
		enter("Walker");

		// Registration finishes off the main thread, so the test waits for the menu's intent.
		Intent next = AppTestSupport.waitForNextActivity();
		assertEquals(MenuActivityGP.class.getName(), next.getComponent().getClassName());
		assertEquals("Walker", storedNickName());
		assertEquals("Walker", Configuration.getInstance().getNickName());
	}

	@Test
	public void aNameTakenByAnotherPlayerShowsTheServersRefusal() throws Exception {
		// "Walker" is registered in advance under another uid ("xx-1"), so the server refuses it
		// for this device.
		ServerDroidSecureCtrl.getInstance().registerNickName(Configuration.getInstance().getGameName(), "xx-1", "Walker");

		final TextView error = enter("Walker");

		// The refusal arrives asynchronously, so the test polls until the error label is shown.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
		// The server's message is shown as it was received.
		assertEquals("Nickname already in server for other user", error.getText().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(storedNickName());
		assertNull(Configuration.getInstance().getNickName());
	}
}
