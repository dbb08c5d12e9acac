/*
 * Checks that the CSJ interstitial, native express and reward video ads never reuse a finished
 * request. After a load error, and after the user dismisses a shown ad, the next load must leave a
 * new, non-null mTTAdNative. Each test starts from a fresh activity with CSJ initialised, and it
 * drives the ads' own listener classes directly.
 */
package com.obmevel.android.p1.ad.csj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsjAdTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Initialises the CSJ SDK for app id c1 before any ad object is built.
        CsjInit.init(activity, "c1");
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted load and show work finishes before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A different, non-null object shows that load built a new request instead of keeping the old
     * one.
     */
    private static void assertNewRequest(Object before, Object after) {
        assertNotNull(after);
        assertNotSame(before, after);
    }

    @Test
    public void afterAnErrorTheNextLoadRequestsAgain() {
        CsjInterstitialAd interstitial = new CsjInterstitialAd(activity);
        interstitial.setSlotId("p");
        interstitial.load();
        Object request = interstitial.mTTAdNative;
        // Calling the ad's own listener with error 20001 drives the same path as a failed load.
        interstitial.new LoadListener().onError(20001, "no ad");
        interstitial.load();
        assertNewRequest(request, interstitial.mTTAdNative);

        CsjNativeExpressAd nativeAd = new CsjNativeExpressAd(activity);
        nativeAd.setSlotId("p");
        nativeAd.load(1);
        request = nativeAd.mTTAdNative;
        nativeAd.new LoadListener().onError(20001, "no ad");
        nativeAd.load(1);
        assertNewRequest(request, nativeAd.mTTAdNative);

        CsjRewardVideoAd reward = new CsjRewardVideoAd(activity);
        reward.setSlotId("p");
        reward.load();
        request = reward.mTTAdNative;
        reward.new RewardLoadListener().onError(20001, "no ad");
        reward.load();
        assertNewRequest(request, reward.mTTAdNative);
    }

    @Test
    public void anAdClosedByTheUserIsNotReusedByTheNextLoad() {
        CsjInterstitialAd interstitial = new CsjInterstitialAd(activity);
        interstitial.setSlotId("p");
        interstitial.load();
        interstitial.show();
        // Idling first lets the show put up its dialog; dismissing that dialog then follows the
        // user's close path.
        idle();
        Object shown = interstitial.mTTAdNative;
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        interstitial.load();
        assertNewRequest(shown, interstitial.mTTAdNative);

        CsjRewardVideoAd reward = new CsjRewardVideoAd(activity);
        reward.setSlotId("p");
        reward.load();
        reward.show();
        idle();
        shown = reward.mTTAdNative;
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        reward.load();
        assertNewRequest(shown, reward.mTTAdNative);
    }
}
