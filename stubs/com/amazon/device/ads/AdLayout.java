// Stand-in for the Amazon Mobile Ads banner view (inflatable from layout XML): a View that shows an
// empty banner area; loadAd only logs. No ad is fetched.
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdLayout extends View {

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public boolean loadAd() {
        Log.i("AmazonAdsStandIn", "loadAd");
        return true;
    }

    /** As high as the banner, as wide as allowed. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
