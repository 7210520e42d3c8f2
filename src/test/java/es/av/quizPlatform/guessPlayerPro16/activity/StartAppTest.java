/*
 * Walks the path a new player takes, with QuizSecureServer listening on port 18765. It launches
 * the app, fills in the nickname screen if the launcher opens it, then starts the menu and prints
 * every visible, non-empty text in the menu's view tree. The test passes only if the screen
 * finally reached is MenuActivityGP.
 */
package es.av.quizPlatform.guessPlayerPro16.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.activity.MenuActivityGP;
import es.av.quizPlatform.activity.NickNameActivity;
import es.av.quizPlatform.activity.R;
import es.fenvomex.games.server.QuizSecureServer;

/**
 * The start: Android (Robolectric here) starts the launcher activity, with the game-server stand-in
 * running, as a new player meets the game. Prints each screen reached and what the menu shows.
 * Run it with: mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void startFromTheLauncher() throws Exception {
		// The server is stopped in finally, so a failed assertion still frees the port for the
		// next run.
		QuizSecureServer server = QuizSecureServer.start(18765);
		try {
			Intent next = AppTestSupport.launch();
			System.out.println("Launcher " + LoadActivity.class.getName() + " opened " + next.getComponent().getShortClassName());
			if (NickNameActivity.class.getName().equals(next.getComponent().getClassName())) {
				NickNameActivity nick = AppTestSupport.start(next);
				((EditText) nick.findViewById(R.id.txtNickName)).setText("NewPlayer");
				nick.findViewById(R.id.btnNickNameOk).performClick();
				// The click leads to another activity, and waitForNextActivity gives back the
				// Intent that starts it.
				next = AppTestSupport.waitForNextActivity();
				System.out.println("Nickname NewPlayer registered; opened " + next.getComponent().getShortClassName());
			}
			assertEquals(MenuActivityGP.class.getName(), next.getComponent().getClassName());
			Activity menu = AppTestSupport.start(next);
			System.out.println("Screen reached: " + menu.getClass().getSimpleName() + ", showing:");
			print(menu.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth-first. An invisible view is skipped together with all its
	 * children. Any TextView subclass, such as a Button or an EditText, is printed with its class
	 * name.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
