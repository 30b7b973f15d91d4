/*
 * Tests the launch flow. SplashNew sizes the installed packages, stores them in selectedApps
 * largest first, caches icons in the background, and reveals the agree controls once the intro
 * ends; agree opens home and the privacy text opens a web view that keeps links inside. The older
 * Splash screen scans running services, loads an interstitial and opens home after 5.2 s. The last
 * test checks that the application sets every font before any screen opens. Timing is driven by
 * at(), which moves the main looper to a fixed offset from the moment the screen was built.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clear() {
        BoosterUtils.selectedApps.clear();
        BoosterUtils.installedApps.clear();
        BoosterUtils.junkApps.clear();
        BoosterUtils.adMobInterstitial = null;
        BoosterUtils.facebookInterstitial = null;
        SplashNew.iconCache = null;
        Splash.runningAppList.clear();
        Splash.killableAppList.clear();
    }

    /**
     * Installs a fake package whose sourceDir points at a file of the given length, so its size
     * comes from that file. For example, 3 * 1048576 bytes is 3072 KB.
     */
    private void install(String pkg, long bytes) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(bytes);
        }
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    // intro 7.5 s + 200 ms reveal, plus a frame: Robolectric's clock also moves on animation frames
    private static final long SHOWN = 7750;
    /**
     * Uptime when the screen under test was built; the base that at() measures from.
     */
    private long start;

    /**
     * Idles the looper until the clock reaches start + ms, not now + ms. For example, with start
     * 1000 and now 1300, at(500) idles 200 ms.
     */
    private void at(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + ms - SystemClock.uptimeMillis()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Checks that the manifest's launcher is SplashNew and records start before setup, so the time
     * setup takes counts toward the timeline.
     */
    private SplashNew splash(long ms) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashNew.class.getName(), launch.getComponent().getClassName());
        start = SystemClock.uptimeMillis();
        SplashNew s = Robolectric.buildActivity(SplashNew.class, launch).setup().get();
        at(ms);
        return s;
    }

    @Test
    public void launchSortsAppsCachesIconsAndRevealsAgreeAfterIntro() throws Exception {
        install("com.ex.small", 5 * 1024);
        install("com.ex.big", 3 * 1048576);
        install("com.ex.mid", 1572864);
        // a package that throws while it is sized is skipped, and the scan still ends
        install("com.ex.broken", 1);
        // Clearing sourceDir on the installed copy is what makes sizing this package throw.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.ex.broken").applicationInfo.sourceDir = null;
        // Only com.ex.big gets a launcher activity and filter; the test then checks that its icon
        // is in the cache.
        ComponentName launcher = new ComponentName("com.ex.big", "com.ex.big.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Offline, so the banner area is expected to be GONE.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // 7499 ms is just before the 7.5 s intro ends: the list is already sorted, the agree
        // controls aren't yet visible and the loading image still shows.
        SplashNew s = splash(7499);
        List<String> apps = new ArrayList<>();
        for (RunningAppInfo a : BoosterUtils.selectedApps) {
            apps.add(a.getPackageName() + "=" + a.getSizeKb());
        }
        assertEquals(Arrays.asList("com.ex.big=3072.0", "com.ex.mid=1536.0", "com.ex.small=5.0"), apps);
        // Icons load off the main thread, so the test polls until all three are cached.
        waitFor(() -> SplashNew.iconCache != null && SplashNew.iconCache.size() == 3);
        assertNotNull(SplashNew.iconCache.get("com.ex.big"));
        assertEquals(View.GONE, s.findViewById(R.id.bannerAdLay).getVisibility());
        int[] revealed = {R.id.agreeTxt, R.id.privacyPolicyTxt, R.id.privacyButton};
        for (int id : revealed) {
            assertNotEquals(View.VISIBLE, s.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, s.findViewById(R.id.LoadingImg).getVisibility());
        at(SHOWN);
        for (int id : revealed) {
            assertEquals(View.VISIBLE, s.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, s.findViewById(R.id.LoadingImg).getVisibility());
    }

    @Test
    public void agreeOpensHomeAndFinishesSplash() {
        SplashNew s = splash(SHOWN);
        s.findViewById(R.id.privacyButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void privacyTextOpensPolicyThatKeepsLinksInside() {
        SplashNew s = splash(SHOWN);
        s.findViewById(R.id.privacyPolicyTxt).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(PrivacyWebView.class.getName(), next.getComponent().getClassName());
        assertFalse(s.isFinishing());

        // Builds the privacy page from the intent the splash started, so it gets the same extras.
        PrivacyWebView page = Robolectric.buildActivity(PrivacyWebView.class, next).setup().get();
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://privacy-policy.example/", shadow.getLastLoadedUrl());
        View progress = page.findViewById(R.id.webProg);
        assertEquals(View.VISIBLE, progress.getVisibility());
        String link = "https://privacy-policy.example/terms";
        // Returning true means the web view handles the link itself and loads it in place, instead
        // of passing it to another app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        // Once the page has finished loading, the progress view stops being visible.
        shadow.getWebViewClient().onPageFinished(web, link);
        assertNotEquals(View.VISIBLE, progress.getVisibility());
    }

    private static ActivityManager.RunningServiceInfo service(String process, int pid, int uid) {
        ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
        r.process = process;
        r.pid = pid;
        r.uid = uid;
        return r;
    }

    @Test
    public void oldSplashScansServicesLoadsAdMobAndOpensHome() throws Exception {
        install("com.ex.a", 1);
        install("com.ex.b", 1);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Four services: com.ex.a twice (pids 11 and 12), com.ex.b with pid 0, and a ":remote"
        // process of com.ex.a. Only the first com.ex.a entry and com.ex.b are expected in the
        // list.
        shadowOf(am).setServices(Arrays.asList(service("com.ex.a", 11, 0), service("com.ex.b", 0, 10050),
                service("com.ex.a", 12, 0), service("com.ex.a:remote", 13, 0)));

        start = SystemClock.uptimeMillis();
        Splash s = Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup().get();
        // The interstitial is already loaded when setup returns.
        assertTrue(BoosterUtils.adMobInterstitial.isLoaded());
        waitFor(() -> Splash.killableAppList.size() == 2);
        List<String> apps = new ArrayList<>();
        for (RunningAppInfo a : Splash.runningAppList) {
            apps.add(a.getPackageName() + "/" + a.getPid());
        }
        assertEquals(Arrays.asList("com.ex.a/11", "com.ex.b/0"), apps);
        assertEquals(Splash.runningAppList, Splash.killableAppList);

        // At 5199 ms nothing has started yet; at 5200 ms home starts and the splash finishes.
        at(5199);
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(s.isFinishing());
        at(5200);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void applicationSetsEveryFontBeforeScreensOpen() {
        // The application class must be AppAnaylatics, and all eight static typefaces must be set
        // before any activity is built.
        assertTrue(app instanceof AppAnaylatics);
        Typeface[] fonts = {AppAnaylatics.typeface, AppAnaylatics.mainTypeface, AppAnaylatics.titleTypeface,
                AppAnaylatics.dialogTypeface, AppAnaylatics.headingTypeface, AppAnaylatics.bodyTypeface,
                AppAnaylatics.primaryFont, AppAnaylatics.secondaryFont};
        for (Typeface font : fonts) {
            assertNotNull(font);
        }
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // assertSame requires that the heading text uses the very same instance that the
        // application holds.
        assertSame(AppAnaylatics.headingTypeface, ((TextView) setting.findViewById(R.id.textView8)).getTypeface());
    }
}
