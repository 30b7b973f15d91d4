// Stand-in for the Facebook Audience Network SDK, which cannot run here: it serves blank ads only.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends BlankAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad: its display and then its dismissal reach the listener of its latest load. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener shownTo = listener;
        if (shownTo != null) {
            onMainLooper(new Runnable() {
                @Override
                public void run() {
                    shownTo.onInterstitialDisplayed(InterstitialAd.this);
                    shownTo.onInterstitialDismissed(InterstitialAd.this);
                }
            });
        }
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
