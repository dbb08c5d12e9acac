/*
 * Holds one ad's activity, slot id and listener, and forwards each ad event to that listener on
 * the UI thread through UiUtils.runOnUiThread. Every callback checks the listener on the calling
 * thread, then reads it again inside the posted task, so a listener cleared in between gets
 * nothing. Most callbacks are synchronized on the instance; when one is called on the UI thread,
 * Activity.runOnUiThread runs the listener at once, still inside that lock. callbackOnClosed is
 * not synchronized and uses the mCallbackOnClosed flag so that onClosed reaches a listener only
 * once.
 */
package com.obmevel.android.p1.ad.common;

import android.app.Activity;

import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.common.async.Implementable;

public class BasicAd {

    public final String INVALID_POSID = "110";

    public final String TAG;
    public final Activity mActivity;
    /**
     * Stored by setSlotId; the callback methods take their own posId argument rather than reading
     * this field.
     */
    public String mPosId;
    public OnAdEventListener mOnAdEventListener;

    /**
     * Set by the first onClosed task to run; while it is true, later callbackOnClosed calls post
     * tasks that do nothing.
     */
    public boolean mCallbackOnClosed = false;

    /**
     * The activity is the context handed to UiUtils.runOnUiThread; with a null activity, delivery
     * falls back to running inline on the main thread or posting to it.
     */
    public BasicAd(Activity activity, String tag) {
        mActivity = activity;
        TAG = tag;
    }

    public void setOnAdEventListener(OnAdEventListener listener) {
        mOnAdEventListener = listener;
    }

    public void setSlotId(String posId) {
        mPosId = posId;
    }

    /**
     * The arguments are final so the posted task delivers the values given at call time.
     */
    public synchronized void callbackOnAdClicked(final String source, final String posId) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnAdClicked") {
                @Override
                public void implement() {
                    // Reading the field once into a local keeps the null check and the call on the
                    // same reference.
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.onAdClicked(source, posId);
                    }
                }
            });
        }
    }

    public synchronized void callbackOnAdNoShow(final String source, final String posId, final String cause) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnAdNoShow") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.onAdNoShow(source, posId, cause);
                    }
                }
            });
        }
    }

    public synchronized void callbackOnAdShowed(final String source, final String posId) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnAdShowed") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.onAdShowed(source, posId);
                    }
                }
            });
        }
    }

    public synchronized void callbackOnAdVideoCached(final String source, final String posId) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnAdVideoCached") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.onAdVideoCached(source, posId);
                    }
                }
            });
        }
    }

    /**
     * Not synchronized; within this class the flag is read and written only inside tasks run on
     * the UI thread.
     */
    public void callbackOnClosed() {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnClosed") {
                @Override
                public void implement() {
                    if (!mCallbackOnClosed) {
                        OnAdEventListener listener = mOnAdEventListener;
                        if (null != listener) {
                            listener.onClosed();
                        }
                        // Set even when the listener was cleared before the task ran, so that
                        // closed event is never delivered afterwards.
                        mCallbackOnClosed = true;
                    }
                }
            });
        }
    }

    /**
     * The exception is handed to onError unchanged; nothing here logs or rethrows it.
     */
    public synchronized void callbackOnError(final Exception exception) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnError") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.onError(exception);
                    }
                }
            });
        }
    }

    public synchronized void callbackOnLoadFail(final String source, final String posId, final String error) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnLoadFail") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.onLoadFail(source, posId, error);
                    }
                }
            });
        }
    }

    public synchronized void callbackOnLoadSuccess(final String source, final String posId, final String info) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackOnLoadSuccess") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.onLoadSuccess(source, posId, info);
                    }
                }
            });
        }
    }

    /**
     * Carries a source and SDK version but no slot id, and forwards to setSDKVersion.
     */
    public synchronized void callbackSetSdkVersion(final String source, final String sdkVersion) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackSetSdkVersion") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.setSDKVersion(source, sdkVersion);
                    }
                }
            });
        }
    }

    public synchronized void callbackToLoad(final String source, final String posId) {
        if (mOnAdEventListener != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("callbackToLoad") {
                @Override
                public void implement() {
                    OnAdEventListener listener = mOnAdEventListener;
                    if (null != listener) {
                        listener.toLoad(source, posId);
                    }
                }
            });
        }
    }

}
