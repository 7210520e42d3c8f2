/*
 * Checks which banner view the score list screen (RecordActivity) shows for each ad engine that
 * the Configuration singleton reports. Each test launches the app, may force an engine, then
 * builds RecordActivity and inspects its publicity layout. For ADMOB and FACEBOOK the banner is
 * taken as the last child of that layout; for AMAZON the layout is hidden and the screen's own
 * adview carries the banner.
 */
package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Configuration.PublicityEngine;

/** A screen with a banner (the score list) opens with the configured ad engine. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.launch();
	}

	private static RecordActivity openRecords() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
				.putExtra("errorText", "offline");
		// setup() drives the activity through create, start and resume, so the banner is attached
		// before the layout is read.
		return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
	}

	private static View lastBannerView(RecordActivity records) {
		LinearLayout ly = (LinearLayout) records.findViewById(R.id.publicityLayout);
		assertEquals(View.VISIBLE, ly.getVisibility());
		assertTrue(ly.getChildCount() > 0);
		// The banner is read as the last child, so any views the layout holds before it don't
		// affect the check.
		return ly.getChildAt(ly.getChildCount() - 1);
	}

	@Test
	public void admobIsTheConfiguredEngine() {
		// No engine is forced here, so this test depends on the configuration loaded by launch()
		// naming ADMOB.
		assertEquals(PublicityEngine.ADMOB, Configuration.getInstance().getPublicityEngine());

		assertTrue(lastBannerView(openRecords()) instanceof com.google.android.gms.ads.AdView);
	}

	@Test
	public void facebookBannerWhenSelected() {
		Configuration.getInstance().forcePublicityEngine(PublicityEngine.FACEBOOK);

		assertTrue(lastBannerView(openRecords()) instanceof com.facebook.ads.AdView);
	}

	@Test
	public void amazonUsesTheLayoutsOwnBanner() {
		Configuration.getInstance().forcePublicityEngine(PublicityEngine.AMAZON);

		RecordActivity records = openRecords();

		// With AMAZON, the added-view layout stays GONE while the layout's own adview becomes
		// visible.
		assertEquals(View.GONE, records.findViewById(R.id.publicityLayout).getVisibility());
		View banner = records.findViewById(R.id.adview);
		assertTrue(banner instanceof AdLayout);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
}
