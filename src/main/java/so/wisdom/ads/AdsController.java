/*
 * Wraps the AdxApiImpl ad SDK for splash, interstitial and native express ads. It logs each SDK
 * event through CleanLog and records requests, load results, shows, clicks and closes through
 * UmengStats. init starts the SDK once for the shared instance. Each load method creates a fresh
 * ad object and turns its OnAdEventListener events into calls on the caller's optional listener.
 * The only shared state is the cached interstitial: loadInterstitial stores an ad once it loads,
 * showInterstitial shows it and requests a replacement, and that ad's close event clears it.
 * Exceptions raised while setting up a request are caught and printed, not passed to the caller.
 */
package so.wisdom.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.AdxApiImpl;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.UmengStats;

public class AdsController {

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call.
     */
    private static final class SingletonHolder {
        private final static AdsController instance = new AdsController();
    }

    public static AdsController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set after the first attempt whether or not the SDK init succeeded, so the SDK setup runs at
     * most once.
     */
    private boolean initialized = false;

    public void init(Context context, String channel) {

        CleanLog.debug("AdsController", "init...");
        if (initialized) {
            CleanLog.debug("AdsController", "is init, return");
            return;
        }

        try {
            CleanLog.info("AdsController", "init adx channel:" + channel);
            AdxApiImpl.getInstance().init(context, "YOUR_ADX_APP_KEY", channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached even when the SDK init threw, so later calls return early and a failed init is
        // not retried.
        initialized = true;

    }


    /**
     * Creates a new splash ad bound to activity and adContainer, maps each SDK event to a call on
     * listener, then starts loading. If listener is null, events are only logged and recorded.
     * Stats use the fixed labels "plug_flash" and "scene_flash" alongside slotId.
     */
    public void loadSplashAd(final Activity activity, ViewGroup adContainer, final String slotId, final AdListener listener) {


        try {
            // The request is recorded before the SDK object is created, so it is counted even if
            // creating or loading the ad throws.
            UmengStats.getInstance().onAdRequest(activity, slotId, "plug_flash", "scene_flash");

            final SplashAd splashAd = AdxApiImpl.getInstance().getSplashAd(activity);
            splashAd.setSlotId(slotId);
            splashAd.setContainerView(adContainer);
            splashAd.setOnAdEventListener(new OnAdEventListener() {
                // onError and onAdNoShow both report onAdFailed, while onLoadFail reports
                // onLoadFailed, so the listener sees two distinct failure calls.
                @Override
                public void onError(Exception e) {
                    CleanLog.debug("AdsController", "requestSplashAd onError:" + e.getMessage());
                    //无广告
                    if (listener == null) {
                        return;
                    }
                    listener.onAdFailed();
                }

                // The close is recorded before the null check, so it is counted even without a
                // listener, and is then forwarded as onAdDismissed.
                @Override
                public void onClosed() {
                    UmengStats.getInstance().onAdClose(activity, slotId, "plug_flash", "scene_flash");
                    CleanLog.debug("AdsController", "requestSplashAd onClosed");
                    if (listener == null) {
                        return;
                    }
                    listener.onAdDismissed();
                }

                @Override
                public void toLoad(String source, String posId) {
                    CleanLog.debug("AdsController", "requestSplashAd toLoad:" + source + " , " + posId);
                    //请求
                    if (listener == null) {
                        return;
                    }
                    listener.onAdLoaded();
                }

                // Both toLoad and a successful load report onAdLoaded, so one request can reach
                // the listener twice.
                @Override
                public void onLoadSuccess(String source, String posId, String info) {
                    UmengStats.getInstance().onAdRequestSuccess(activity, slotId, "plug_flash", source, "scene_flash");
                    CleanLog.debug("AdsController", "requestSplashAd onLoadSuccess:" + source + " , " + posId + " , " + info);
                    //请求
                    if (listener == null) {
                        return;
                    }
                    listener.onAdLoaded();
                }

                @Override
                public void onLoadFail(String source, String posId, String reason) {
                    CleanLog.debug("AdsController", "requestSplashAd onLoadFail:" + source + " , " + posId + " , " + reason);
                    UmengStats.getInstance().onAdRequestFail(activity, slotId, "plug_flash", source, "scene_flash", reason);
                    //无广告
                    if (listener == null) {
                        return;
                    }
                    listener.onLoadFailed();
                }

                @Override
                public void onAdNoShow(String source, String posId, String reason) {
                    CleanLog.debug("AdsController", "requestSplashAd onAdNoShow:" + source + " , " + posId + " , " + reason);
                    //无广告
                    if (listener == null) {
                        return;
                    }
                    listener.onAdFailed();
                }

                // A completed show is recorded, then forwarded as onAdPresent.
                @Override
                public void onAdShowed(String source, String posId) {
                    UmengStats.getInstance().onAdShow(activity, slotId, "plug_flash", source, "scene_flash");
                    CleanLog.debug("AdsController", "requestSplashAd onAdShowed:" + source + " , " + posId);
                    //展示
                    if (listener == null) {
                        return;
                    }
                    listener.onAdPresent();
                }

                // Clicks are recorded, then forwarded as onAdClicked.
                @Override
                public void onAdClicked(String source, String posId) {
                    UmengStats.getInstance().onAdClick(activity, slotId, "plug_flash", source, "scene_flash");
                    CleanLog.debug("AdsController", "requestSplashAd onAdClicked:" + source + " , " + posId);
                    //点击
                    if (listener == null) {
                        return;
                    }
                    listener.onAdClicked();
                }

                // Forwarded as onSdkVersionSet without the version value, which is only logged.
                @Override
                public void setSDKVersion(String source, String sdkVersion) {
                    CleanLog.debug("AdsController", "requestSplashAd setSDKVersion:" + source + " , " + sdkVersion);
                    if (listener == null) {
                        return;
                    }
                    listener.onSdkVersionSet();
                }

                // Forwarded as onVideoCached; source and posId are only logged.
                @Override
                public void onAdVideoCached(String source, String posId) {
                    CleanLog.debug("AdsController", "requestSplashAd onAdVideoCached:" + source + " , " + posId);
                    if (listener == null) {
                        return;
                    }
                    listener.onVideoCached();
                }
            });
            // load() is the last step, after slot, container and listener are set, so the events
            // of this load reach the listener above.
            splashAd.load();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Written by loadInterstitial's success callback, cleared by the stored ad's close callback
     * and read by showInterstitial.
     */
    private InterstitialAd interstitialAd = null;  // if not null ,indicate interestital ad is cached.

    /**
     * Shows an interstitial for activity. A cached ad is shown at once; otherwise one is loaded
     * and shown when its load succeeds. Either way another load is then started to refill the
     * cache. checkTime is passed to each load, so when the interval is not due nothing is loaded,
     * and if no ad is cached nothing is shown.
     */
    public void showInterstitial(final Activity activity, final String slotId, final boolean checkTime, final String scene) {

        CleanLog.info("AdsController", "requestInterstitial...");
        try {

            // A missing or finishing activity ends the call before any load or show.
            if (activity == null || activity.isFinishing()) {
                CleanLog.info("AdsController", "requestInterstitial AD isFinishing");
                return;
            }
            if (interstitialAd == null) {
                // Slow path: this listener runs only after the ad has loaded, and loadInterstitial
                // stores it in interstitialAd before calling onLoadSuccess.
                loadInterstitial(activity, checkTime, slotId, scene, new AdLoadListener() {
                    @Override
                    public void onLoadSuccess() {
                        // interstitialAd normally holds the ad just stored, because
                        // loadInterstitial assigns it before it calls this listener.
                        if (interstitialAd != null) {
                            // The show time is saved in PrefsManager before show() is called.
                            PrefsManager.getInstance().setScanEndAdsShowTime(System.currentTimeMillis());
                            interstitialAd.show();
                        }
                        // Starts the next preload with no listener. If it succeeds it replaces
                        // interstitialAd, and the close check in loadInterstitial keeps that newer
                        // ad when the shown one closes.
                        loadInterstitial(activity, checkTime, slotId, scene, null);
                    }

                    // Load failures and show events need no action here, so when loading fails
                    // nothing is shown.
                    @Override
                    public void onLoadFailed() {

                    }

                    @Override
                    public void onAdShown() {

                    }
                });
            } else {
                // Fast path: the cached ad is shown without waiting and stays in interstitialAd
                // until its own close event clears it.
                if (interstitialAd != null) {
                    PrefsManager.getInstance().setScanEndAdsShowTime(System.currentTimeMillis());
                    interstitialAd.show();
                }
                // Requests a replacement right after showing; the replacement takes the cache slot
                // only once it has loaded.
                loadInterstitial(activity, checkTime, slotId, scene, null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests an interstitial and stores it in interstitialAd once it has loaded. listener may
     * be null. When checkTime is true and the interval is not due, it returns before requesting,
     * and listener is never called.
     */
    public void loadInterstitial(final Activity activity, boolean checkTime, final String slotId, final String scene, final AdLoadListener listener) {
        try {
            CleanLog.info("AdsController", "loadInterstitial AD ...");
            // With checkTime false the interval check is skipped and a request always starts; with
            // true, isScanEndAdsDue decides from the current time.
            if (checkTime && !PrefsManager.getInstance().isScanEndAdsDue(System.currentTimeMillis())) {
                CleanLog.info("AdsController", "requestInterstitial AD intervalTime");
                return;
            }

            // Requests are recorded with the "plug_native" label and the caller's scene.
            UmengStats.getInstance().onAdRequest(activity, slotId, "plug_native", scene);


            // A new SDK object per call; the listener below captures it as ad, so callbacks can
            // tell which load they belong to.
            final InterstitialAd ad = AdxApiImpl.getInstance().getInterstitialAd(activity);
            ad.setSlotId(slotId);

            ad.setOnAdEventListener(new OnAdEventListener() {
                // Errors are only logged; the listener is not told.
                @Override
                public void onError(Exception e) {
                    CleanLog.debug("AdsController", "loadInterstitial onError:" + e.getMessage());
                }

                @Override
                public void onClosed() {
                    CleanLog.debug("AdsController", "loadInterstitial onClosed");
                    UmengStats.getInstance().onAdClose(activity, slotId, "plug_native", scene);
                    // Clearing the cache makes the next showInterstitial load a fresh ad instead
                    // of showing the closed one; a preload stored since then stays.
                    if (interstitialAd == ad) {
                        interstitialAd = null;
                    }
                }

                // Load start, no-show, click, SDK version and video-cached events are only logged,
                // and clicks are also recorded; none of them reaches the listener.
                @Override
                public void toLoad(String source, String posId) {
                    CleanLog.debug("AdsController", "loadInterstitial toLoad:" + source + " , " + posId);

                }

                @Override
                public void onLoadSuccess(String source, String posId, String info) {
                    CleanLog.debug("AdsController", "loadInterstitial onLoadSuccess:" + source + " , " + posId + " , " + info);
                    UmengStats.getInstance().onAdRequestSuccess(activity, slotId, "plug_native", source, scene);
                    // Stored once loaded, so a later showInterstitial finds it and shows it
                    // without loading again; an ad still loading or failed is never stored.
                    interstitialAd = ad;

                    if (listener == null) {
                        return;
                    }
                    listener.onLoadSuccess();
                }

                // A failed load leaves interstitialAd unchanged, so an ad cached earlier stays
                // available.
                @Override
                public void onLoadFail(String source, String posId, String reason) {
                    CleanLog.debug("AdsController", "loadInterstitial onLoadFail:" + source + " , " + posId + " , " + reason);
                    UmengStats.getInstance().onAdRequestFail(activity, slotId, "plug_native", source, scene, reason);
                    if (listener == null) {
                        return;
                    }
                    listener.onLoadFailed();
                }

                @Override
                public void onAdNoShow(String source, String posId, String reason) {
                    CleanLog.debug("AdsController", "loadInterstitial onAdNoShow:" + source + " , " + posId + " , " + reason);

                }

                // Forwarded as onAdShown; with the null listener used for preloads, only the stats
                // are recorded.
                @Override
                public void onAdShowed(String source, String posId) {
                    CleanLog.debug("AdsController", "loadInterstitial onAdShowed:" + source + " , " + posId);
                    UmengStats.getInstance().onAdShow(activity, slotId, "plug_native", source, scene);
                    if (listener == null) {
                        return;
                    }
                    listener.onAdShown();
                }

                @Override
                public void onAdClicked(String source, String posId) {
                    CleanLog.debug("AdsController", "loadInterstitial onAdClicked:" + source + " , " + posId);
                    UmengStats.getInstance().onAdClick(activity, slotId, "plug_native", source, scene);

                }

                @Override
                public void setSDKVersion(String source, String sdkVersion) {
                    CleanLog.debug("AdsController", "loadInterstitial setSDKVersion:" + source + " , " + sdkVersion);
                }

                @Override
                public void onAdVideoCached(String source, String posId) {
                    CleanLog.debug("AdsController", "loadInterstitial onAdVideoCached:" + source + " , " + posId);
                }
            });

            // Loading starts only after the listener is attached, so the callbacks of this load go
            // to it.
            ad.load();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and shows a native express ad in container; listener may be null. The container
     * becomes visible when loading starts, succeeds or the ad shows, and is hidden when the ad
     * closes.
     */
    public void loadNativeExpressAd(final Activity activity, final ViewGroup container, final String slotId, final String scene, final AdLoadListener listener) {
        try {
            CleanLog.info("AdsController", "load and show native express AD ...");
            // Each call creates a separate native express ad; nothing is cached here, unlike
            // interstitials.
            final NativeExpressAd nativeExpressAd = AdxApiImpl.getInstance().getNativeExpressAd(activity);
            nativeExpressAd.setSlotId(slotId);

            // The SDK renders into container, and the callbacks below show and hide that same
            // container.
            nativeExpressAd.setContainerView(container);
            // The request is recorded after the ad object is created, under the "page_native"
            // label.
            UmengStats.getInstance().onAdRequest(activity, slotId, "page_native", scene);
            nativeExpressAd.setOnAdEventListener(new OnAdEventListener() {
                @Override
                public void onError(Exception e) {
                    CleanLog.debug("AdsController", "requestNative onError:" + e.getMessage());
                }

                @Override
                public void onClosed() {
                    CleanLog.debug("AdsController", "requestNative onClosed");
                    UmengStats.getInstance().onAdClose(activity, slotId, "page_native", scene);
                    // The hide is posted through runOnUiThread, so it runs on the UI thread
                    // whichever thread delivers the close. When activity is null the container is
                    // left as it is.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                container.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void toLoad(String source, String posId) {
                    CleanLog.debug("AdsController", "requestNative toLoad:" + source + " , " + posId);
                    // Visibility is set directly here and in the success and show callbacks; a
                    // null container is skipped.
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadSuccess(String source, String posId, String info) {
                    CleanLog.debug("AdsController", "requestNative onLoadSuccess:" + source + " , " + posId + " , " + info);
                    UmengStats.getInstance().onAdRequestSuccess(activity, slotId, "page_native", source, scene);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onLoadSuccess();
                }

                // Failures go to listener.onLoadFailed but leave the container's visibility as
                // earlier callbacks set it.
                @Override
                public void onLoadFail(String source, String posId, String reason) {
                    CleanLog.debug("AdsController", "requestNative onLoadFail:" + source + " , " + posId + " , " + reason);
                    UmengStats.getInstance().onAdRequestFail(activity, slotId, "page_native", source, scene, reason);
                    if (listener == null) {
                        return;
                    }
                    listener.onLoadFailed();
                }

                // No-show is only logged, so the container keeps its current visibility.
                @Override
                public void onAdNoShow(String source, String posId, String reason) {
                    CleanLog.debug("AdsController", "requestNative onAdNoShow:" + source + " , " + posId + " , " + reason);
                }

                @Override
                public void onAdShowed(String source, String posId) {
                    CleanLog.debug("AdsController", "requestNative onAdShowed:" + source + " , " + posId);
                    UmengStats.getInstance().onAdShow(activity, slotId, "page_native", source, scene);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }

                    if (listener == null) {
                        return;
                    }
                    listener.onAdShown();
                }

                // Clicks are recorded but not passed to the listener.
                @Override
                public void onAdClicked(String source, String posId) {
                    UmengStats.getInstance().onAdClick(activity, slotId, "page_native", source, scene);
                    CleanLog.debug("AdsController", "requestNative onAdClicked:" + source + " , " + posId);
                }

                @Override
                public void setSDKVersion(String source, String sdkVersion) {
                    CleanLog.debug("AdsController", "requestNative setSDKVersion:" + source + " , " + sdkVersion);
                }

                @Override
                public void onAdVideoCached(String source, String posId) {
                    CleanLog.debug("AdsController", "requestNative onAdVideoCached:" + source + " , " + posId);
                }
            });
            // show() is called right after load(1) instead of from onLoadSuccess; the argument 1
            // is passed through to the SDK.
            nativeExpressAd.load(1);
            nativeExpressAd.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
