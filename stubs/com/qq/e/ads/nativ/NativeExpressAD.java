/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: the native express request; it answers on the main thread with count placeholder
 * views.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.Placeholder;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context mContext;
    private final ADSize mSize;
    private final NativeExpressADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * posId is ignored here; the real SDK loads ads of that placement id.
     */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        mContext = context;
        mSize = size;
        mListener = listener;
    }

    public void loadAD(final int count) {
        mHandler.post(() -> {
            AdError error = Placeholder.notInitialized();
            if (error != null) {
                mListener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                NativeExpressADView view = new NativeExpressADView(mContext, mListener);
                view.setAdSize(mSize);
                views.add(view);
            }
            mListener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
