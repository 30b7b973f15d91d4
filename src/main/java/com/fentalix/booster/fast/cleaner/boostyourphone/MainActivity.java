/*
 * Main memory screen. It reads total RAM in MB from /proc/meminfo and available RAM in MB from
 * ActivityManager, shows the used/total figure, and, 400 ms after creation, runs a background
 * counter that fills the progress wheel up to the used percentage. The boost button opens the
 * optimize screen if the last boost was under two minutes ago; otherwise it opens the permission
 * dialog or the RAM screen. On API 26 and up the controls stay hidden while a background loader
 * copies selected apps into the shared app lists on the UI thread, and then shows them. Back opens
 * a rating dialog with staggered star animations.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements View.OnClickListener {


    private ImageView rateDialogHand, fillStar1, emptyStar1, fillStar2, emptyStar2, fillStar3, emptyStar3, fillStar4, emptyStar4, fillStar5, emptyStar5;
    private TextView dialogTitle, dialogText, dialogNote, dialogButtonText;
    int progress = 0;
    Handler handler = new Handler();
    Context c;
    boolean boosting;
    private RelativeLayout dummyBannerLayout,startLayout, rateLayout, notNowLayout, contentLayout;
    SharedPreferences prefs;
    private ProgressBar progressWheel;
    private LinearLayout bannerContainer;

    private TextView memoryUsedText, percentText, totalText;
    private Button memoryBoostButton;
    private RelativeLayout bannerAdLayout, settingLayout;
    private TextView titleText, memoryTotalText;
    private float targetPercent;
    private float usedMemory;
    private int totalMemory;
    private long availMemory;

    /**
     * Schedules each star on the shared main-thread handler, so all fields used here must already
     * be bound by showExitDialog. Empty stars appear at 100, 275, 450, 675 and 800 ms, filled
     * stars at 200, 550, 900, 1250 and 1600 ms, and the hand pulses last at 1800 ms. The delays
     * are independent, so they interleave rather than run in sequence. Each runnable loads its own
     * Animation instance.
     */
    public void showStarAnimations() {

        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                emptyStar1.startAnimation(grow);
                emptyStar1.setVisibility(View.VISIBLE);
            }
        }, 100);


        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow1 = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                fillStar1.startAnimation(grow1);
                fillStar1.setVisibility(View.VISIBLE);
            }
        }, 200);


        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                emptyStar2.startAnimation(grow);
                emptyStar2.setVisibility(View.VISIBLE);
            }
        }, 275);


        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow1 = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                fillStar2.startAnimation(grow1);
                fillStar2.setVisibility(View.VISIBLE);
            }
        }, 550);

        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                emptyStar3.startAnimation(grow);
                emptyStar3.setVisibility(View.VISIBLE);
            }
        }, 450);

        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow1 = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                fillStar3.startAnimation(grow1);
                fillStar3.setVisibility(View.VISIBLE);
            }
        }, 900);

        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                emptyStar4.startAnimation(grow);
                emptyStar4.setVisibility(View.VISIBLE);
            }
        }, 675);

        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow1 = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                fillStar4.startAnimation(grow1);
                fillStar4.setVisibility(View.VISIBLE);
            }
        }, 1250);

        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                emptyStar5.startAnimation(grow);
                emptyStar5.setVisibility(View.VISIBLE);
            }
        }, 800);

        handler.postDelayed(new Runnable() {
            public void run() {

                Animation grow1 = AnimationUtils.loadAnimation(c, R.anim.grow_from_middle);
                fillStar5.startAnimation(grow1);
                fillStar5.setVisibility(View.VISIBLE);
            }
        }, 1600);


        handler.postDelayed(new Runnable() {
            public void run() {
                Animation pulse = AnimationUtils.loadAnimation(c, R.anim.pulse);
                rateDialogHand.startAnimation(pulse);
                rateDialogHand.setVisibility(View.VISIBLE);
            }
        }, 1800);
    }

    /**
     * Back never closes the screen directly; it only opens the exit dialog, whose "not now" button
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.memoryBoost:

                long currentTime = System.currentTimeMillis();
                // A missing timestamp reads as 0, so a first-ever boost always passes the
                // two-minute check below.
                long oldTime = prefs.getLong(BoosterUtils.timeCheckKey, 0);

                // Boost again only if the last one was at least two minutes ago
                if (currentTime - TimeUnit.MINUTES.toMillis(2) >= oldTime) {


                    // The flag defaults to true, so the permission dialog is shown until the flag
                    // is stored as false. For example, with the last boost at 10:00:00 and a tap
                    // at 10:01:30, 10:01:30 minus 2 min is before 10:00:00, so the else branch
                    // opens the optimize screen.
                    if (prefs.getBoolean(BoosterUtils.permissionPrefKey, true)) {

                        BoosterUtils.showPermissionDialog(c, 1);

                    } else {
                        // sessionCount marks which path was taken: 0 for a fresh boost through the
                        // RAM screen, 1 for the recent-boost path. Both paths call finish(), so
                        // this screen leaves the back stack.
                        BoosterUtils.sessionCount = 0;
                        intent = new Intent(c, RamActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }

                } else {
                    BoosterUtils.sessionCount = 1;
                    intent = new Intent(c, OptimizeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

                break;

            case R.id.settingLay:

                // Settings also replaces this screen rather than stacking on top of it.
                intent = new Intent(c, Setting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                break;


        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        c = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        progressWheel = (ProgressBar) findViewById(R.id.progressWheelRimMemory);

        percentText = (TextView) findViewById(R.id.textView3);

        settingLayout = (RelativeLayout) findViewById(R.id.settingLay);

        titleText = (TextView) findViewById(R.id.textView);

        totalText = (TextView) findViewById(R.id.textView2);


        memoryTotalText = (TextView) findViewById(R.id.textView5);

        memoryBoostButton = (Button) findViewById(R.id.memoryBoost);

        // Uses the same view id as memoryTotalText, so both fields refer to one TextView.
        memoryUsedText = (TextView) findViewById(R.id.textView5);

        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);

        memoryUsedText.setTypeface(AppAnaylatics.mainTypeface);
        percentText.setTypeface(AppAnaylatics.mainTypeface);
        memoryBoostButton.setTypeface(AppAnaylatics.mainTypeface);

        totalText.setTypeface(AppAnaylatics.mainTypeface);
        titleText.setTypeface(AppAnaylatics.titleTypeface);


        // Requests a new interstitial load only when the shared ad object exists and has no ad
        // loaded yet, which avoids reloading one that is ready.
        if (BoosterUtils.adMobInterstitial != null && !BoosterUtils.adMobInterstitial.isLoaded()) {
            BoosterUtils.loadAdMobInterstitial(c);
        }

        if (BoosterUtils.facebookInterstitial != null && !BoosterUtils.facebookInterstitial.isAdLoaded()) {
            BoosterUtils.loadFacebookInterstitial(c);
        }

        bannerAdLayout = (RelativeLayout) findViewById(R.id.bannerAdLay);
        dummyBannerLayout = (RelativeLayout) findViewById(R.id.dummy_banner_container);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);


        // The banner area is shown and filled only when a network is available; otherwise it is
        // removed from layout with GONE.
        if (BoosterUtils.isNetworkConnected(c)) {

            bannerAdLayout.setVisibility(View.VISIBLE);


            BoosterUtils.loadBannerAd(c, bannerContainer, dummyBannerLayout);

        } else {
            bannerAdLayout.setVisibility(View.GONE);

        }


        memoryBoostButton.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        // Both values are in MB. For example, a total of 3900 and available of 1500 give a used
        // value of 2400 before formatting. The getTotalMemory call here also stores totalMemory,
        // which the scan task divides by.
        float totalMem = getTotalMemory();
        float usedMem = getTotalMemory() - getAvailMemory();

        String[] totalParts = BoosterUtils.formatSizeParts(totalMem);
        String[] usedParts = BoosterUtils.formatSizeParts(usedMem);
        // This local handler shadows the field. It is created on the UI thread, so the delayed
        // runnable posts there and then starts the scan on its own thread.
        final Handler handler = new Handler();


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new Thread(memoryScanTask).start();

            }
        }, 400);


        // Joins element 1 then element 0 of each formatted pair, followed by the localized "used"
        // and "total" words.
        memoryUsedText.setText(usedParts[1] + usedParts[0] + " " + getString(R.string.used) + "/" + totalParts[1] + totalParts[0] + " " + getString(R.string.totall));


        // On API 26 and up the controls stay hidden until appListLoader has queued every app, and
        // its last step shows them again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            hideControls();
            new Thread(appListLoader).start();

        } else {

            showControls();
        }


    }

    // Counts the progress wheel up to the percentage of memory in use
    final Runnable memoryScanTask = new Runnable() {
        public void run() {

            boosting = true;
            // Java evaluates getTotalMemory() first, and that call refreshes totalMemory before
            // the division on the next line. If the /proc read fails, totalMemory keeps its
            // previous value.
            usedMemory = getTotalMemory() - getAvailMemory();
            // The division is float because usedMemory is a float, so a zero totalMemory gives an
            // infinite or NaN result rather than throwing.
            targetPercent = (usedMemory * 100) / totalMemory;


            while (progress < 100) {
                progress += 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the post runs on the UI thread, not when it was
                        // queued, so a late post can show a higher number than the step that
                        // queued it.
                        progressWheel.setProgress(progress);
                        percentText.setText("" + progress);
                    }
                });


                // Checked after posting, so the value that first meets or passes the target is
                // still displayed.
                if (progress >= targetPercent) {

                    return;

                }
                try {
                    Thread.sleep(46);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
            boosting = false;
        }

    };

    public void showControls() {

        totalText.setVisibility(View.VISIBLE);
        memoryTotalText.setVisibility(View.VISIBLE);
        memoryBoostButton.setVisibility(View.VISIBLE);
        memoryUsedText.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Converts availMem from bytes to MB using 1024 * 1024, caches it in availMemory and returns
     * it.
     */
    public long getAvailMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        availMemory = memoryInfo.availMem / (1024 * 1024);
        return availMemory;
    }

    /**
     * Uses INVISIBLE, not GONE, so the hidden views keep their space and the layout does not shift
     * when showControls runs.
     */
    public void hideControls() {

        totalText.setVisibility(View.INVISIBLE);
        memoryTotalText.setVisibility(View.INVISIBLE);
        memoryBoostButton.setVisibility(View.INVISIBLE);
        memoryUsedText.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Parses the first line of /proc/meminfo. For example, "MemTotal:  3993600 kB" splits on
     * whitespace to "3993600" at index 1, and integer division by 1024 gives 3900 MB. The result
     * is also stored in totalMemory. It returns -1 on an IOException, and in that case totalMemory
     * is left unchanged.
     */
    public long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] parts;
        long totalMb = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();
            parts = firstLine.split("\\s+");
            //The total is in kB and we convert it MB -> 1 MB = 1024 kB
            totalMb = Integer.valueOf(parts[1]).intValue() / 1024;
            totalMemory = (int) totalMb;
            reader.close();

            return totalMb;
        } catch (IOException e) {
            return -1;
        }
    }

    public void showExitDialog() {

        // Each call builds and binds a new dialog, replacing the star and text fields from any
        // earlier dialog.
        final Dialog dialog = new Dialog(this.c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View promptView = LayoutInflater.from(c).inflate(R.layout.exit_dialog, null);


        notNowLayout = (RelativeLayout) promptView.findViewById(R.id.notnowlay);
        rateLayout = (RelativeLayout) promptView.findViewById(R.id.ratelay);
        startLayout = (RelativeLayout) promptView.findViewById(R.id.StartLay);

        emptyStar1 = (ImageView) promptView.findViewById(R.id.emptyStart1);
        emptyStar2 = (ImageView) promptView.findViewById(R.id.emptyStart2);
        emptyStar3 = (ImageView) promptView.findViewById(R.id.emptyStart3);
        emptyStar4 = (ImageView) promptView.findViewById(R.id.emptyStart4);
        emptyStar5 = (ImageView) promptView.findViewById(R.id.emptyStart5);


        fillStar1 = (ImageView) promptView.findViewById(R.id.fillStart1);
        fillStar2 = (ImageView) promptView.findViewById(R.id.fillStart2);
        fillStar3 = (ImageView) promptView.findViewById(R.id.fillStart3);
        fillStar4 = (ImageView) promptView.findViewById(R.id.fillStart4);
        fillStar5 = (ImageView) promptView.findViewById(R.id.fillStart5);

        rateDialogHand = (ImageView) promptView.findViewById(R.id.rateDialogHand);

        dialogTitle = (TextView) promptView.findViewById(R.id.textView3);
        dialogText = (TextView) promptView.findViewById(R.id.textView4);
        dialogNote = (TextView) promptView.findViewById(R.id.textView7);
        dialogButtonText = (TextView) promptView.findViewById(R.id.textView6);

        dialogTitle.setTypeface(AppAnaylatics.dialogTypeface);
        dialogText.setTypeface(AppAnaylatics.titleTypeface);
        dialogNote.setTypeface(AppAnaylatics.dialogTypeface);
        dialogButtonText.setTypeface(AppAnaylatics.dialogTypeface);

        // Must follow the findViewById calls above, because the delayed runnables use the star and
        // hand fields.
        showStarAnimations();

        // Both the start and rate areas open the same rating link in an ACTION_VIEW intent and
        // then cancel the dialog.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUsLink)));
                startActivity(browserIntent);
                dialog.cancel();
            }
        });


        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUsLink)));
                startActivity(browserIntent);
                dialog.cancel();
            }
        });


        notNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishes the activity first and then cancels the dialog, so the dialog goes away
                // with the activity.
                finish();
                dialog.cancel();
            }
        });

        dialog.setContentView(promptView);
        dialog.show();


    }

    /**
     * Adds the same RunningAppInfo object to both junkApps and systemApps. Any exception from
     * either add is logged and swallowed, so a failure in the second add leaves the app in the
     * first list only.
     */
    public void addRunningApp(RunningAppInfo app) {
        try {
            BoosterUtils.junkApps.add(app);
            BoosterUtils.systemApps.add(app);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Adds up to eleven of the selected apps to the lists, then shows the controls
    Runnable appListLoader = new Runnable() {
        @Override
        public void run() {

            for (int i = 0; i < BoosterUtils.selectedApps.size(); i++) {
                if (i > 10)
                    break;
                // The loop index is copied to a final local so the posted runnable can read this
                // iteration's position later.
                final int finalI = i;
                if (i >= BoosterUtils.selectedApps.size())
                    break;
                final RunningAppInfo currentInfo = new RunningAppInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Looks up the icon by package name in the splash icon cache, and falls
                        // back to the app's own icon drawable when there is no entry.
                        Drawable d = SplashNew.iconCache.get(BoosterUtils.selectedApps.get(finalI).getPackageName());
                        if (d != null) {
                            currentInfo.setIcon(d);
                        } else
                            currentInfo.setIcon(getResources().getDrawable(R.drawable.icon));
                        currentInfo.setLabel(BoosterUtils.selectedApps.get(finalI).getLabel());
                        // The size in kB is truncated to int. The same value is stored as the
                        // entry's pss and added to the running total.
                        int sizeKb = (int) BoosterUtils.selectedApps.get(finalI).getSizeKb();
                        // junkAppsSizeKb adds up the sizes in kB of all apps added here.
                        BoosterUtils.junkAppsSizeKb += sizeKb;
                        currentInfo.setPss(sizeKb);
                        currentInfo.setPackageName(BoosterUtils.selectedApps.get(finalI).getPackageName());
                        currentInfo.setSelected(true);
                        addRunningApp(currentInfo);
                    }

                });


                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // This post is queued after every per-app post from the same thread, so the controls
            // appear only after all of those posts have run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showControls();
                }
            });

        }
    };


}
