// Stand-in for the AdMob banner size (Google Mobile Ads): only the smart banner the code uses.
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER", 50);

    private final String name;
    private final int heightDp;

    private AdSize(String name, int heightDp) {
        this.name = name;
        this.heightDp = heightDp;
    }

    int getHeightDp() {
        return heightDp;
    }

    @Override
    public String toString() {
        return name;
    }
}
