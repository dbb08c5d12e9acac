/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: a reward video, a popup whose "video" plays for VIDEO_MS; the reward comes when it
 * completes, and the close mark ends it.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    static final long VIDEO_MS = 3000;

    private final Context mContext;
    private final RewardVideoADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;

    /**
     * posId and volumeOn are ignored here; the real SDK loads that placement and plays its video
     * with sound on or off by volumeOn.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mContext = context;
        mListener = listener;
    }

    /** Answers on the main thread. */
    public void loadAD() {
        mHandler.post(() -> {
            AdError error = Placeholder.notInitialized();
            if (error != null) {
                mListener.onError(error);
                return;
            }
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    /** Shows over the activity the ad was made with. */
    public void showAD() {
        Activity activity = (Activity) mContext;
        FrameLayout view = Placeholder.fill(new FrameLayout(activity), v -> mListener.onADClick(),
                v -> mDialog.dismiss(), () -> {
                    mListener.onADShow();
                    mListener.onADExpose();
                    mHandler.postDelayed(() -> {
                        mListener.onVideoComplete();
                        mListener.onReward();
                    }, VIDEO_MS);
                });
        mDialog = Placeholder.dialog(activity, view);
        mDialog.setOnDismissListener(d -> {
            mHandler.removeCallbacksAndMessages(null);
            mListener.onADClose();
        });
        mDialog.show();
    }
}
