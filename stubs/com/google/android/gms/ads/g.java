// Stand-in for the AdMob SDK, which cannot run here, under the short names that the app calls: it serves blank ads only.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The interstitial: d(String) sets the unit id, b(c_2) loads, a() tells whether it is loaded,
 * c(a) sets the listener and g() shows it.
 */
public class g {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private boolean loaded;
    private a listener;

    public g(Context context) {
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A load answers later on the main looper. */
    public void b(c_2 request) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null;
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void c(a listener) {
        this.listener = listener;
    }

    /** Shows a loaded ad; when it closes, f() of the listener set by then is called. */
    public void g() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.f();
                }
            }
        });
    }
}
