/*
 * Robolectric tests for the ad areas of the result and boost screens. When online, each screen
 * must hold one banner AdView sized for a phone or a tablet, and the banner may show only after
 * the main looper runs. The result screen must also hold one inflated native ad. When offline,
 * every ad area must be hidden and left empty.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Checks the banner before and after the looper runs. Before idling, the placeholder must
     * still be visible and the container gone. This matches loadBannerAd, which adds the AdView at
     * once but swaps the two visibilities only in onAdLoaded.
     */
    private static void assertBannerLoads(Activity screen, int heightDp) {
        ViewGroup container = screen.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        float density = screen.getResources().getDisplayMetrics().density;
        // The expected pixel height is the dp size times the screen density, rounded. At xxhdpi
        // the density is 3, so the 50 dp phone banner must be 150 px high.
        assertEquals(Math.round(heightDp * density), banner.getLayoutParams().height);
        assertEquals(View.VISIBLE, shown(screen, R.id.dummy_banner_container));
        assertEquals(View.GONE, container.getVisibility());
        // Running the queued main-looper work delivers the load callback, which hides the
        // placeholder and shows the container.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, shown(screen, R.id.dummy_banner_container));
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void resultScreenOnlineLoadsPhoneBannerAndNativeAd() {
        OptimizeActivity screen = Robolectric.buildActivity(OptimizeActivity.class).create().get();
        assertEquals(View.VISIBLE, shown(screen, R.id.bannerAdLay));
        assertEquals(View.VISIBLE, shown(screen, R.id.nativeContainerLay));
        assertBannerLoads(screen, 50);

        // assertBannerLoads has already idled the looper, so the native ad's load callback has run
        // as well.
        assertEquals(View.GONE, shown(screen, R.id.native_dummy_container));
        ViewGroup nativeAd = screen.findViewById(R.id.native_ad_container);
        assertEquals(1, nativeAd.getChildCount());
        // The loaded ad's texts must all be empty and it must have no call to action. The button
        // is then INVISIBLE rather than GONE, as inflateNativeAd sets it.
        for (int id : new int[] {R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_social_context,
                R.id.native_ad_sponsored_label}) {
            assertEquals("", ((TextView) nativeAd.findViewById(id)).getText().toString());
        }
        assertEquals(View.INVISIBLE, nativeAd.findViewById(R.id.native_ad_call_to_action).getVisibility());
        ViewGroup adChoices = nativeAd.findViewById(R.id.ad_choices_container);
        // There must be exactly one options view, because inflateNativeAd clears the choices
        // container before adding one.
        assertEquals(1, adChoices.getChildCount());
        assertTrue(adChoices.getChildAt(0) instanceof AdOptionsView);
    }

    /**
     * The sw600dp qualifier selects tablet resources, so the boost screen's banner must be 90 dp
     * high.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGetsNinetyDpBanner() {
        assertBannerLoads(Robolectric.buildActivity(BoostScreen.class).create().get(), 90);
    }

    @Test
    public void offlineHidesEveryAdArea() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network makes isNetworkConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OptimizeActivity screen = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        assertEquals(View.GONE, shown(screen, R.id.bannerAdLay));
        assertEquals(View.GONE, shown(screen, R.id.nativeContainerLay));
        // With no child in either container, no ad view was added at all, rather than added and
        // hidden.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.native_ad_container)).getChildCount());
    }
}
