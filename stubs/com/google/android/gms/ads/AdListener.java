// Stand-in for the AdMob SDK, which no registry here serves: it serves blank ads only.
package com.google.android.gms.ads;

/** The interstitial's listener: onAdClosed() is called when the ad closes. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
