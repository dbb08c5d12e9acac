/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file: an express ad, shown in a container or as an interstitial popup.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mSlot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private Dialog mDialog;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLACEHOLDER;
    }

    /** An AdInteractionListener also hears when the popup closes. */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Ignores the listener here; the real SDK reports download progress to it for ads that
     * download an app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The activity is ignored: the real SDK shows its dislike dialog there and passes on the
     * user's choice, while here the close mark answers at once.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    public View getExpressAdView() {
        if (mView == null) {
            int height = mSlot.expressHeight > 0 ? Placeholder.dp(mContext, mSlot.expressHeight)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            mView = Placeholder.create(mContext, height, v -> {
                if (mListener != null) {
                    mListener.onAdClicked(v, getInteractionType());
                }
            }, v -> close(), () -> {
                if (mListener != null) {
                    mListener.onAdShow(mView, getInteractionType());
                }
            });
        }
        return mView;
    }

    /** Answers on the main thread with the rendered view. */
    public void render() {
        // Always succeeds here, so onRenderFail is never called; the real SDK reports render
        // failures there.
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(getExpressAdView(), mSlot.expressWidth, mSlot.expressHeight);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        mDialog = Placeholder.dialog(activity, getExpressAdView());
        mDialog.setOnDismissListener(d -> {
            mDialog = null;
            if (mListener instanceof AdInteractionListener) {
                ((AdInteractionListener) mListener).onAdDismiss();
            }
        });
        mDialog.show();
    }

    /** The close mark: closes the popup, or in a container answers the dislike callback. */
    private void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (mDislikeCallback != null) {
            mDislikeCallback.onSelected(0, "不感兴趣");
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
