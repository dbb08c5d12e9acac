/*
 * Shows a splash ad, then hands over to the main screen by calling the dismiss listener. load must
 * come first, since it stores the container and listener and creates the handler. show starts a
 * 5-second timeout and requests the ad. A dismissed or skipped ad goes to main at once. A failed
 * ad, or one that ends before it is presented or clicked, goes after a 2-second delay. A presented
 * or clicked ad cancels the timeout.
 */
package so.wisdom.mindclear.cleanstate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

import so.wisdom.ads.AdListener;
import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;

public class SplashManager implements SplashAdController {
    /**
     * Timeout in milliseconds for message 1: if no ad is presented or clicked within it, the
     * handler calls goToMain.
     */
    private int splashDelayMs = 5000;
    private ViewGroup container;
    private SplashDismissListener listener;
    private SplashHandler handler;
    private boolean ready = true;
    private boolean closedByUser = false;
    /**
     * False from show until the ad is presented or clicked; while false, onAdEnd schedules the
     * fallback, and once true it ignores the end, leaving the move to onAdDismissed or
     * onAdSkipped.
     */
    private boolean mainLaunchAllowed = true;

    @Override
    public void load(ViewGroup container, SplashDismissListener listener) {
        this.container = container;
        this.listener = listener;
        // Handler() binds to the calling thread's Looper, so load must run on a thread that has
        // one, normally the main thread.
        this.handler = new SplashHandler(this);
        ready = true;
    }

    @Override
    public void cancel() {
        if (this.handler != null) {
            // Drops the timeout (message 1) and a pending fallback, so main does not open later.
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
        this.listener = null;
    }

    @Override
    public void show(final Activity context) {
        // Without a prior load, container is null and the else branch runs, but with no handler
        // the fallback schedules nothing.
        if (ready && container != null) {
            // Clears any timeout from an earlier show, so only one is pending and the 5-second
            // count restarts.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, splashDelayMs);
            mainLaunchAllowed = false;
            AdsController.getInstance().loadSplashAd(context, container, "clear_splash", new AdListener() {
                @Override
                public void onAdFailed() {
                    scheduleMainFallback();
                }

                @Override
                public void onAdEnd() {
                    if (mainLaunchAllowed) {
                        return;
                    }
                    scheduleMainFallback();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdDismissed() {
                    goToMain();
                }

                @Override
                public void onAdPresent() {
                    if (!(closedByUser || handler == null)) {
                        handler.removeMessages(1);
                    }
                    mainLaunchAllowed = true;
                }

                @Override
                public void onAdSkipped() {
                    goToMain();
                }
                @Override
                public void onAdClicked() {
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    closedByUser = true;
                    mainLaunchAllowed = true;
                }
                @Override
                public void onAdTick() {
                }
            });
        } else {
            CleanLog.debug("SplashManager", "ads closed!");
            scheduleMainFallback();
        }


    }

    private void scheduleMainFallback() {
        // Nothing to schedule once cancel has dropped the handler.
        if (handler == null) {
            return;
        }
        // Several fallbacks and the timeout may all be queued; goToMain notifies only the first
        // time, so the later ones do nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMain();
            }
        }, 2000);

    }

    private void goToMain() {
        if (listener != null) {
            listener.onDismiss();
            // Once only: a later event or fallback finds no listener.
            listener = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
    }


    /**
     * Static, with a weak reference to the manager, so queued messages do not keep it alive; a
     * message that arrives after the manager is collected is ignored.
     */
    private static final class SplashHandler extends Handler {
        private WeakReference<SplashManager> hostRef;

        private SplashHandler(SplashManager host) {
            this.hostRef = new WeakReference<SplashManager>(host);
        }

        @Override
        public void handleMessage(Message message) {
            if (hostRef == null) {
                return;
            }
            SplashManager host = this.hostRef.get();
            if (host != null) {
                // Only message 1, the timeout, is handled; other codes are ignored.
                switch (message.what) {
                    case 1:
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        CleanLog.info("SplashManager", "MSG_START_MAIN_ACTIVITY" + format.format(System.currentTimeMillis()));
                        host.goToMain();
                        break;
                }
            }
        }

    }
}
