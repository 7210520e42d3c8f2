/*
 * Lists the four premium subscriptions, one row each, with its number, this game's bonus text,
 * whether it is held, and a Buy button for those not held. Buy starts a Play Billing purchase. Its
 * callback records the outcome in Configuration and rebuilds the list, so the row state follows
 * the purchase. Play opens LevelActivity and passes chooseLevel on. The onlyPay extra hides Play.
 */
package es.av.quizPlatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;

import es.av.quizPlatform.util.Configuration;

/**
 * The premium subscriptions (Configuration.SKU_PREMIUM1..4): what each gives in this game, whether
 * it is held, and Buy, which asks the store. Play opens LevelActivity, passing chooseLevel on; with
 * the extra onlyPay ("true") there is no Play.
 */
public class PremiumActivity extends QuizPlatformActivity {

	/**
	 * This order gives each row its number (i + 1) and the index of its item in the bonus array.
	 */
	private static final String[] SKUS = { Configuration.SKU_PREMIUM1, Configuration.SKU_PREMIUM2,
			Configuration.SKU_PREMIUM3, Configuration.SKU_PREMIUM4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium);
		setBackground(R.id.parentLayout);

		showSubscriptions();

		Button play = (Button) findViewById(R.id.btnPremiumPlay);
		if ("true".equals(getIntent().getStringExtra("onlyPay"))) {
			play.setVisibility(View.GONE);
		} else {
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent levelActivity = new Intent(getApplicationContext(), LevelActivity.class);
					if ("true".equals(getIntent().getStringExtra("chooseLevel"))) {
						levelActivity.putExtra("chooseLevel", "true");
					}
					startActivity(levelActivity);
					// Closed so that Back from the level screen skips this one.
					finish();
				}
			});
		}
	}

	/**
	 * One row per subscription; Buy only for those not held.
	 */
	private void showSubscriptions() {
		// The bonus texts are looked up by game name; with no such array the id is 0 and every row
		// shows premium_no_bonus.
		int idBonus = getResources().getIdentifier("premium_bonus_" + Configuration.getInstance().getGameName(), "array", getPackageName());
		String[] bonuses = (idBonus != 0) ? getResources().getStringArray(idBonus) : null;
		LinearLayout list = (LinearLayout) findViewById(R.id.layoutPremiums);
		// Cleared so that the rebuild after a purchase replaces the rows instead of adding
		// duplicates.
		list.removeAllViews();
		for (int i = 0; i < SKUS.length; i++) {
			// Kept final because the Buy listener and the purchase callback use them.
			final String sku = SKUS[i];
			final String title = getString(R.string.premium_name, i + 1);
			boolean held = Configuration.getInstance().isSubscribed(sku);
			View row = getLayoutInflater().inflate(R.layout.row_premium, list, false);
			((TextView) row.findViewById(R.id.txtPremiumName)).setText(title);
			((TextView) row.findViewById(R.id.txtPremiumBonus)).setText(bonuses != null ? bonuses[i] : getString(R.string.premium_no_bonus));
			((TextView) row.findViewById(R.id.txtPremiumState)).setText(held ? R.string.premium_held : R.string.premium_not_held);
			Button buy = (Button) row.findViewById(R.id.btnPremiumBuy);
			if (held) {
				buy.setVisibility(View.GONE);
			} else {
				buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PlayBilling.purchaseSubscription(PremiumActivity.this, sku, new PlayBilling.OnPurchaseFinishedListener() {
							@Override
							public void onPurchaseFinished(String sku, boolean purchased) {
								// The outcome is recorded whether or not the purchase went
								// through, together with the row title.
								Configuration.getInstance().setSubscription(sku, title, purchased);
								// Redrawn, so a row just bought shows as held and loses its Buy
								// button.
								showSubscriptions();
							}
						});
					}
				});
			}
			list.addView(row);
		}
	}
}
