/*
 * Stops one package's processes unless ClearConstants lists it as whitelisted. With
 * FORCE_STOP_PACKAGES it force-stops the package through reflection; otherwise it asks
 * ActivityManager.killBackgroundProcesses. The reflected Method is looked up once and cached.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.cleanstate.ClearConstants;

public class ProcessKiller {

    private static volatile Method forceStopMethod;

    public static void killApp(Context context, String packageName) {
        if (ClearConstants.isInWhiteList(context, packageName)) {
            CleanLog.debug("ProcessKiller", "return is in whiteList");
            return;
        }
        CleanLog.debug("ProcessKiller", "to kill pkg:" + packageName);
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // PermissionChecker caches the permission result, so this branch stays the same for the
        // whole process.
        if (PermissionChecker.hasForceStopPermission(context)) {
            forceStop(am, packageName);
        } else {
            am.killBackgroundProcesses(packageName);
        }
    }

    // Calls the hidden ActivityManager.forceStopPackage through reflection.
    private static void forceStop(ActivityManager am, String packageName) {
        try {
            if (forceStopMethod == null) {
                forceStopMethod = am.getClass().getMethod(
                        "forceStopPackage", String.class);
            }
            forceStopMethod.invoke(am, packageName);
        } catch (Exception e) {
            // Exceptions from the lookup or the invoke end the call silently; only non-Exception
            // throwables reach the logging branch.
            return;
        } catch (Throwable e) {
            CleanLog.error("RunningProcessKiller", "RunningProcessKiller error is " + e.getMessage());
        }
    }
}
