/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: a splash ad, put into the container on the main thread. Once on screen it counts
 * SHOW_MS down in ticks of TICK_MS and is then dismissed; the close mark or the skip view ends
 * it early.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    static final long SHOW_MS = 3000;
    static final long TICK_MS = 1000;
    /** How long a loaded ad stays valid. */
    static final long EXPIRE_MS = 30 * 60 * 1000;

    private final Activity mActivity;
    private final View mSkipView;
    private final SplashADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Extra facts of the ad; a placeholder has none, such as no click url. */
    private final Map<String, String> mExt = new HashMap<>();
    private long mLeftMs = -1;
    private boolean mEnded = false;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, posId, listener, fetchDelay);
    }

    /**
     * This stub ignores posId and fetchDelay, while in the GDT SDK posId names the ad slot and
     * fetchDelay bounds how long fetching may take.
     */
    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        mActivity = activity;
        mSkipView = skipView;
        mListener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        mHandler.post(() -> {
            AdError error = Placeholder.notInitialized();
            if (error != null) {
                mListener.onNoAD(error);
                return;
            }
            mListener.onADLoaded(System.currentTimeMillis() + EXPIRE_MS);
            FrameLayout view = Placeholder.fill(new FrameLayout(mActivity), v -> {
                if (!mEnded) {
                    mListener.onADClicked();
                }
            }, v -> end(), this::startCountdown);
            if (mSkipView != null) {
                mSkipView.setOnClickListener(v -> end());
            }
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mListener.onADPresent();
        });
    }

    public Map<String, String> getExt() {
        return mExt;
    }

    private void startCountdown() {
        if (mEnded || mLeftMs >= 0) {
            return;
        }
        mListener.onADExposure();
        mLeftMs = SHOW_MS;
        tick();
    }

    private void tick() {
        if (mLeftMs <= 0) {
            end();
            return;
        }
        mListener.onADTick(mLeftMs);
        mLeftMs -= TICK_MS;
        mHandler.postDelayed(this::tick, TICK_MS);
    }

    private void end() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        mHandler.removeCallbacksAndMessages(null);
        mListener.onADDismissed();
    }
}
