package es.av.quizPlatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import es.av.quizPlatform.guessPlayerPro16.activity.LoadActivity;
import es.av.quizPlatform.util.Configuration;

/**
 * Test support: starts the app from its launcher as Android would, waits for its background tasks,
 * and clears the singletons that would otherwise carry one test's state into the next.
 */
public final class AppTestSupport {

	private static final String[] SINGLETONS = { "es.av.quizPlatform.util.Configuration",
			"es.av.quizPlatform.ctrl.QuestionsCtrl", "es.av.quizPlatform.ctrl.LevelsCtrl",
			"es.av.quizPlatform.ctrl.AleatoryImageInFolderCtrl", "es.av.quizPlatform.util.realtime.RealTimeCtrl",
			"es.av.quizPlatform.util.Game" };

	private AppTestSupport() {}

	/** Clears the app's singletons, as a new process would find them. */
	public static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Stores a nickname as a player who registered before would have it. */
	public static void storeNickName(String nickName) {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION, Context.MODE_PRIVATE).edit()
				.putString(Configuration.CATALOG_NICKNAME, nickName).commit();
	}

	/** Runs the main looper until the condition holds; background tasks post their results to it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the work on a thread of its own and fails unless it ends within 20 s; returns what it threw, or null. */
	public static Throwable endsInTime(final Callable<?> work) throws Exception {
		final Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					work.call();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		thread.join(20000);
		if (thread.isAlive()) {
			throw new AssertionError("still running after 20 s");
		}
		return thrown[0];
	}

	/** Waits for the next activity that the app starts, and returns its Intent. */
	public static Intent waitForNextActivity() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the launcher activity, lets it load the game, and returns the Intent of the screen it opens. */
	public static Intent launch() throws Exception {
		resetSingletons();
		ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
		Intent next = waitForNextActivity();
		load.pause().stop().destroy();
		return next;
	}

	/** Starts the activity that an Intent of the app names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
