/*
 * Shows the result screen after a boost: it sets the status texts, spins the result image briefly,
 * runs a staggered five-star rating animation, and loads banner and native ads only while
 * BoosterUtils reports a network connection. onCreate sets the shared context and the layout
 * before initViews, which reads both. initViews and showExitDialog share the star, hand and text
 * fields: the dialog rebinds them to its own views before calling animateStars, so that method
 * animates whichever set was bound last. Back presses and the back button open the exit dialog.
 * Its not-now option finishes the activity, and its rate options open the rating link.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;

public class OptimizeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set to this activity in onCreate and passed wherever this class inflates views, loads
     * animations or calls BoosterUtils, so it is null until onCreate runs.
     */
    Context context;
    SharedPreferences preferences;
    private RelativeLayout rateUsButton;
    private TextView rateUsLabel, titleText, subtitleText, footerText, cooledTextView, droppedTextView;
    private ImageView emptyStarOne, emptyStarTwo, emptyStarThree, emptyStarFour, emptyStarFive;
    private ImageView fillStarOne, fillStarTwo, fillStarThree, fillStarFour, fillStarFive;
    private ImageView rateHand;
    private RelativeLayout notNowLayout, rateLayout, startLayout;
    private ImageView snowImage;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity, which is the main thread; every delayed UI step here is posted to it.
     */
    Handler handler;
    /**
     * Assigned only inside the 800 ms runnable in initViews and cancelled in the 1500 ms one, so
     * the cancel depends on the earlier post having run first.
     */
    Animation spinAnimation;
    private TextView dialogTitle,dialogText,dialogNote,dialogButtonText;
    private String androidRelease, deviceModel;
    private NativeAdLayout nativeAdContainer;
    private RelativeLayout nativeDummyContainer,nativeContainer,bannerAdLayout,dummyBannerContainer;
    private LinearLayout bannerContainer;

    public OptimizeActivity()
    {
        handler = new Handler();
    }

    /**
     * Reveals the empty stars at 100, 275, 450, 675 and 800 ms and the filled stars at 200, 550,
     * 900, 1250 and 1600 ms, then pulses the hand at 1800 ms, all through delayed posts to
     * handler. Each runnable loads a fresh grow_from_middle animation, so no two views share one
     * Animation object. The runnables read the star fields when they run, not when they are
     * posted, so rebinding those fields within 1800 ms of a call sends the pending reveals to the
     * new views.
     */
    public void animateStars()
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                emptyStarOne.startAnimation(growfrommiddle);
                emptyStarOne.setVisibility(View.VISIBLE);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                fillStarOne.startAnimation(growfrommiddle);
                fillStarOne.setVisibility(View.VISIBLE);
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                emptyStarTwo.startAnimation(growfrommiddle);
                emptyStarTwo.setVisibility(View.VISIBLE);
            }
        }, 275);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                fillStarTwo.startAnimation(growfrommiddle);
                fillStarTwo.setVisibility(View.VISIBLE);
            }
        }, 550);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                emptyStarThree.startAnimation(growfrommiddle);
                emptyStarThree.setVisibility(View.VISIBLE);
            }
        }, 450);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                fillStarThree.startAnimation(growfrommiddle);
                fillStarThree.setVisibility(View.VISIBLE);
            }
        }, 900);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                emptyStarFour.startAnimation(growfrommiddle);
                emptyStarFour.setVisibility(View.VISIBLE);
            }
        }, 675);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                fillStarFour.startAnimation(growfrommiddle);
                fillStarFour.setVisibility(View.VISIBLE);
            }
        }, 1250);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                emptyStarFive.startAnimation(growfrommiddle);
                emptyStarFive.setVisibility(View.VISIBLE);
            }
        }, 800);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growfrommiddle = AnimationUtils.loadAnimation(context,
                        R.anim.grow_from_middle);
                fillStarFive.startAnimation(growfrommiddle);
                fillStarFive.setVisibility(View.VISIBLE);
            }
        }, 1600);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation pulseAnimation = AnimationUtils.loadAnimation(context,
                        R.anim.pulse);
                // Uses the pulse animation rather than grow_from_middle, and it runs last, 200 ms
                // after the fifth filled star.
                rateHand.startAnimation(pulseAnimation);
                rateHand.setVisibility(View.VISIBLE);
            }
        }, 1800);
    }

    /**
     * Binds the result screen's views, schedules its animations and ad loading, and sets its
     * texts. It needs context and the activity_optimize layout to be set first, as onCreate does.
     */
    public void initViews()
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        snowImage = (ImageView) findViewById(R.id.snowImg);

        emptyStarOne = (ImageView) findViewById(R.id.emptyStart1);
        emptyStarTwo = (ImageView) findViewById(R.id.emptyStart2);
        emptyStarThree = (ImageView) findViewById(R.id.emptyStart3);
        emptyStarFour = (ImageView) findViewById(R.id.emptyStart4);
        emptyStarFive = (ImageView) findViewById(R.id.emptyStart5);

        fillStarOne = (ImageView) findViewById(R.id.fillStart1);
        fillStarTwo = (ImageView) findViewById(R.id.fillStart2);
        fillStarThree = (ImageView) findViewById(R.id.fillStart3);
        fillStarFour = (ImageView) findViewById(R.id.fillStart4);
        fillStarFive = (ImageView) findViewById(R.id.fillStart5);

        rateHand = (ImageView) findViewById(R.id.rateDialogHand);

        rateUsLabel = (TextView) findViewById(R.id.textView10);

        rateUsButton = (RelativeLayout) findViewById(R.id.rateUsBtn);

        // Started before the posts below, so the star sequence, which ends at 1800 ms, finishes
        // before the rate button and label appear at 2500 ms.
        animateStars();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rateUsButton.setVisibility(View.VISIBLE);
                rateUsLabel.setVisibility(View.VISIBLE);
            }
        }, 2500);

        // The image spins from 800 ms until it is stopped at 1500 ms, about 700 ms in all. By then
        // it already shows the tick drawable that is set at the end of this method.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                spinAnimation = AnimationUtils.loadAnimation(OptimizeActivity.this, R.anim.slow_rotate);
                snowImage.startAnimation(spinAnimation);
            }
        }, 800);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // spinAnimation is non-null here because the 800 ms post on the same handler runs
                // before this 1500 ms one. clearAnimation detaches the animation so the image
                // stops rotating.
                spinAnimation.cancel();
                snowImage.clearAnimation();
            }
        }, 1500);

        titleText = findViewById(R.id.textView9);
        subtitleText = findViewById(R.id.textView10);
        footerText = findViewById(R.id.textView8);

        titleText.setTypeface(AppAnaylatics.headingTypeface);
        subtitleText.setTypeface(AppAnaylatics.headingTypeface);
        footerText.setTypeface(AppAnaylatics.headingTypeface);

        cooledTextView = findViewById(R.id.cooledText);
        droppedTextView = findViewById(R.id.droppedText);

        cooledTextView.setTypeface(AppAnaylatics.headingTypeface);
        droppedTextView.setTypeface(AppAnaylatics.bodyTypeface);

        bannerAdLayout = findViewById(R.id.bannerAdLay);
        dummyBannerContainer = findViewById(R.id.dummy_banner_container);
        bannerContainer = findViewById(R.id.banner_container);

        // The banner and native ad areas are shown and filled only when BoosterUtils reports a
        // connection. Offline they are set to GONE, so they take no layout space. The connection
        // is checked separately for each ad.
        if(BoosterUtils.isNetworkConnected(context)) {
            bannerAdLayout.setVisibility(View.VISIBLE);
            BoosterUtils.loadBannerAd(context,bannerContainer,dummyBannerContainer);
        }
        else
        {
            bannerAdLayout.setVisibility(View.GONE);
        }

        nativeContainer = findViewById(R.id.nativeContainerLay);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        nativeDummyContainer = findViewById(R.id.native_dummy_container);

        if(BoosterUtils.isNetworkConnected(context)) {
            nativeContainer.setVisibility(View.VISIBLE);
            BoosterUtils.loadNativeAd(context,nativeAdContainer, nativeDummyContainer,nativeContainer);
        }
        else
        {
            nativeContainer.setVisibility(View.GONE);
        }

        // The AdMob interstitial is reloaded only when an instance already exists and has no ad
        // loaded. A null instance is never created here.
        if(BoosterUtils.adMobInterstitial!=null && !BoosterUtils.adMobInterstitial.isLoaded()) {
            BoosterUtils.loadAdMobInterstitial(context);
        }

        if(BoosterUtils.facebookInterstitial!=null && !BoosterUtils.facebookInterstitial.isAdLoaded()) {
            BoosterUtils.loadFacebookInterstitial(context);
        }

        // A sessionCount of exactly 1 selects the alreadyBoosted text. Any other value, 0
        // included, selects the booster text.
        if(BoosterUtils.sessionCount==1)
        {
            cooledTextView.setText(getResources().getString(R.string.alreadyBoosted));
        }
        else
        {
            cooledTextView.setText(getResources().getString(R.string.booster));
        }
        droppedTextView.setText(getResources().getString(R.string.boostedSub));
        // Runs at once, before any posted runnable, so the spin later applies to the tick image
        // rather than to the drawable that snowImg has in the layout.
        snowImage.setImageDrawable(getResources().getDrawable(R.drawable.tick));
    }

    /**
     * Opens a mail composer with the feedback address, an empty body and a subject tagged with the
     * device model and Android release. For example, model Pixel 7 on release 14 gives a subject
     * ending in [Pixel 7-14]. If startActivity throws, as it does when no app handles the send
     * intent, a toast asks the user to install an email app.
     */
    public void FeedBack(View view)
    {
        try {
            androidRelease = Build.VERSION.RELEASE;
            deviceModel = Build.MODEL;
            Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the handlers to apps that declare they accept mail
            // messages.
            feedbackIntent.setType("message/rfc822");
            feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
            feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedbackTitle)
                    + "[" + deviceModel + "-" + androidRelease + "]");
            feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(feedbackIntent);
        } catch (Exception ae) {
            Toast.makeText(context, "Please Install app for email", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only forwards to showExitDialog. backBtn reaches the dialog through here, while
     * onBackPressed calls showExitDialog directly.
     */
    public void requestExit()
    {
        showExitDialog();
    }

    /**
     * Builds a title-less dialog from exit_dialog and rebinds the star, hand and dialog text
     * fields to views inside it, so the animateStars call below animates the dialog's stars rather
     * than the screen's. Each call inflates a new view and creates a new dialog, and each of the
     * three listeners cancels that dialog.
     */
    public void showExitDialog()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog supplies the window when setContentView
        // is called below.
        View view = layoutInflater.inflate(R.layout.exit_dialog, null);
        notNowLayout = view.findViewById(R.id.notnowlay);
        rateLayout = view.findViewById(R.id.ratelay);
        startLayout = view.findViewById(R.id.StartLay);
        emptyStarOne = (ImageView) view.findViewById(R.id.emptyStart1);
        emptyStarTwo = (ImageView) view.findViewById(R.id.emptyStart2);
        emptyStarThree = (ImageView) view.findViewById(R.id.emptyStart3);
        emptyStarFour = (ImageView) view.findViewById(R.id.emptyStart4);
        emptyStarFive = (ImageView) view.findViewById(R.id.emptyStart5);

        fillStarOne = (ImageView) view.findViewById(R.id.fillStart1);
        fillStarTwo = (ImageView) view.findViewById(R.id.fillStart2);
        fillStarThree = (ImageView) view.findViewById(R.id.fillStart3);
        fillStarFour = (ImageView) view.findViewById(R.id.fillStart4);
        fillStarFive = (ImageView) view.findViewById(R.id.fillStart5);

        rateHand = (ImageView) view.findViewById(R.id.rateDialogHand);

        dialogTitle = (TextView) view.findViewById(R.id.textView3);
        dialogText = (TextView) view.findViewById(R.id.textView4);
        dialogNote = (TextView) view.findViewById(R.id.textView7);
        dialogButtonText = (TextView) view.findViewById(R.id.textView6);

        dialogTitle.setTypeface(AppAnaylatics.dialogTypeface);
        dialogText.setTypeface(AppAnaylatics.headingTypeface);
        dialogNote.setTypeface(AppAnaylatics.dialogTypeface);
        dialogButtonText.setTypeface(AppAnaylatics.dialogTypeface);

        animateStars();

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start and rate options behave the same way: each opens the rateUsLink string
                // with a view intent and then cancels the dialog, and the activity stays open.
                Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUsLink)));startActivity(send);
                dialog.cancel();
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUsLink)));startActivity(send);
                dialog.cancel();
            }
        });

        notNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both calls run in the same click, so the dialog closes as the activity ends.
                finish();
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    public void RateUs(View view)
    {
        // Sends the same rating-link intent as the dialog options, but there is no dialog to
        // close.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUsLink))));
    }

    public void backBtn(View view)
    {
        requestExit();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setContentView and initViews because initViews passes context to the
        // preferences lookup, the animation loads and BoosterUtils.
        context = OptimizeActivity.this;
        setContentView(R.layout.activity_optimize);
        initViews();
    }

    @Override
    public void onClick(View view) {
    }
}
