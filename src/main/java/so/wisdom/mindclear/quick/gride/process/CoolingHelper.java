/*
 * The work runs in order: RunningAppScanner lists the apps, then ProcessKiller stops each one by
 * package name, with only the application context handed to the background task.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import so.wisdom.clear.utils.DelayedTaskRunner;
import so.wisdom.mindclear.quick.gride.model.CleanItem;

/**
 * Cools the phone down by stopping the running background apps.
 */
public class CoolingHelper {

    /**
     * Scans and stops the apps on the shared background thread, so the cooling animation is not
     * held up. Whitelisted apps are left running by ProcessKiller; a null activity does nothing.
     */
    public static void startCooling(Activity activity) {
        if (activity == null) {
            return;
        }
        // The application context outlives the activity, so the posted task does not hold the
        // activity.
        final Context context = activity.getApplicationContext();
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                List<CleanItem> apps = RunningAppScanner.getAppList(context, false);
                // A null list stops here; an empty one just skips the loop.
                if (apps == null) {
                    return;
                }
                for (CleanItem app : apps) {
                    ProcessKiller.killApp(context, app.packageName);
                }
            }
        });
    }
}
