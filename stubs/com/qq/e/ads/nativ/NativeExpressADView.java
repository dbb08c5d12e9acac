/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: one native express ad, itself the placeholder view; exposed when on screen.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.ads.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NativeExpressAD.NativeExpressADListener mListener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mListener = listener;
        Placeholder.fill(this, v -> {
            if (mListener != null) {
                mListener.onADClicked(this);
            }
        }, v -> {
            if (mListener != null) {
                mListener.onADClosed(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onADExposure(this);
            }
        });
    }

    /** Answers on the main thread. */
    public void render() {
        // Always succeeds here, so onRenderFail is never called; the real SDK reports render
        // failures there.
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(this);
            }
        });
    }

    public void setAdSize(ADSize size) {
        if (size != null && size.height > 0) {
            setMinimumHeight(Placeholder.dp(getContext(), size.height));
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
