/*
 * Tests the settings screen. Its rows must open the feedback mail, the store page, more apps and
 * the about dialog, fall back to a toast when no mail app exists, and return home on the back row
 * and on system back. The ad test checks that the native and banner areas show with a network and
 * hide without one. clear() resets both static interstitial fields around each test.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clear() {
        BoosterUtils.facebookInterstitial = null;
        BoosterUtils.adMobInterstitial = null;
    }

    private Setting settings() {
        return Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class)).setup().get();
    }

    /**
     * Returns the intent started by this click, or null. getNextStartedActivity consumes the
     * intent, so each call sees only its own click.
     */
    private Intent click(Setting s, int id) {
        s.findViewById(id).performClick();
        return shadowOf(s).getNextStartedActivity();
    }

    private static void assertView(String url, Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse(url), i.getData());
    }

    @Test
    public void rowsOpenTheirTargets() {
        Setting s = settings();
        Intent mail = click(s, R.id.feedbackLay);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the feedback title followed by the device model and OS release, joined by
        // a hyphen inside square brackets.
        assertEquals(app.getString(R.string.feedbackTitle) + "[" + Build.MODEL + "-" + Build.VERSION.RELEASE + "]",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The rate row opens the store details page for the app's own package name.
        assertView("https://play.google.com/store/apps/details?id=" + app.getPackageName(), click(s, R.id.RateUslay));
        assertView(app.getString(R.string.moreAppsLink), click(s, R.id.MoreAppsLay));

        assertNull(click(s, R.id.aboutuslay));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.dialogButton).performClick();
        assertFalse(about.isShowing());

        // While activity checking is on, Robolectric throws ActivityNotFoundException for intents
        // that nothing resolves. The feedback row then records no intent and shows its toast.
        // Checking is turned off again so later clicks are recorded normally.
        shadowOf(app).checkActivities(true);
        assertNull(click(s, R.id.feedbackLay));
        assertEquals("Plz Install app for email", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        assertFalse(s.isFinishing());
        assertEquals(MainActivity.class.getName(), click(s, R.id.backlay).getComponent().getClassName());
        assertTrue(s.isFinishing());

        s = settings();
        // System back behaves like the back row: it starts MainActivity and finishes.
        s.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void adsShowOnlyWhenOnline() {
        Setting s = settings();
        // Drains the looper so posted ad work has run before the views are checked.
        shadowOf(getMainLooper()).idle();
        ViewGroup nativeAd = s.findViewById(R.id.native_ad_container);
        // Exactly one native ad view is inflated into the container, and it has a title.
        assertEquals(1, nativeAd.getChildCount());
        assertNotNull(nativeAd.getChildAt(0).findViewById(R.id.native_ad_title));
        assertEquals(View.GONE, s.findViewById(R.id.native_dummy_container).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.nativeContainerLay).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.bannerAdLay).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.banner_container).getVisibility());

        // No active network means offline. A new activity is built so that it reads this state
        // when it starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        s = settings();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, s.findViewById(R.id.bannerAdLay).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.nativeContainerLay).getVisibility());
    }
}
