package es.av.quizPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.util.Configuration;

/** Buying a premium subscription: the store (a stand-in) answers unpaid, and it stays not held. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

	@Test
	public void purchaseAnsweredUnpaidKeepsTheSubscriptionNotHeld() throws Exception {
		AppTestSupport.launch();
		PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
		LinearLayout list = (LinearLayout) premium.findViewById(R.id.layoutPremiums);
		View buy = list.getChildAt(0).findViewById(R.id.btnPremiumBuy);
		assertEquals(Configuration.SKU_PREMIUM1, buy.getTag());

		buy.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(Configuration.getInstance().isSubscribed(Configuration.SKU_PREMIUM1));
		View row = list.getChildAt(0);
		assertEquals(premium.getString(R.string.premium_not_held),
				((TextView) row.findViewById(R.id.txtPremiumState)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnPremiumBuy).getVisibility());
	}
}
