/*
 * Shows the shared AdMob interstitial if it is loaded. When the return flag is 1, it opens
 * OptimizeActivity after the ad closes, or at once if no ad is loaded. Any exception is printed
 * and leaves the screen open.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InterstitialAdsActivity extends AppCompatActivity {

    Context context;
    private int openOptimizeOnAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ads);
        context=this;
        try {
            Bundle extras = getIntent().getExtras();
            // Without extras getExtras returns null; the NullPointerException is caught below and
            // the screen stays open with no ad shown.
            openOptimizeOnAd = extras.getInt(BoosterUtils.returnActivityStateKey);
            // With no loaded interstitial, the screen goes on as when one closes.
            if (BoosterUtils.adMobInterstitial != null && BoosterUtils.adMobInterstitial.isLoaded()) {
                BoosterUtils.adMobInterstitial.show();
                // This replaces any earlier listener on the shared interstitial, so closing this
                // ad leads to the openOptimizeOnAd check here.
                BoosterUtils.adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (openOptimizeOnAd == 1) {
                            startActivity(new Intent(InterstitialAdsActivity.this, OptimizeActivity.class));
                            finish();
                        }
                    }
                });
            } else if (openOptimizeOnAd == 1) {
                startActivity(new Intent(InterstitialAdsActivity.this, OptimizeActivity.class));
                finish();
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
