/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file: a splash ad. Once on screen it shows for SHOW_MS and then reports its time over;
 * the close mark skips it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {
    static final long SHOW_MS = 3000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private AdInteractionListener mListener;
    private boolean mEnded = false;

    TTSplashAd(Context context) {
        mContext = context;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLACEHOLDER;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Ignores the listener here; the real SDK reports download progress to it for ads that
     * download an app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        if (mView == null) {
            mView = Placeholder.create(mContext, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (mListener != null && !mEnded) {
                    mListener.onAdClicked(v, getInteractionType());
                }
            }, v -> end(false), () -> {
                if (mListener != null && !mEnded) {
                    mListener.onAdShow(mView, getInteractionType());
                    mHandler.postDelayed(() -> end(true), SHOW_MS);
                }
            });
        }
        return mView;
    }

    private void end(boolean timeOver) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mListener != null) {
            if (timeOver) {
                mListener.onAdTimeOver();
            } else {
                mListener.onAdSkip();
            }
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
