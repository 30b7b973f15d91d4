/*
 * Robolectric tests that walk the boost flow screen by screen: the RAM scan screen, the boost
 * countdown screen, the Facebook and AdMob interstitial screens and the result screen. Each test
 * seeds the static state in BoosterUtils and starts a screen. It then moves the main looper clock
 * to exact millisecond marks, checking what must not have happened just before each deadline and
 * what must have happened at it, and which screen is started next. Conditions that also need real
 * time are polled with await.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BoostFlowTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * This runs both before and after each test because these BoosterUtils fields are static. Junk
     * apps, loaded interstitials or a session count left by one test would otherwise change what
     * the next screen shows or opens.
     */
    @Before
    @After
    public void clearStatics() {
        BoosterUtils.junkApps.clear();
        BoosterUtils.facebookInterstitial = null;
        BoosterUtils.adMobInterstitial = null;
        BoosterUtils.sessionCount = 0;
        BoosterUtils.freeableMemory = 0;
    }

    // Frames are paused and the clock moves in steps shorter than a frame, so each task runs on time.
    private static void at(long t0, long ms) {
        // Advances looper time in steps of at most 10 ms and stops exactly at t0 + ms. For
        // example, at(t0, 25) called at t0 idles for 10, 10 and then 5 ms. Because it never
        // overshoots, checks at 3999 and at 4000 can tell the two sides of a deadline apart.
        while (SystemClock.uptimeMillis() < t0 + ms) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, t0 + ms - SystemClock.uptimeMillis())));
        }
    }

    /**
     * Moves looper time 20 ms past the current moment, which is enough to deliver callbacks that
     * are already queued, such as an ad's load result.
     */
    private static void step() {
        at(SystemClock.uptimeMillis(), 20);
    }

    /**
     * Each round sleeps 20 ms of wall-clock time and then advances the looper 20 ms. After 10
     * seconds of wall-clock time the final assert turns a condition that never became true into a
     * test failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            step();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Appends to the shared junkApps list. Each caller passes its own color, giving each app a
     * distinct ColorDrawable, so assertSame can match an icon to the view that shows it.
     */
    private static void junkApp(String label, int pss, int color, boolean selected) {
        RunningAppInfo info = new RunningAppInfo();
        info.setLabel(label);
        info.setPss(pss);
        info.setIcon(new ColorDrawable(color));
        info.setSelected(selected);
        BoosterUtils.junkApps.add(info);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a new start. The
     * source screen must be finishing as well, and the intent is returned so that extras can be
     * read.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return intent;
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null when
     * none does.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The timeline is as follows. The freeable figure lies between 400 and 800 MB and shows at
     * once. The list and boost button stay hidden until 4000 ms, and by 4100 ms the list holds one
     * row per junk app. The percentage then counts to 100%, and one second later it gives way to
     * the figure.
     */
    @Test
    public void scanScreenCountsToFullFlipsToFigureAndListsJunkApps() throws Exception {
        junkApp("Maps", 2048, 0xff0000ff, true);
        junkApp("Mail", 512, 0xff00ff00, false);
        long t0 = SystemClock.uptimeMillis();
        ActivityController<RamActivity> controller = Robolectric.buildActivity(RamActivity.class).setup();
        RamActivity ram = controller.get();
        View root = ram.getWindow().getDecorView();
        int mb = BoosterUtils.freeableMemory;
        assertTrue(mb >= 400 && mb <= 800);
        assertEquals("" + mb, text(root, R.id.ram_used_by_apps));
        at(t0, 3999);
        ListView list = ram.findViewById(R.id.lv_apps);
        assertEquals(0, list.getChildCount());
        assertNotEquals(View.VISIBLE, shown(ram, R.id.BoostBtn));
        at(t0, 4000);
        assertEquals(View.VISIBLE, shown(ram, R.id.BoostBtn));
        at(t0, 4100);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            RunningAppInfo app = BoosterUtils.junkApps.get(i);
            View row = list.getChildAt(i);
            assertEquals(app.getLabel(), text(row, R.id.textView5));
            assertEquals(BoosterUtils.formatBytes(app.getPss()), text(row, R.id.sizeTxt));
            assertSame(app.getIcon(), row.findViewById(R.id.imageView2).getBackground());
            assertEquals(app.isSelected(), ((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
        }
        // Clicking row 1 must flip the unselected Mail entry to selected, both in the shared list
        // and in the row's checkbox.
        list.performItemClick(list.getChildAt(1), 1, 0);
        at(t0, 4200);
        assertTrue(BoosterUtils.junkApps.get(1).isSelected());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());

        await(() -> text(root, R.id.ramPercentageTxt).equals("100%"));
        assertEquals(View.VISIBLE, shown(ram, R.id.textView8));
        // Accepts "512MB/1.5GB" or "1,5GB/3GB", since DecimalFormat in formatSizeParts uses the
        // default locale's decimal separator.
        assertTrue(text(root, R.id.textView8).matches("[\\d.,]+[MG]B/[\\d.,]+[MG]B"));
        assertEquals(View.VISIBLE, shown(ram, R.id.running_apps_count_label));
        assertEquals("Running Apps : 2", text(root, R.id.running_apps_count_label));
        at(SystemClock.uptimeMillis(), 1000);
        assertEquals(View.GONE, shown(ram, R.id.ramPercentageTxt));
        assertEquals(View.VISIBLE, shown(ram, R.id.ram_used_by_apps));

        at(t0, 7000);
        assertEquals(View.VISIBLE, shown(ram, R.id.rightCurve));
        // once the screen is gone the curves stop
        controller.pause().stop().destroy();
        // Setting the curves to INVISIBLE after destroy means that any later animation step would
        // show up as a changed visibility at 11000 ms.
        int[] curves = {R.id.leftCurve, R.id.middleCurve, R.id.rightCurve, R.id.secondLeftCurv, R.id.secondRightCurve};
        for (int id : curves) {
            ram.findViewById(id).setVisibility(View.INVISIBLE);
        }
        at(t0, 11000);
        for (int id : curves) {
            assertEquals(View.INVISIBLE, shown(ram, id));
        }
    }

    @Test
    public void boostButtonStoresTimeAndOpensBoostScreenWhileBackGoesHome() throws Exception {
        long t0 = SystemClock.uptimeMillis();
        // Three separate screens are used because each of the three exits finishes its screen.
        RamActivity boost = start(RamActivity.class, null), back = start(RamActivity.class, null),
                backRow = start(RamActivity.class, null);
        at(t0, 4000);
        long before = System.currentTimeMillis();
        boost.findViewById(R.id.BoostBtn).performClick();
        long stored = PreferenceManager.getDefaultSharedPreferences(boost).getLong(BoosterUtils.timeCheckKey, 0);
        // The stored timeCheckKey value must be the wall-clock time of the click, taken between
        // the two reads around it.
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        next(boost, BoostScreen.class);
        back.onBackPressed();
        next(back, MainActivity.class);
        backRow.findViewById(R.id.backlay).performClick();
        next(backRow, MainActivity.class);
        // The finished screens still count to 100%, and this waits for every counter to get there.
        for (RamActivity ram : new RamActivity[] {boost, back, backRow}) {
            await(() -> text(ram.getWindow().getDecorView(), R.id.ramPercentageTxt).equals("100%"));
        }
    }

    @Test
    public void boostScreenShowsIconsCountsDownIgnoresBackThenOpensResultOrFacebookAd() throws Exception {
        // Seven apps fill the seven icon slots. App 0 becomes the background of imageView2, and
        // apps 1 to 6 become the drawables of the six other image views, in the order of ids.
        for (int i = 0; i < 7; i++) {
            junkApp("App" + i, 100, 0xff000000 + i, false);
        }
        long t0 = SystemClock.uptimeMillis();
        BoostScreen screen = start(BoostScreen.class, null);
        assertSame(BoosterUtils.junkApps.get(0).getIcon(), screen.findViewById(R.id.imageView2).getBackground());
        int[] ids = {R.id.imageView5, R.id.imageView7, R.id.imageView8, R.id.imageView3, R.id.imageView4, R.id.imageView6};
        for (int i = 0; i < ids.length; i++) {
            assertSame(BoosterUtils.junkApps.get(i + 1).getIcon(), ((ImageView) screen.findViewById(ids[i])).getDrawable());
        }
        // Back is ignored during the countdown, so the screen must not start finishing.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        long started = System.currentTimeMillis();
        at(t0, 3600);
        View root = screen.getWindow().getDecorView();
        await(() -> text(root, R.id.freeAbleTxt).equals("0") && shown(screen, R.id.freeAbleTxt) == View.INVISIBLE
                && shown(screen, R.id.freeAbleTxtUnit) == View.INVISIBLE);
        // 99 steps of 20 ms from 100 down to 1 before the text hides
        assertTrue(System.currentTimeMillis() - started >= 1900);
        // The next screen must not start at 14499 ms and must start at exactly 14500 ms.
        at(t0, 14499);
        assertNull(shadowOf(screen).getNextStartedActivity());
        at(t0, 14500);
        next(screen, OptimizeActivity.class);

        // With a Facebook interstitial loaded and its callback delivered by step, the same
        // deadline must open the interstitial screen instead. It passes 1 under
        // returnActivityFacebookStateKey.
        BoosterUtils.loadFacebookInterstitial(app);
        step();
        long t1 = SystemClock.uptimeMillis();
        BoostScreen withAd = start(BoostScreen.class, null);
        at(t1, 14500);
        assertEquals(1, next(withAd, FacebookInterstitialActivity.class)
                .getIntExtra(BoosterUtils.returnActivityFacebookStateKey, 0));
        await(() -> text(withAd.getWindow().getDecorView(), R.id.freeAbleTxt).equals("0"));
    }

    @Test
    public void facebookInterstitialScreenShowsAdAfterTwoSecondsThenOpensResult() {
        BoosterUtils.loadFacebookInterstitial(app);
        step();
        Intent intent = new Intent(app, FacebookInterstitialActivity.class)
                .putExtra(BoosterUtils.returnActivityFacebookStateKey, 1);
        long t0 = SystemClock.uptimeMillis();
        ActivityController<FacebookInterstitialActivity> controller =
                Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup();
        FacebookInterstitialActivity screen = controller.get();
        step();
        // onAdLoaded of the screen's reload hid it already; the display must hide it too
        screen.findViewById(R.id.mainProgressLay).setVisibility(View.VISIBLE);
        // The ad must still be loaded just before 2000 ms. At 2000 ms it has been shown, which the
        // test sees as isAdLoaded turning false, and the progress layout must be gone even though
        // it was made visible again.
        at(t0, 1999);
        assertTrue(BoosterUtils.facebookInterstitial.isAdLoaded());
        assertNull(shadowOf(screen).getNextStartedActivity());
        at(t0, 2000);
        assertFalse(BoosterUtils.facebookInterstitial.isAdLoaded());
        assertEquals(View.GONE, shown(screen, R.id.mainProgressLay));
        next(screen, OptimizeActivity.class);

        BoosterUtils.loadFacebookInterstitial(app);
        step();
        assertTrue(BoosterUtils.facebookInterstitial.isAdLoaded());
        // Destroying a screen whose ad is loaded must leave that ad no longer loaded.
        controller.pause().stop().destroy();
        assertFalse(BoosterUtils.facebookInterstitial.isAdLoaded());

        // left within two seconds: the show step must not reach an ad loaded later
        BoosterUtils.loadFacebookInterstitial(app);
        step();
        long t1 = SystemClock.uptimeMillis();
        Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup().pause().stop().destroy();
        // This ad is loaded after the screen was destroyed. At 2500 ms it must still be loaded,
        // meaning no delayed show consumed it.
        BoosterUtils.loadFacebookInterstitial(app);
        at(t1, 2500);
        assertTrue(BoosterUtils.facebookInterstitial.isAdLoaded());

        // no ad: the screen goes straight on
        BoosterUtils.facebookInterstitial = null;
        next(start(FacebookInterstitialActivity.class, intent), OptimizeActivity.class);
    }

    @Test
    public void adMobInterstitialScreenShowsAdAndOpensResultWhenClosed() {
        BoosterUtils.loadAdMobInterstitial(app);
        step();
        // step lets the AdMob load finish. Creating the screen must then show the ad, which the
        // test sees as isLoaded turning false. The result screen opens only after another step
        // delivers the close.
        assertTrue(BoosterUtils.adMobInterstitial.isLoaded());
        Intent intent = new Intent(app, InterstitialAdsActivity.class).putExtra(BoosterUtils.returnActivityStateKey, 1);
        InterstitialAdsActivity screen = Robolectric.buildActivity(InterstitialAdsActivity.class, intent).create().get();
        assertFalse(BoosterUtils.adMobInterstitial.isLoaded());
        assertNull(shadowOf(screen).getNextStartedActivity());
        step();
        next(screen, OptimizeActivity.class);

        // A null AdMob interstitial makes create alone start the result screen.
        BoosterUtils.adMobInterstitial = null;
        next(Robolectric.buildActivity(InterstitialAdsActivity.class, intent).create().get(), OptimizeActivity.class);
    }

    @Test
    public void resultScreenAnimatesAndOffersRateFeedbackAndExitDialog() {
        // A session count of 1 selects the already-boosted text, and the last lines check that 0
        // selects the booster text.
        BoosterUtils.sessionCount = 1;
        long t0 = SystemClock.uptimeMillis();
        OptimizeActivity screen = start(OptimizeActivity.class, null);
        View root = screen.getWindow().getDecorView();
        assertEquals(screen.getString(R.string.alreadyBoosted), text(root, R.id.cooledText));
        ImageView tick = screen.findViewById(R.id.snowImg);
        assertEquals(R.drawable.tick, shadowOf(tick.getDrawable()).getCreatedFromResId());
        at(t0, 800);
        assertNotNull(tick.getAnimation());
        // The rating stars, the hand and the rate button must appear at 2500 ms and not at 2499
        // ms.
        at(t0, 2499);
        assertNotEquals(View.VISIBLE, shown(screen, R.id.rateUsBtn));
        at(t0, 2500);
        int[] shownIds = {R.id.emptyStart1, R.id.emptyStart2, R.id.emptyStart3, R.id.emptyStart4, R.id.emptyStart5,
                R.id.fillStart1, R.id.fillStart2, R.id.fillStart3, R.id.fillStart4, R.id.fillStart5,
                R.id.rateDialogHand, R.id.rateUsBtn};
        for (int id : shownIds) {
            assertEquals(View.VISIBLE, shown(screen, id));
        }

        screen.findViewById(R.id.rateUsBtn).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(screen.getString(R.string.rateUsLink)), rate.getData());
        byText(root, screen.getString(R.string.feedback)).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback subject is the title followed by the device model and release in brackets,
        // for example "Title[Pixel-14]".
        assertEquals(screen.getString(R.string.feedbackTitle) + "[" + Build.MODEL + "-" + Build.VERSION.RELEASE + "]",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        screen.onBackPressed();
        Dialog onBack = ShadowDialog.getLatestDialog();
        assertTrue(onBack.isShowing());
        assertNotNull(onBack.findViewById(R.id.notnowlay));
        onBack.dismiss();
        // The back button must open a new exit dialog rather than reuse the one that back press
        // showed.
        byText(root, screen.getString(R.string.back)).performClick();
        Dialog onButton = ShadowDialog.getLatestDialog();
        assertNotSame(onBack, onButton);
        assertTrue(onButton.isShowing());
        assertNotNull(onButton.findViewById(R.id.notnowlay));

        BoosterUtils.sessionCount = 0;
        assertEquals(screen.getString(R.string.booster),
                text(start(OptimizeActivity.class, null).getWindow().getDecorView(), R.id.cooledText));
    }
}
