/*
 * Keeps one process-wide ticker that reads the labels of installed packages on a background
 * thread, leaving out this app's own package and any package WhiteAppFilter accepts. It then hands
 * one label at a time to a listener on the main looper, every 500 ms. The loader thread and start
 * meet through the volatile loaded and state fields, so start may be called before or after
 * loading finishes. stop ends the loop by setting state 3, dropping queued ticks and clearing the
 * listener. A later start resumes from the current cursor, because cursor is never reset.
 */
package so.wisdom.mindclear.quick.security.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.quick.base.filter.WhiteAppFilter;

public class AppNameTicker {

    /**
     * Created lazily by getInstance and never cleared in this class, so every caller shares one
     * ticker and one loaded list.
     */
    private static AppNameTicker instance;

    private final Context appContext;
    private OnNameShownListener listener;

    /**
     * 1 为初始状态，2 时名称加载完毕后立即开始轮播，3 表示已停止
     */
    private volatile int state = 1;

    /**
     * Bound to the main looper, so every tick and every listener call runs on the main thread,
     * whichever thread created the ticker.
     */
    private Handler handler;

    /**
     * Assigned by the loader thread; it stays null until that thread runs, which is why the tick
     * checks for null and empty.
     */
    private List<String> appNames;

    private boolean started = false;
    /**
     * Written by the loader thread and read by start on the main thread; being volatile, start
     * sees a finished load without locking.
     */
    private volatile boolean loaded = false;
    /**
     * Index of the next name to show; it wraps to 0 at the list size, so three names show as 0, 1,
     * 2, 0, 1 and so on.
     */
    private int cursor = 0;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AppNameTicker getInstance(Context appCtx) {
        if (instance == null) {
            instance = new AppNameTicker(appCtx.getApplicationContext());
        }
        return instance;
    }

    private AppNameTicker(Context appCtx) {
        this.appContext = appCtx.getApplicationContext();
        if (!started) {
            handler = new Handler(appCtx.getMainLooper());
            loadAppNames();
            started = true;
        }
    }

    private void loadAppNames() {
        new Thread() {
            @Override
            public void run() {
                appNames = new ArrayList<>();
                PackageManager pm = appContext.getPackageManager();

                // Flags 0 ask for basic package info, which is enough here because only
                // packageName and applicationInfo are read.
                List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);
                WhiteAppFilter filter = new WhiteAppFilter(appContext);
                for (PackageInfo pi : pkgInfos) {
                    String pkgName = pi.packageName;
                    if (pkgName.equals(appContext.getPackageName()))
                        continue;
                    if (filter.accept(pkgName))
                        continue;
                    String appName = pi.applicationInfo.loadLabel(pm).toString();
                    appNames.add(appName);
                }
                // loaded is set before state is checked, so a start arriving after this check sees
                // loaded and posts the tick itself.
                loaded = true;
                if (state == 2) {
                    handler.post(tickRunnable);
                }
            }
        }.start();
    }

    /**
     * Each run shows at most one name and posts itself again 500 ms later. With an empty list it
     * shows nothing but keeps rescheduling. A null listener ends the loop without a repost.
     * Example: names [A, B] with cursor 2 resets to 0, shows A and leaves cursor at 1.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == 3) {
                // 已停止
                return;
            } else {
                if (listener != null && state != 4) {
                    if (appNames != null && appNames.size() > 0) {
                        if (cursor >= appNames.size()) {
                            cursor = 0;
                        }
                        CleanLog.debug("ItemShowEng", "show index: %d, name: %s" + cursor + appNames.get(cursor));
                        listener.onNameShown(appNames.get(cursor));
                        cursor ++;
                    }
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Shows the names one at a time through listener until stop, from now if they are loaded,
     * else once loading finishes. Runs on the main thread.
     */
    public void start(OnNameShownListener listener) {
        this.listener = listener;
        state = 2;
        if (loaded) {
            // Removing before posting keeps repeated start calls from running two tick loops side
            // by side.
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        }
    }

    /**
     * Sets the stopped state and also drops any tick that is already queued, and the listener.
     */
    public void stop() {
        state = 3;
        handler.removeCallbacks(tickRunnable);
        listener = null;
    }

    public interface OnNameShownListener {
        void onNameShown(String name);
    }
}
