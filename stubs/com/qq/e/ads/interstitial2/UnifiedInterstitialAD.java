/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: an interstitial, shown as a popup; the full screen form shows the same popup.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UnifiedInterstitialADListener mListener;
    private VideoOption mVideoOption;
    private Dialog mDialog;

    /**
     * posId is ignored here; the real SDK loads the ad of that placement id.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    /**
     * Stored but read by nothing here; the real SDK applies it to video ads.
     */
    public void setVideoOption(VideoOption option) {
        mVideoOption = option;
    }

    /** Answers on the main thread. */
    public void loadAD() {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            AdError error = Placeholder.notInitialized();
            if (error != null) {
                mListener.onNoAD(error);
            } else {
                mListener.onADReceive();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void showAsPopupWindow(Activity activity) {
        FrameLayout view = Placeholder.fill(new FrameLayout(activity), v -> {
            if (mListener != null) {
                mListener.onADClicked();
            }
        }, v -> close(), () -> {
            if (mListener != null) {
                mListener.onADOpened();
                mListener.onADExposure();
            }
        });
        mDialog = Placeholder.dialog(activity, view);
        mDialog.setOnDismissListener(d -> {
            mDialog = null;
            if (mListener != null) {
                mListener.onADClosed();
            }
        });
        mDialog.show();
    }

    public void showFullScreenAD(Activity activity) {
        showAsPopupWindow(activity);
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        close();
    }
}
