/*
 * Checks the GDT reward video, interstitial, full-screen video and native express ads. After a
 * no-ad error, a close() or a user dismissal, the next load must build a new request object. An
 * interstitial close must also drop both the loaded ad and any show still waiting for it. Each
 * test initialises the GDT SDK, builds a fresh activity and triggers errors through the ads' own
 * listener classes.
 */
package com.obmevel.android.p1.ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdtAdTest {

    /**
     * One shared error, code 5004, is fed to every listener's failure callback.
     */
    private static final AdError NO_AD = new AdError(5004, "no ad");

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The SDK is set up with the application before the activity exists, so the ads built
        // later find it initialised.
        GDTADManager.getInstance().initWith(RuntimeEnvironment.getApplication(), "g1");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Non-null and not the same object means the load replaced the earlier request.
     */
    private static void assertNewRequest(Object before, Object after) {
        assertNotNull(after);
        assertNotSame(before, after);
    }

    @Test
    public void afterNoAdTheNextLoadRequestsAgain() {
        GdtRewardVideoAd reward = new GdtRewardVideoAd(activity);
        reward.setSlotId("p");
        reward.load();
        Object request = reward.mRewardVideoAD;
        // The reward listener reports failure through onError; the other listeners report it
        // through onNoAD.
        reward.new RewardVideoListener().onError(NO_AD);
        reward.load();
        assertNewRequest(request, reward.mRewardVideoAD);

        GdtInterstitialAd interstitial = new GdtInterstitialAd(activity);
        interstitial.setSlotId("p");
        interstitial.load();
        request = interstitial.mUnifiedInterstitialAD;
        interstitial.new InterstitialAdListener().onNoAD(NO_AD);
        interstitial.load();
        assertNewRequest(request, interstitial.mUnifiedInterstitialAD);

        GdtFullScreenVideoAd fullScreen = new GdtFullScreenVideoAd(activity);
        fullScreen.setSlotId("p");
        fullScreen.load();
        request = fullScreen.mUnifiedInterstitialAD;
        fullScreen.new FullScreenVideoAdListener().onNoAD(NO_AD);
        fullScreen.load();
        assertNewRequest(request, fullScreen.mUnifiedInterstitialAD);

        GdtNativeExpressAd nativeAd = new GdtNativeExpressAd(activity);
        nativeAd.setSlotId("p");
        nativeAd.load(1);
        request = nativeAd.mNativeExpressAD;
        nativeAd.new NativeExpressListener().onNoAD(NO_AD);
        nativeAd.load(1);
        assertNewRequest(request, nativeAd.mNativeExpressAD);
        // close() too lets the next load request new ads.
        request = nativeAd.mNativeExpressAD;
        nativeAd.close();
        nativeAd.load(1);
        assertNewRequest(request, nativeAd.mNativeExpressAD);
    }

    @Test
    public void anAdClosedByTheUserIsNotReusedByTheNextLoad() {
        GdtFullScreenVideoAd fullScreen = new GdtFullScreenVideoAd(activity);
        fullScreen.setSlotId("p");
        fullScreen.load();
        fullScreen.show();
        idle();
        Object shown = fullScreen.mUnifiedInterstitialAD;
        // Dismissing the shown dialog follows the same path as the user closing the ad.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        fullScreen.load();
        assertNewRequest(shown, fullScreen.mUnifiedInterstitialAD);

        GdtInterstitialAd interstitial = new GdtInterstitialAd(activity);
        interstitial.setSlotId("p");
        interstitial.load();
        interstitial.show();
        idle();
        shown = interstitial.mUnifiedInterstitialAD;
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        interstitial.load();
        assertNewRequest(shown, interstitial.mUnifiedInterstitialAD);

        GdtRewardVideoAd reward = new GdtRewardVideoAd(activity);
        reward.setSlotId("p");
        reward.load();
        reward.show();
        idle();
        shown = reward.mRewardVideoAD;
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        reward.load();
        assertNewRequest(shown, reward.mRewardVideoAD);
    }

    @Test
    public void interstitialCloseForgetsTheLoadedAdAndThePendingShow() {
        GdtInterstitialAd ad = new GdtInterstitialAd(activity);
        ad.setSlotId("p");
        ad.load();
        // show() right after load() waits for the ad; idling lets the load finish and the pending
        // show put up the first dialog.
        ad.show();
        idle();
        // getShownDialogs counts every dialog shown in this test, so later counts are totals, not
        // what is on screen now.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The show asked for before the first ad came does not pop up the next one.
        ad.close();
        ad.load();
        idle();
        // Still 1: the load after close() popped up nothing on its own.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A show right after a new load waits for the new ad.
        ad.close();
        ad.load();
        ad.show();
        // Still 1 before idling: the new ad has not arrived, so the show is pending.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        idle();
        // Idling delivers the new ad, and the pending show puts up the second dialog, so the total
        // becomes 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
