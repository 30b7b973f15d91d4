// Stand-in for the Facebook Audience Network SDK, which cannot run here: it serves blank ads only.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A blank banner of the given height. */
public class AdView extends View {
    private final BlankAd<AdListener> ad = new BlankAd<>();

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.heightDp * density)));
    }

    public LoadAdConfig<AdListener> buildLoadAdConfig() {
        return ad.buildLoadAdConfig();
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        ad.loadAd(config);
    }

    public void loadAd() {
        ad.loadAd();
    }
}
