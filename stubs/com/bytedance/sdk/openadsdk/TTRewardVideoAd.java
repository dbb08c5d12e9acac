/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file: a reward video, a popup whose "video" plays for VIDEO_MS; the reward is verified
 * when it completes, and the close mark ends it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTRewardVideoAd {
    static final long VIDEO_MS = 3000;

    private final AdSlot mSlot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener mListener;
    private Dialog mDialog;
    private boolean mCompleted = false;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLACEHOLDER;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Ignores the listener here; the real SDK reports download progress to it for ads that
     * download an app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        View view = Placeholder.create(activity, Placeholder.dp(activity, 480), v -> {
            if (mListener != null) {
                mListener.onAdVideoBarClick();
            }
        }, v -> mDialog.dismiss(), () -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
            mHandler.postDelayed(this::complete, VIDEO_MS);
        });
        mDialog = Placeholder.dialog(activity, view);
        mDialog.setOnDismissListener(d -> {
            mHandler.removeCallbacksAndMessages(null);
            if (mListener != null) {
                if (!mCompleted) {
                    mListener.onSkippedVideo();
                }
                mListener.onAdClose();
            }
        });
        mDialog.show();
    }

    private void complete() {
        mCompleted = true;
        if (mListener != null) {
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, mSlot.rewardAmount, mSlot.rewardName);
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * Never called here, as no video plays; the real SDK calls it when playback fails.
         */
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
