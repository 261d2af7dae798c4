/* Stand-in for the Mobile Ads SDK (not rebuilt here): told when a shown interstitial is closed. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
