/*
 * Tests the home screen (MainActivity) under Robolectric. They check the memory readout and the
 * progress wheel, the loading of selected apps into the junk and system lists, where the boost and
 * settings rows lead, the permission dialog, and the exit and rate dialog opened by back. The
 * activity and these tests share static state in BoosterUtils and SplashNew, so clear() resets it
 * before and after every test. Each test builds a fresh activity only after it has seeded that
 * state and the default preferences, because the screen reads them while it starts.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the activity reads. Tests write keys here with commit() before
     * they build the activity, so the values are on disk when it starts.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs both before and after each test. Static lists and counters outlive a single test, so
     * one test's apps, ads or paused frames would otherwise leak into the next.
     */
    @Before
    @After
    public void clear() {
        BoosterUtils.junkApps.clear();
        BoosterUtils.systemApps.clear();
        BoosterUtils.selectedApps.clear();
        BoosterUtils.installedApps.clear();
        BoosterUtils.facebookInterstitial = null;
        BoosterUtils.adMobInterstitial = null;
        BoosterUtils.sessionCount = 0;
        BoosterUtils.freeableMemory = 0;
        SplashNew.iconCache = null;
        // backOpensExitAndRateDialog pauses frames, so they are turned back on here.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Polls for up to 10 s. Each round sleeps 20 ms and then drains the main looper, so results
     * that background threads post to the main thread get run. The final assert fails the test if
     * the condition never became true before the deadline.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds the text the screen is expected to show from a size in MB. It switches to GB at 1024
     * and keeps at most two decimals, so 512 gives "512MB" and 3000 gives 3000/1024 = 2.9296875,
     * shown as "2.93GB".
     */
    private static String size(float mb) {
        DecimalFormat df = new DecimalFormat("##.##");
        return mb >= 1024 ? df.format(mb / 1024) + "GB" : df.format(mb) + "MB";
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in order, so the returned
     * activity is fully on screen.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @Test
    public void homeShowsMemoryAndLoadsApps() throws Exception {
        // Takes the first line of the host's /proc/meminfo (total memory in kB) and divides by
        // 1024 to get MB, so this test needs a host that has that file.
        long total = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1]) / 1024;
        // Available memory is set to 60% of the total, so 40% is used. For example, total 16001
        // gives avail 9600 by integer math and used 6401, and ceil(40.0025) makes the percent 41.
        long avail = total * 3 / 5;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Converts MB back to bytes, because availMem is in bytes.
        info.availMem = avail * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        int percent = (int) Math.ceil((total - avail) * 100f / total);
        // Only pkg.0 has a cached icon. The checks below expect that exact drawable for pkg.0 and
        // the default resource icon for every other app.
        Drawable cached = new ColorDrawable();
        SplashNew.iconCache = new HashMap<>();
        SplashNew.iconCache.put("pkg.0", cached);
        // Twelve apps are seeded, but the assertions expect exactly eleven in junkApps, pkg.0
        // through pkg.10, in order.
        for (int i = 0; i < 12; i++) {
            RunningAppInfo a = new RunningAppInfo();
            a.setPackageName("pkg." + i);
            a.setLabel("App " + i);
            BoosterUtils.selectedApps.add(a);
        }

        // Only create() runs here, so the controls can be checked as INVISIBLE before the rest of
        // the lifecycle reveals them.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create();
        MainActivity home = started.get();
        int[] controls = {R.id.memoryBoost, R.id.textView5, R.id.relativeLayout2, R.id.textView2};
        for (int id : controls) assertEquals(View.INVISIBLE, home.findViewById(id).getVisibility());
        started.start().postCreate(null).resume().visible();
        assertEquals(size(total - avail) + " Used/" + size(total) + " Total",
                ((TextView) home.findViewById(R.id.textView5)).getText().toString());
        ProgressBar wheel = home.findViewById(R.id.progressWheelRimMemory);
        TextView percentText = home.findViewById(R.id.textView3);
        // Moves the clock forward 400 ms so delayed work starts. The poll then waits until the
        // button is shown and both the wheel and the text have reached the percent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> home.findViewById(R.id.memoryBoost).getVisibility() == View.VISIBLE
                && wheel.getProgress() == percent && percentText.getText().toString().equals("" + percent));
        // Waits again and repeats the asserts, to show the wheel and the text stay at the percent
        // and don't keep moving past it.
        Thread.sleep(150);
        shadowOf(getMainLooper()).idle();
        assertEquals(percent, wheel.getProgress());
        assertEquals("" + percent, percentText.getText().toString());

        for (int id : controls) assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        assertEquals(11, BoosterUtils.junkApps.size());
        assertEquals(BoosterUtils.junkApps, BoosterUtils.systemApps);
        assertSame(cached, BoosterUtils.junkApps.get(0).getIcon());
        for (int i = 0; i < 11; i++) {
            RunningAppInfo a = BoosterUtils.junkApps.get(i);
            assertEquals("pkg." + i, a.getPackageName());
            assertEquals("App " + i, a.getLabel());
            // Icons after the first must come from R.drawable.icon, which is checked through the
            // shadow's record of the resource the drawable was made from.
            if (i > 0) assertEquals(R.drawable.icon, shadowOf(a.getIcon()).getCreatedFromResId());
        }
    }

    @Test
    public void boostStartsScanOrResultAndSettingsRowOpensSettings() {
        // With the permission flag already stored as false, boost skips the dialog and navigates
        // straight away.
        prefs.edit().putBoolean(BoosterUtils.permissionPrefKey, false).commit();
        MainActivity home = home();
        BoosterUtils.sessionCount = 5;
        home.findViewById(R.id.memoryBoost).performClick();
        assertEquals(RamActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Going to RamActivity resets sessionCount from 5 to 0.
        assertEquals(0, BoosterUtils.sessionCount);
        assertTrue(home.isFinishing());

        // A check time stored as "now" sends boost to OptimizeActivity instead. sessionCount goes
        // from 0 to 1 on that path.
        prefs.edit().putLong(BoosterUtils.timeCheckKey, System.currentTimeMillis()).commit();
        home = home();
        home.findViewById(R.id.memoryBoost).performClick();
        assertEquals(OptimizeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, BoosterUtils.sessionCount);
        assertTrue(home.isFinishing());

        home = home();
        home.findViewById(R.id.settingLay).performClick();
        assertEquals(Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * With no permission key stored, boost shows a dialog and starts nothing.
     */
    @Test
    public void firstBoostAsksPermission() {
        MainActivity home = home();
        home.findViewById(R.id.memoryBoost).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.findViewById(R.id.crossImg).performClick();
        assertFalse(dialog.isShowing());
        // Closing with the cross writes no key and shows no toast, so the next boost asks again.
        assertFalse(prefs.contains(BoosterUtils.permissionPrefKey));
        assertEquals(0, ShadowToast.shownToastCount());

        home.findViewById(R.id.memoryBoost).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.permissionBtn).performClick();
        assertFalse(dialog.isShowing());
        // The permission button stores false under the key, which is what the boost test above
        // relies on. It also shows a toast, but it still doesn't navigate.
        assertFalse(prefs.getBoolean(BoosterUtils.permissionPrefKey, true));
        assertEquals(app.getString(R.string.permissionGranted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOpensExitAndRateDialog() {
        // Frames stay paused for this whole test; clear() resumes them.
        ShadowChoreographer.setPaused(true);
        MainActivity home = home();
        int[] animated = {R.id.emptyStart1, R.id.emptyStart2, R.id.emptyStart3, R.id.emptyStart4, R.id.emptyStart5,
                R.id.fillStart1, R.id.fillStart2, R.id.fillStart3, R.id.fillStart4, R.id.fillStart5, R.id.rateDialogHand};
        Uri rate = Uri.parse(app.getString(R.string.rateUsLink));
        // Each pass presses back again to reopen the dialog and then clicks a different area.
        for (int area : new int[]{R.id.ratelay, R.id.StartLay, R.id.notnowlay}) {
            home.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            for (int id : animated) assertEquals(View.INVISIBLE, dialog.findViewById(id).getVisibility());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1799));
            // At 1799 ms after showing, the hand and the stars are still hidden.
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.rateDialogHand).getVisibility());
            // a frame of slack: handler posts wait behind the traversal barrier of the animated views
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(31));
            for (int id : animated) assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());

            // The dialog itself doesn't finish home; only the clicked area decides.
            assertFalse(home.isFinishing());
            dialog.findViewById(area).performClick();
            assertFalse(dialog.isShowing());
            Intent next = shadowOf(home).getNextStartedActivity();
            // "Not now" closes the app without starting anything. The other two areas open a VIEW
            // intent on the rate link instead.
            if (area == R.id.notnowlay) {
                assertNull(next);
                assertTrue(home.isFinishing());
            } else {
                assertNotNull(next);
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals(rate, next.getData());
            }
        }
    }
}
