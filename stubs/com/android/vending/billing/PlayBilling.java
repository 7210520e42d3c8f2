// Stand-in for the Google Play billing service (in-app subscriptions): the store answers every
// purchase as not paid. Only test code placed in this package may switch it to paid.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PlayBilling {

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    /** The store's answer to every purchase: unpaid. Package-private: only test code placed in this
        package (src/test/java/com/android/vending/billing/) may set it. */
    static boolean paid = false;

    /** Asks the store to buy the subscription; the answer is posted to the main looper. */
    public static void purchaseSubscription(Activity activity, final String sku, final OnPurchaseFinishedListener listener) {
        final boolean answer = paid;
        Log.i("PlayBillingStandIn", "purchaseSubscription " + sku + " -> " + (answer ? "paid" : "unpaid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(sku, answer);
            }
        });
    }
}
