package es.av.quizPlatform.activity;

import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.util.Configuration;

@RunWith(RobolectricTestRunner.class)
public class StubsDebugTest {
	static void dump(View v, String ind) { System.out.println("DBG " + ind + v.getClass().getName() + " id=" + v.getId() + " vis=" + v.getVisibility() + " h=" + v.getHeight()); if (v instanceof ViewGroup) { ViewGroup g = (ViewGroup) v; for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  "); } }
	@Test
	public void debug() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		RuntimeEnvironment.getApplication().getSharedPreferences(Configuration.SHARED_PRIVATE_CONFIGURATION, Context.MODE_PRIVATE).edit().putString(Configuration.CATALOG_NICKNAME, "Walker").commit();
		android.content.Intent in = AppTestSupport.launch(); System.out.println("DBG intent " + in + " gp=" + Configuration.getInstance().getPropertyValue("game.login.gp"));
		MenuActivityGP menu = AppTestSupport.start(in); System.out.println("DBG class " + menu.getClass());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) menu.findViewById(R.id.pager);
		System.out.println("DBG count " + pager.getAdapter().getCount() + " limit " + pager.getOffscreenPageLimit() + " cur " + pager.getCurrentItem()); for (java.lang.reflect.Field f : pager.getClass().getDeclaredFields()) { if (f.getName().equals("mItems") || f.getName().equals("mPopulatePending") || f.getName().equals("mFirstLayout")) { f.setAccessible(true); System.out.println("DBG " + f.getName() + "=" + f.get(pager)); } }
		System.out.println("DBG pager children " + pager.getChildCount() + " w=" + pager.getWidth() + " h=" + pager.getHeight() + " frags=" + menu.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("DBG pager children " + pager.getChildCount() + " w=" + pager.getWidth() + " h=" + pager.getHeight());
		View main = menu.findViewById(R.id.screen_main);
		dump(menu.getWindow().getDecorView(), "");
		System.out.println("DBG screen_main " + main + " " + (main == null ? "" : main.getVisibility()));
	}
}
