// Stand-in for the Facebook Audience Network SDK, which cannot run here: it serves blank ads only.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** A blank ad: a load answers later on the main looper, and the listener hears onAdLoaded. */
class BlankAd<L extends AdListener> implements Ad {

    L listener;
    boolean loaded;

    public LoadAdConfig<L> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        onMainLooper(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(BlankAd.this);
                }
            }
        });
    }

    static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
