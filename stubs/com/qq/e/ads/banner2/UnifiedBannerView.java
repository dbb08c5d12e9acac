/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: a banner, itself the placeholder view; exposed once loaded and on screen.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UnifiedBannerADListener mListener;
    private boolean mLoaded = false;

    /**
     * posId is ignored here; the real SDK loads the ad of that placement id.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
        Placeholder.fill(this, v -> {
            if (mListener != null) {
                mListener.onADClicked();
            }
        }, v -> {
            if (mListener != null) {
                mListener.onADClosed();
            }
        }, this::expose);
    }

    /** Answers on the main thread; a view already on screen is exposed at once. */
    public void loadAD() {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            AdError error = Placeholder.notInitialized();
            if (error != null) {
                mListener.onNoAD(error);
                return;
            }
            mLoaded = true;
            mListener.onADReceive();
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    private void expose() {
        if (mLoaded && mListener != null) {
            mListener.onADExposure();
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
