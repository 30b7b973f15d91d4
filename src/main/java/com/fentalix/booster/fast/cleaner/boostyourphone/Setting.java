/*
 * Runs a settings screen with clickable rows: back to MainActivity, an email feedback form, the
 * store rating page, a more-apps link and an about dialog. onCreate sets fonts and click
 * listeners, preloads a shared interstitial if one exists and is not loaded, and, for each ad area
 * on its own, shows and fills a banner and a native ad area when the network is up or removes that
 * area from the layout when it is not. onClick chooses the action by the id of the clicked view.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;

public class Setting extends Activity
        implements View.OnClickListener {
    private RelativeLayout backLayout, feedbackLayout, rateUsLayout, aboutUsLayout, moreAppsLayout, nativeContainerLayout, bannerAdLayout, nativeDummyLayout, dummyBannerLayout;
    private TextView headerText, aboutText, moreText, rateText, pageTitle;
    SharedPreferences prefs;
    Context context;
    private NativeAdLayout nativeAdContainer;
    /**
     * Filled only when the feedback row is clicked, to tag the email subject.
     */
    private String osVersion, deviceModel;
    private LinearLayout bannerContainer;

    public void showAboutDialog() {
        // The dialog has no title bar and shows only the inflated about layout; its button cancels
        // it, so the user can leave it with that button or with back.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater li = LayoutInflater.from(context);
        // Inflated with no parent, since setContentView attaches it to the dialog afterwards.
        View dialogView = li.inflate(R.layout.alert_aboutus, null);

        RelativeLayout dialogButton = (RelativeLayout) dialogView.findViewById(R.id.dialogButton);

        dialogButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        dialog.cancel();
                    }
                });

        dialog.setContentView(dialogView);

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, but the code after it still runs, so
        // MainActivity opens with the fade transition.
        super.onBackPressed();
        Intent i = new Intent(Setting.this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.backlay:
                i = new Intent(Setting.this, MainActivity.class);
                startActivity(i);

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

                break;

            case R.id.MoreAppsLay:
                // The target address comes from a string resource, so it can change without
                // changing this code.
                final String moreAppUrl = getString(R.string.moreAppsLink);

                i = new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppUrl));
                startActivity(i);

                break;

            case R.id.RateUslay:
                // Opens this package's store listing as a web link, and the system picks the app
                // that handles it.
                final String storeUrl =
                        "https://play.google.com/store/apps/details?id=com.fentalix.booster.fast.cleaner.boostyourphone";

                i =
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(storeUrl));
                startActivity(i);

                break;
            case R.id.aboutuslay:
                showAboutDialog();
                break;

            case R.id.feedbackLay:
                try {
                    osVersion = android.os.Build.VERSION.RELEASE;
                    deviceModel = android.os.Build.MODEL;
                    Intent message = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    message.setType("message/rfc822");
                    message.putExtra(
                            Intent.EXTRA_EMAIL,
                            new String[]{"feedback@mail.example"});
                    // The subject is the feedback title followed by device model and OS release in
                    // brackets; for example model ABC and release 12 give "[ABC-12]".
                    message.putExtra(
                            Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.feedbackTitle)
                                    + "["
                                    + deviceModel
                                    + "-"
                                    + osVersion
                                    + "]");
                    message.putExtra(Intent.EXTRA_TEXT, "");
                    // Throws ActivityNotFoundException when no app can send the email; the catch
                    // below turns that into a toast.
                    startActivity(message);
                } catch (Exception e) {

                    Toast.makeText(context, "Plz Install app for email", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context=this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        backLayout = (RelativeLayout) findViewById(R.id.backlay);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLay);
        rateUsLayout = (RelativeLayout) findViewById(R.id.RateUslay);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.aboutuslay);
        moreAppsLayout = (RelativeLayout) findViewById(R.id.MoreAppsLay);
        headerText = (TextView) findViewById(R.id.textView9);
        aboutText = (TextView) findViewById(R.id.textView10);
        rateText = (TextView) findViewById(R.id.textView11);
        moreText = (TextView) findViewById(R.id.textView12);
        pageTitle = findViewById(R.id.textView8);
        pageTitle.setTypeface(AppAnaylatics.headingTypeface);
        aboutText.setTypeface(AppAnaylatics.bodyTypeface);
        rateText.setTypeface(AppAnaylatics.bodyTypeface);
        moreText.setTypeface(AppAnaylatics.bodyTypeface);
        headerText.setTypeface(AppAnaylatics.bodyTypeface);

        backLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);

        // load Fb interstial
        InterstitialAd fbInterstitialAd = BoosterUtils.facebookInterstitial;
        // Skips loading when the shared interstitial already exists and is loaded, or when it does
        // not exist.
        if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
            BoosterUtils.loadFacebookInterstitial(context);
        }


        // loading banner ad
        bannerAdLayout = (RelativeLayout) findViewById(R.id.bannerAdLay);
        dummyBannerLayout = (RelativeLayout) findViewById(R.id.dummy_banner_container);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        if (BoosterUtils.isNetworkConnected(context)) {
            bannerAdLayout.setVisibility(View.VISIBLE);
            BoosterUtils.loadBannerAd(context, bannerContainer, dummyBannerLayout);
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }

        nativeContainerLayout = (RelativeLayout) findViewById(R.id.nativeContainerLay);
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        nativeDummyLayout = (RelativeLayout) findViewById(R.id.native_dummy_container);
        // Network state is checked again here, so the banner and native ad areas are shown or
        // removed each on its own result.
        if (BoosterUtils.isNetworkConnected(context)) {
            nativeContainerLayout.setVisibility(View.VISIBLE);
            // The native ad container and its dummy layout are handed to the loader together with
            // the outer layout that holds them.
            BoosterUtils.loadNativeAd(
                    context,
                    nativeAdContainer,
                    nativeDummyLayout,
                    nativeContainerLayout);
        } else {
            nativeContainerLayout.setVisibility(View.GONE);
        }
    }
}
