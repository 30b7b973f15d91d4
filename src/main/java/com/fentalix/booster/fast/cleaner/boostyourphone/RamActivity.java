/*
 * Shows a RAM boost screen. onCreate reads real memory figures from the system and from
 * /proc/meminfo, and it shows a random 400 to 800 MB figure as freeable memory. A background
 * thread counts a percentage from 0 to 100, then triggers a two-part animation on a layout that
 * swaps the percentage for the MB figure. Timed posts on one shared Handler reveal the
 * running-apps list and the boost button after 4 s and start a looping curve animation after 7 s;
 * onDestroy cancels all of them. The boost button stores a timestamp and moves on to BoostScreen.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

public class RamActivity extends Activity
        implements View.OnClickListener, Animation.AnimationListener {
    private ListView appsList;
    private RunningAppsAdapter appsAdapter;
    private ImageView leftCurve, middleCurve, rightCurve, secondLeftCurve, secondRightCurve;
    private Animation toMiddleAnim, fromMiddleAnim;
    private RelativeLayout animatedLayout, backLayout, bannerAdLayout, dummyBannerLayout;
    private LinearLayout bannerContainer;
    private FloatingActionButton boostButton;

    private TextView ramUsedByApps, runningAppsCountLabel, unitLabel, ramPercentage, usedMemoryText,
            footerLabel, titleLabel;
    /**
     * Only ever set to 100, by progressRunnable, which stops counting once percent reaches it.
     */
    private float targetPercent;
    /**
     * Written by the background progress thread and read by the UI-thread runnables it posts, so a
     * label may show a count a step or two ahead.
     */
    int percent = 0;
    /**
     * Created as the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Total RAM in MB, as parsed from /proc/meminfo by readTotalMemory.
     */
    private int totalMemory;
    private long availableMemory;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Only boosting and curveFlip are written here; curveFlip starts true and is toggled each time
     * the second half of the layout animation ends.
     */
    boolean boosting, curveFlip = true;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, MainActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the curve loop and every other timed step of this screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.BoostBtn:
                // onCreate sets this static to 400..800, so the toast branch only runs if other
                // code has reset it to 0 since then.
                if (BoosterUtils.freeableMemory != 0) {
                    long boostTime = System.currentTimeMillis();
                    prefsEditor.putLong(BoosterUtils.timeCheckKey, boostTime);
                    // commit writes synchronously, so the boost time is stored before BoostScreen
                    // starts and reads it.
                    prefsEditor.commit();
                    i = new Intent(RamActivity.this, BoostScreen.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else {
                    Toast.makeText(context, getString(R.string.selectItemFirst), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.backlay:
                i = new Intent(RamActivity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

                break;
        }
    }

    public static int randomInt(int min, int max) {
        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        ramUsedByApps = findViewById(R.id.ram_used_by_apps);
        runningAppsCountLabel = (TextView) findViewById(R.id.running_apps_count_label);
        // Shows the unit for the freeableMemory figure.
        unitLabel = findViewById(R.id.textView7);
        ramPercentage = (TextView) findViewById(R.id.ramPercentageTxt);
        usedMemoryText = (TextView) findViewById(R.id.textView8);
        footerLabel = (TextView) findViewById(R.id.textView11);
        titleLabel = findViewById(R.id.textView9);
        boostButton = (FloatingActionButton) findViewById(R.id.BoostBtn);
        backLayout = (RelativeLayout) findViewById(R.id.backlay);
        titleLabel.setTypeface(AppAnaylatics.headingTypeface);
        ramUsedByApps.setTypeface(AppAnaylatics.headingTypeface);
        ramPercentage.setTypeface(AppAnaylatics.headingTypeface);
        runningAppsCountLabel.setTypeface(AppAnaylatics.bodyTypeface);
        unitLabel.setTypeface(AppAnaylatics.headingTypeface);
        usedMemoryText.setTypeface(AppAnaylatics.bodyTypeface);
        footerLabel.setTypeface(AppAnaylatics.headingTypeface);

        appsList = (ListView) findViewById(R.id.lv_apps);
        leftCurve = (ImageView) findViewById(R.id.leftCurve);
        middleCurve = (ImageView) findViewById(R.id.middleCurve);
        rightCurve = (ImageView) findViewById(R.id.rightCurve);
        secondLeftCurve = (ImageView) findViewById(R.id.secondLeftCurv);
        secondRightCurve = (ImageView) findViewById(R.id.secondRightCurve);

        // Both labels stay hidden until progressRunnable reaches 100 percent and fades them in.
        runningAppsCountLabel.setVisibility(View.INVISIBLE);

        usedMemoryText.setVisibility(View.INVISIBLE);

        // load admob interstial
        com.google.android.gms.ads.InterstitialAd adMobAd = BoosterUtils.adMobInterstitial;
        // Only requests a new ad when a shared interstitial exists and is not yet loaded, so an ad
        // that is already loaded is not loaded again.
        if (adMobAd != null && !adMobAd.isLoaded()) {
            BoosterUtils.loadAdMobInterstitial(context);
        }


        // load Fb interstial
        InterstitialAd fbInterstitialAd = BoosterUtils.facebookInterstitial;
        if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
            BoosterUtils.loadFacebookInterstitial(context);
        }


        // loading banner ad
        bannerAdLayout = (RelativeLayout) findViewById(R.id.bannerAdLay);
        dummyBannerLayout = (RelativeLayout) findViewById(R.id.dummy_banner_container);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Without a network the whole banner area is removed from layout instead of left empty.
        if (BoosterUtils.isNetworkConnected(context)) {
            bannerAdLayout.setVisibility(View.VISIBLE);
            BoosterUtils.loadBannerAd(context, bannerContainer, dummyBannerLayout);
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }


        animatedLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
        toMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.to_middle);
        // The activity listens to both halves of the layout animation, and onAnimationEnd chains
        // the second half after the first.
        toMiddleAnim.setAnimationListener(this);
        fromMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.from_middle);
        fromMiddleAnim.setAnimationListener(this);

        // The figure shown as freeable memory is this random number, not a measured value; it is
        // stored in a static that other screens can read.
        BoosterUtils.freeableMemory = randomInt(400, 800);
        unitLabel.setText("MB");
        ramUsedByApps.setText(BoosterUtils.freeableMemory + "");

        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position is used as an index into BoosterUtils.junkApps, so the
                // adapter rows must follow that list's order; rows exist only after the 4 s post
                // sets the adapter.
                if (BoosterUtils.junkApps.get(position).isSelected()) {
                    BoosterUtils.junkApps.get(position).setSelected(false);
                } else {
                    BoosterUtils.junkApps.get(position).setSelected(true);
                }
                appsAdapter.notifyDataSetChanged();
            }
        });


        boostButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        readAvailableMemory();
        // Starts the percentage thread, so the count runs during the first few seconds while the
        // list and button are still hidden.
        updateMemoryInfo();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list gets its adapter and the boost button appears only after 4 s, about
                // when the 0 to 100 count (100 steps of 36 ms) has finished.
                appsAdapter = new RunningAppsAdapter(RamActivity.this.context);
                appsList.setAdapter(appsAdapter);
                Animation bottomtotop = AnimationUtils.loadAnimation(context, R.anim.bottomtotop);
                boostButton.setVisibility(View.VISIBLE);
                boostButton.startAnimation(bottomtotop);
            }
        }, 4000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the self-reposting curve loop at once and also animates one pair
                // directly, so two pairs may animate together on the first cycle.
                handler.postDelayed(curveRunnable, 0);
                animateCurves(rightCurve, secondLeftCurve);

            }
        }, 7000);

    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Only the two layout animations have this listener, so the else branch runs when the
        // second half ends.
        if (animation == toMiddleAnim) {
            animatedLayout.clearAnimation();
            animatedLayout.setAnimation(fromMiddleAnim);
            animatedLayout.startAnimation(fromMiddleAnim);


            // Swaps the percentage for the MB figure while the second half of the animation plays.
            ramPercentage.setVisibility(View.GONE);


            ramUsedByApps.setVisibility(View.VISIBLE);

            unitLabel.setVisibility(View.VISIBLE);
            footerLabel.setVisibility(View.VISIBLE);

        } else {
            curveFlip = !curveFlip;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public long readAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Converts bytes to MB; for example 1,572,864,000 bytes / 1,048,576 gives 1500.
        long availableMegs = mi.availMem / 1048576L;
        this.availableMemory = availableMegs;
        return availableMegs;
    }

    final Runnable curveRunnable =
            new Runnable() {
                public void run() {
                    ImageView curve, curve2;
                    // Picks one of three curve pairs at random; the second-left curve is shared by
                    // the first two choices.
                    int curveRand = randomInt(1, 3);
                    switch (curveRand) {
                        case 1:
                            curve = rightCurve;
                            curve2 = secondLeftCurve;
                            break;
                        case 2:
                            curve = middleCurve;
                            curve2 = secondLeftCurve;
                            break;
                        default:
                            curve = leftCurve;
                            curve2 = secondRightCurve;
                            break;
                    }
                    animateCurves(curve, curve2);
                    // Reposts itself every 3600 ms with no end condition; only
                    // handler.removeCallbacksAndMessages in onDestroy stops it.
                    handler.postDelayed(curveRunnable, 3600);
                }
            };

    public void animateCurves(final ImageView left, final ImageView right) {
        // One Animation instance is started on both views, so the two curves move in step.
        Animation curveAnim = AnimationUtils.loadAnimation(context, R.anim.curve_bottomto_top);
        left.setVisibility(View.VISIBLE);
        left.startAnimation(curveAnim);
        right.setVisibility(View.VISIBLE);
        right.startAnimation(curveAnim);
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        left.setVisibility(View.INVISIBLE);
                        right.setVisibility(View.INVISIBLE);
                    }
                },
                3500);
    }

    final Runnable progressRunnable =
            new Runnable() {
                public void run() {
                    boosting = true;
                    targetPercent = 100;
                    // Runs on a plain Thread, so each UI change is sent through runOnUiThread or
                    // the main-thread handler, and Thread.sleep(36) sets the pace of roughly 3.6 s
                    // for 100 steps.
                    while (percent < 100) {
                        percent++;
                        RamActivity.this.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        ramPercentage.setText(percent + "%");
                                    }
                                });
                        // Since targetPercent is 100, this runs on the step where percent reaches
                        // 100; the return means the line that resets boosting after the loop is
                        // skipped on this path.
                        if (percent >= targetPercent) {
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                }
                            }, 500);
                            handler.postDelayed(new Runnable()
                                    {
                                        public void run() {
                                            // Starts the first half of the layout animation 500 ms
                                            // after the count ends; its end in onAnimationEnd
                                            // swaps in the MB figure.
                                            animatedLayout.setAnimation(toMiddleAnim);
                                            animatedLayout.startAnimation(toMiddleAnim);
                                        }
                                    },
                                    500);
                            RamActivity.this.runOnUiThread(
                                    new Runnable() {
                                        public void run() {
                                            Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                                            runningAppsCountLabel.setVisibility(View.VISIBLE);
                                            usedMemoryText.setVisibility(View.VISIBLE);
                                            runningAppsCountLabel.startAnimation(fadein);
                                            usedMemoryText.startAnimation(fadein);
                                        }
                                    });
                            return;
                        }
                        try {
                            Thread.sleep(36);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    boosting = false;
                }
            };

    public long readTotalMemory() {
        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            BufferedReader in = new BufferedReader(fstream, 8192);
            String memLine = in.readLine();
            // The first line of /proc/meminfo is MemTotal; for example "MemTotal:  3921144 kB"
            // splits into ["MemTotal:", "3921144", "kB"], and 3921144 / 1024 gives 3829 MB.
            String[] parts = memLine.split("\\s+");
            totalMemory = Integer.valueOf(parts[1]).intValue();
            totalMemory /= 1024;
            in.close();
            return totalMemory;
        } catch (IOException e) {
        }
        // Returned when the file cannot be read, and updateMemoryInfo does not check for it, so
        // the used figure then goes negative.
        return -1;
    }

    void updateMemoryInfo() {
        try {
            readTotalMemory();
            readAvailableMemory();
            float totalRam = readTotalMemory();
            // Used RAM is total minus available, both in MB; for example 3829 − 1500 gives 2329.
            float usedRam = readTotalMemory() - readAvailableMemory();
            String[] totalRamParts = BoosterUtils.formatSizeParts(totalRam);
            String[] usedRamParts = BoosterUtils.formatSizeParts(usedRam);
            // set values to text views
            usedMemoryText.setText(
                    usedRamParts[1] + usedRamParts[0] + "/" + totalRamParts[1] + totalRamParts[0]);
            // The thread starts only if everything above succeeds; any exception skips it and the
            // running-apps label, and the percentage then stays at its initial text.
            Thread progressThread = new Thread(progressRunnable);
            progressThread.start();
            runningAppsCountLabel.setText(
                    getString(R.string.running_apps)
                            + " : "
                            + BoosterUtils.junkApps.size());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
