/*
 * Plays a fixed boost animation lasting about 14.5 seconds, then moves on to an ad screen or to
 * OptimizeActivity. onCreate loads the views, fills seven icon slots from BoosterUtils.junkApps
 * and starts ad loading. It then queues every later step on one Handler, with each delay counted
 * from that moment; showStars and hideStars add the star steps to the same queue. A countdown
 * thread started at 3600 ms shares the countdown field with the UI. Because every step sits on the
 * one handler, onDestroy can cancel all pending steps at once, and the last step finishes the
 * activity.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BoostScreen extends Activity {

    /**
     * Set to this in onCreate before any step is posted, and every posted step loads its
     * animations through it.
     */
    Context context;
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main Looper
     * and every posted step runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Shared between the countdown thread, which decrements it, and the UI runnables that read it;
     * onCreate sets it to 100 before the thread starts.
     */
    int countdown = 0;
    private RelativeLayout appIcon2Layout, appIcon5Layout, appIcon7Layout, appIcon8Layout, appIcon3Layout, appIcon4Layout, appIcon6Layout;
    private RelativeLayout tickLayout, canFreeLayout, tickAnimLayout, vacuumLayout;
    private ImageView appIcon2, appIcon5, appIcon7, fireImage, vacuumImage, rocketImage, appIcon8, appIcon3, appIcon4, appIcon6;
    private ImageView star1, star2, star3, star4, star5, star6, tickImage, ringImage;
    private TextView freeAbleText, freeAbleUnitText;
    private RelativeLayout bannerAdLayout, bannerBorder, dummyBannerContainer;
    private LinearLayout bannerContainer;
    /**
     * Counts countdown down to 0 on its own thread, one step every 20 ms, so starting from 100 it
     * takes 100 steps and a little over 2 s. Each step posts a text update to the UI thread, and
     * that runnable reads the field when it runs, not the value at posting time. When the value
     * reaches 1 the number and its unit are hidden, so the final 0 is written to a hidden view.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {

            // If countdown is 0 or less on entry, the body never runs and the text keeps whatever
            // it showed before.
            while (countdown > 0) {
                countdown--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        freeAbleText.setText("" + countdown);

                    }
                });
                // Starting from 100, this is reached on the 99th step, one step before the loop
                // ends.
                if (countdown == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            freeAbleText.setVisibility(View.INVISIBLE);
                            freeAbleUnitText.setVisibility(View.INVISIBLE);

                        }
                    });
                }
                try {

                    // Sets the countdown pace at 20 ms per step.
                    Thread.sleep(20);
                } catch (InterruptedException e) {

                    // An interrupt only ends that one pause; the loop keeps going until countdown
                    // reaches 0.
                    e.printStackTrace();
                }

            }

        }

    };

    /**
     * Queues six star grow-in steps 100 ms apart, from 3700 to 4200 ms after the call. onCreate
     * calls it, so these times share that method's clock and overlap the icon pop-ins at 3750 to
     * 4500 ms.
     */
    public void showStars() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each star loads its own Animation, so each one keeps its own start time.
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                star1.setVisibility(View.VISIBLE);
                star1.startAnimation(bagAnim);

            }
        }, 3700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                star2.setVisibility(View.VISIBLE);
                star2.startAnimation(bagAnim);

            }
        }, 3800);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                star3.setVisibility(View.VISIBLE);
                star3.startAnimation(bagAnim);

            }
        }, 3900);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                star4.setVisibility(View.VISIBLE);
                star4.startAnimation(bagAnim);

            }
        }, 4000);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                star5.setVisibility(View.VISIBLE);
                star5.startAnimation(bagAnim);

            }
        }, 4100);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                star6.setVisibility(View.VISIBLE);
                star6.startAnimation(bagAnim);

            }
        }, 4200);


    }

    /**
     * Queues the matching shrink steps from 9100 to 9600 ms, again 100 ms apart and in the same
     * star order, so each star stays shown for 5400 ms (star1 from 3700 to 9100).
     */
    public void hideStars() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                // The star is set INVISIBLE before the shrink starts, so the shrink still plays
                // and the star ends hidden.
                star1.setVisibility(View.INVISIBLE);
                star1.startAnimation(bagAnim);

            }
        }, 9100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                star2.setVisibility(View.INVISIBLE);
                star2.startAnimation(bagAnim);

            }
        }, 9200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                star3.setVisibility(View.INVISIBLE);
                star3.startAnimation(bagAnim);

            }
        }, 9300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                star4.setVisibility(View.INVISIBLE);
                star4.startAnimation(bagAnim);

            }
        }, 9400);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                star5.setVisibility(View.INVISIBLE);
                star5.startAnimation(bagAnim);

            }
        }, 9500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.shrink_to_middle);
                star6.setVisibility(View.INVISIBLE);
                star6.startAnimation(bagAnim);

            }
        }, 9600);


    }

    /**
     * Left empty, so the back key does nothing and cannot cut the sequence short; the screen
     * leaves only through finish() in the final step.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // A screen that is gone runs no more steps, so the next screen opens only once.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets up views and ads, then posts the whole timeline; every delay below is counted from this
     * call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_screen);
        context = this;

        appIcon2 = (ImageView) findViewById(R.id.imageView2);
        appIcon5 = (ImageView) findViewById(R.id.imageView5);
        appIcon7 = (ImageView) findViewById(R.id.imageView7);
        appIcon8 = (ImageView) findViewById(R.id.imageView8);
        appIcon3 = (ImageView) findViewById(R.id.imageView3);
        appIcon4 = (ImageView) findViewById(R.id.imageView4);
        appIcon6 = (ImageView) findViewById(R.id.imageView6);

        // The size check needs at least seven junk apps, one per slot at indices 0 to 6; with six
        // or fewer, every slot keeps the drawable from the layout. appIcon2 takes the icon as its
        // background, while the other six take it as their image.
        if (BoosterUtils.junkApps.size() != 0 && BoosterUtils.junkApps.size() > 6) {
            appIcon2.setBackgroundDrawable(BoosterUtils.junkApps.get(0).getIcon());
            appIcon5.setImageDrawable(BoosterUtils.junkApps.get(1).getIcon());
            appIcon7.setImageDrawable(BoosterUtils.junkApps.get(2).getIcon());
            appIcon8.setImageDrawable(BoosterUtils.junkApps.get(3).getIcon());
            appIcon3.setImageDrawable(BoosterUtils.junkApps.get(4).getIcon());
            appIcon4.setImageDrawable(BoosterUtils.junkApps.get(5).getIcon());
            appIcon6.setImageDrawable(BoosterUtils.junkApps.get(6).getIcon());

        }
        fireImage = (ImageView) findViewById(R.id.fireImg);
        vacuumImage = (ImageView) findViewById(R.id.VacumImg);
        rocketImage = (ImageView) findViewById(R.id.rocketImg);
        star1 = (ImageView) findViewById(R.id.start1Img);
        star2 = (ImageView) findViewById(R.id.start2Img);
        star3 = (ImageView) findViewById(R.id.start3Img);
        star4 = (ImageView) findViewById(R.id.start4Img);
        star5 = (ImageView) findViewById(R.id.start5Img);
        star6 = (ImageView) findViewById(R.id.start6Img);
        tickImage = (ImageView) findViewById(R.id.tickImg);
        ringImage = (ImageView) findViewById(R.id.ringImg);

        appIcon2Layout = (RelativeLayout) findViewById(R.id.imageView2Lay);
        appIcon5Layout = (RelativeLayout) findViewById(R.id.imageView5Lay);
        appIcon7Layout = (RelativeLayout) findViewById(R.id.imageView7Lay);
        appIcon8Layout = (RelativeLayout) findViewById(R.id.imageView8Lay);
        appIcon3Layout = (RelativeLayout) findViewById(R.id.imageView3Lay);
        appIcon4Layout = (RelativeLayout) findViewById(R.id.imageView4Lay);
        appIcon6Layout = (RelativeLayout) findViewById(R.id.imageView6Lay);

        // Starts loading each interstitial that exists but is not yet loaded, so one may be ready
        // by the final step at 14500 ms. That step checks only the Facebook one, and a null
        // interstitial is skipped here.
        if (BoosterUtils.adMobInterstitial != null && !BoosterUtils.adMobInterstitial.isLoaded()) {
            BoosterUtils.loadAdMobInterstitial(context);
        }
        if (BoosterUtils.facebookInterstitial!=null && !BoosterUtils.facebookInterstitial.isAdLoaded()) {
            BoosterUtils.loadFacebookInterstitial(context);
        }

        bannerAdLayout = (RelativeLayout) findViewById(R.id.bannerAdLay);
        bannerBorder = (RelativeLayout) findViewById(R.id.BannerBorder);
        dummyBannerContainer = (RelativeLayout) findViewById(R.id.dummy_banner_container);

        //banner ad
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        // With no network the whole banner area is removed from the layout with GONE; bannerBorder
        // is made visible only in the connected branch.
        if (BoosterUtils.isNetworkConnected(context)) {

            bannerAdLayout.setVisibility(View.VISIBLE);
            bannerBorder.setVisibility(View.VISIBLE);
            BoosterUtils.loadBannerAd(context, bannerContainer, dummyBannerContainer);
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }
        tickLayout = (RelativeLayout) findViewById(R.id.TickLay);
        tickAnimLayout = (RelativeLayout) findViewById(R.id.tickLayAnim);
        canFreeLayout = (RelativeLayout) findViewById(R.id.canfreeLay);
        vacuumLayout = (RelativeLayout) findViewById(R.id.vacumLay);
        freeAbleText = (TextView) findViewById(R.id.freeAbleTxt);
        freeAbleUnitText = (TextView) findViewById(R.id.freeAbleTxtUnit);
        freeAbleText.setTypeface(AppAnaylatics.bodyTypeface);
        freeAbleUnitText.setTypeface(AppAnaylatics.headingTypeface);
        // Starting value for countdownTask: from 3600 ms on, the display counts from 99 down to 1
        // whatever memory figure was shown first.
        countdown = 100;
        // The number first shown comes from BoosterUtils.freeableMemory and stays until the
        // countdown overwrites it at 3600 ms.
        int availableMemory = BoosterUtils.freeableMemory;
        freeAbleUnitText.setText(getString(R.string.boosting));
        freeAbleText.setText("" + availableMemory);
        // Start of the timeline: the fire fades in at 2000 ms, the rocket rises at 2300 ms and the
        // fire fades out at 2800 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                fireImage.setVisibility(View.VISIBLE);
                fireImage.startAnimation(bagAnim);

            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation tranAnim = AnimationUtils.loadAnimation(context, R.anim.bottomtotopfast);
                rocketImage.setVisibility(View.VISIBLE);
                rocketImage.startAnimation(tranAnim);

            }
        }, 2300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation ansAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                fireImage.setVisibility(View.INVISIBLE);
                fireImage.startAnimation(ansAnim);

            }
        }, 2800);

        // At 3600 ms the first icon grows and the rocket starts shaking. The number and its unit
        // are made visible before the countdown thread starts, so the first updates land on
        // visible text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Animation appAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                appIcon2.startAnimation(appAnim);
                appIcon2.setVisibility(View.VISIBLE);

                Animation rocketAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
                rocketImage.startAnimation(rocketAnim);
                freeAbleUnitText.setVisibility(View.VISIBLE);
                freeAbleText.setVisibility(View.VISIBLE);

                // Runs on a plain Thread so its 20 ms sleeps do not hold up the UI thread; it ends
                // on its own once countdown reaches 0.
                new Thread(countdownTask).start();


            }
        }, 3600);

        // Both calls only post delayed steps, adding stars at 3700 to 4200 ms and removing them at
        // 9100 to 9600 ms on the same clock as the steps around them.
        showStars();
        hideStars();

        // The remaining six icons pop in 150 ms apart, from 3750 to 4500 ms, in the order
        // appIcon5, 7, 8, 6, 4, 3.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                appIcon5.startAnimation(bagAnim);
                appIcon5.setVisibility(View.VISIBLE);


            }
        }, 3750);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                appIcon7.startAnimation(bagAnim);
                appIcon7.setVisibility(View.VISIBLE);


            }
        }, 3900);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                appIcon8.startAnimation(bagAnim);
                appIcon8.setVisibility(View.VISIBLE);


            }
        }, 4050);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                appIcon6.startAnimation(bagAnim);
                appIcon6.setVisibility(View.VISIBLE);


            }
        }, 4200);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                appIcon4.startAnimation(bagAnim);
                appIcon4.setVisibility(View.VISIBLE);


            }
        }, 4350);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
                appIcon3.startAnimation(bagAnim);
                appIcon3.setVisibility(View.VISIBLE);


            }
        }, 4500);


        // One Animation object is started on both the vacuum image and its layout, so the two move
        // with shared timing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation ansAnim = AnimationUtils.loadAnimation(context, R.anim.bottomtotop);
                vacuumImage.setVisibility(View.VISIBLE);
                vacuumLayout.setVisibility(View.VISIBLE);
                vacuumImage.startAnimation(ansAnim);
                vacuumLayout.startAnimation(ansAnim);

            }
        }, 4800);


        // At 6300 ms all seven icons start one shared shake Animation together, which replaces
        // each icon's grow animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
                appIcon3.startAnimation(bagAnim);
                appIcon4.startAnimation(bagAnim);
                appIcon6.startAnimation(bagAnim);
                appIcon8.startAnimation(bagAnim);
                appIcon2.startAnimation(bagAnim);
                appIcon5.startAnimation(bagAnim);
                appIcon7.startAnimation(bagAnim);
            }
        }, 6300);

        // At 7000 ms each icon's parent layout gets its own movement animation toward the bottom
        // and is then set INVISIBLE. Each layout plays its move and ends hidden, taking its icon
        // with it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Animation tranAnim = AnimationUtils.loadAnimation(context, R.anim.move_to_right_botm);
                Animation tranAnim1 = AnimationUtils.loadAnimation(context, R.anim.move_to_right_botm2);
                Animation tranAnim2 = AnimationUtils.loadAnimation(context, R.anim.move_to_right_botm3);
                Animation tranAnim3 = AnimationUtils.loadAnimation(context, R.anim.middle_bottom_anim);
                Animation tranAnim4 = AnimationUtils.loadAnimation(context, R.anim.left_move_botom);
                Animation tranAnim5 = AnimationUtils.loadAnimation(context, R.anim.left_move_botom2);
                Animation tranAnim6 = AnimationUtils.loadAnimation(context, R.anim.left_move_botom3);
                appIcon3Layout.startAnimation(tranAnim);
                appIcon4Layout.startAnimation(tranAnim1);
                appIcon6Layout.startAnimation(tranAnim2);
                appIcon8Layout.startAnimation(tranAnim3);
                appIcon2Layout.startAnimation(tranAnim4);
                appIcon5Layout.startAnimation(tranAnim5);
                appIcon7Layout.startAnimation(tranAnim6);
                appIcon3Layout.setVisibility(View.INVISIBLE);
                appIcon4Layout.setVisibility(View.INVISIBLE);
                appIcon6Layout.setVisibility(View.INVISIBLE);
                appIcon8Layout.setVisibility(View.INVISIBLE);
                appIcon2Layout.setVisibility(View.INVISIBLE);
                appIcon5Layout.setVisibility(View.INVISIBLE);
                appIcon7Layout.setVisibility(View.INVISIBLE);

            }
        }, 7000);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Stops the shake started at 3600 ms so the fly-up animation can take over; the
                // rocket then ends hidden.
                rocketImage.clearAnimation();
                Animation ansAnim = AnimationUtils.loadAnimation(context, R.anim.fromitspostoup);
                rocketImage.startAnimation(ansAnim);
                rocketImage.setVisibility(View.INVISIBLE);

            }
        }, 10300);
        // At 10900 ms the vacuum and its layout leave with one shared animation and end hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation ansAnim = AnimationUtils.loadAnimation(context, R.anim.topbottom);

                vacuumImage.setVisibility(View.INVISIBLE);
                vacuumImage.startAnimation(ansAnim);

                vacuumLayout.setVisibility(View.INVISIBLE);
                vacuumLayout.startAnimation(ansAnim);
            }
        }, 10900);

        // Result phase: the tick grows in at 11700 ms and the can-free panel slides in at 13500
        // ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Animation tickAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle_slow);
                tickLayout.setVisibility(View.VISIBLE);
                tickLayout.startAnimation(tickAnim);
            }
        }, 11700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Animation tickAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
                canFreeLayout.setVisibility(View.VISIBLE);
                canFreeLayout.startAnimation(tickAnim);

            }
        }, 13500);

        // Final step at 14500 ms. A loaded Facebook interstitial sends the user to
        // FacebookInterstitialActivity with the return flag set to 1, which makes that screen open
        // OptimizeActivity once the ad is dismissed; otherwise OptimizeActivity opens directly.
        // The AdMob interstitial loaded earlier is not checked here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BoosterUtils.facebookInterstitial!=null && BoosterUtils.facebookInterstitial.isAdLoaded()) {
                    Intent intent = new Intent(context, FacebookInterstitialActivity.class);
                    intent.putExtra(BoosterUtils.returnActivityFacebookStateKey, 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BoostScreen.this, OptimizeActivity.class);
                    startActivity(intent);
                }
                // Called right after startActivity so it sets the slide for this change; finish()
                // removes this screen, so back from the next screen does not return here.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        }, 14500);

    }

}
