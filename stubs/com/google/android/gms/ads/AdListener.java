// Stand-in for the AdMob ad listener (Google Mobile Ads): the code subclasses it with an empty
// body; the stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
}
