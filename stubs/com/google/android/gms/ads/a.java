// Stand-in for the AdMob SDK, which cannot run here, under the short names that the app calls: it serves blank ads only.
package com.google.android.gms.ads;

/** The interstitial's listener: f() is called when the ad closes. */
public abstract class a {
    public void f() {
    }
}
