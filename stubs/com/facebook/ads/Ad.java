// Stand-in for a Facebook Audience Network ad (the type the ad listener receives).
package com.facebook.ads;

public interface Ad {
}
