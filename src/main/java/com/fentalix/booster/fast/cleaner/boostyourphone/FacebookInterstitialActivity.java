/*
 * Shows the shared Facebook interstitial and, when started with the return flag set to 1, opens
 * OptimizeActivity after the ad is dismissed. onCreate reads the flag and posts the show for 2000
 * ms later. It then reloads the same ad object at once with a listener attached, and that listener
 * hides the progress layout and moves on to the next screen. onDestroy cancels a pending show and
 * destroys the ad.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialActivity extends Activity {

    Context context;
    /**
     * Read from the extras; it stays 0 when the intent has none, and then neither the dismiss path
     * nor the no-ad path leaves this screen.
     */
    private int openOptimizeOnDismiss;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_interstitial);
        context=this;
        progressLayout=(RelativeLayout)findViewById(R.id.mainProgressLay);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        Bundle extras=getIntent().getExtras();
        if (extras!=null){
            openOptimizeOnDismiss=extras.getInt(BoosterUtils.returnActivityFacebookStateKey);
        }
        try {
            // With no loaded interstitial, the screen goes on as on dismissal.
            if (BoosterUtils.facebookInterstitial != null && BoosterUtils.facebookInterstitial.isAdLoaded()) {

                // The show waits 2000 ms while the progress layout stays on screen; loadCount is
                // set to 1 right after show() returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        BoosterUtils.facebookInterstitial.show();
                        BoosterUtils.loadCount = 1;

                    }
                }, 2000);

                InterstitialAdListener adListener = new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                         // Load completion and display both hide the progress layout, whichever
                         // comes first.
                         progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Log.e("", "Interstitial ad dismissed.");
                        // With flag 0 the dismissed ad leaves this screen open.
                        if (openOptimizeOnDismiss==1) {
                            startActivity(new Intent(FacebookInterstitialActivity.this, OptimizeActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.e("", "Interstitial ad displayed.");
                        progressLayout.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };

                // The listener is attached only through this load call's config, so the callbacks
                // above are registered nowhere else.
                BoosterUtils.facebookInterstitial.loadAd(BoosterUtils.facebookInterstitial.buildLoadAdConfig().withAdListener(adListener).build());
            } else if (openOptimizeOnDismiss==1) {
                startActivity(new Intent(FacebookInterstitialActivity.this, OptimizeActivity.class));
                finish();
            }
        }
        catch (NullPointerException e)
        {
            // Any exception here is only printed; the screen stays as it was, with the progress
            // layout showing.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // The interstitial is a shared static. After this, other screens find it not loaded and
        // reload it. A show still pending is dropped with it.
        handler.removeCallbacksAndMessages(null);
        if (BoosterUtils.facebookInterstitial != null) {
            BoosterUtils.facebookInterstitial.destroy();
        }
        super.onDestroy();
    }
}
