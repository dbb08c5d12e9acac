/*
 * Answers two permission questions for the cleaner: whether usage-stats access is granted through
 * AppOps, and whether FORCE_STOP_PACKAGES is held. The second answer is cached in a static field.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionChecker {

    /**
     * -1 means not yet checked, 1 granted and 0 denied; the first answer is kept for the life of
     * the process.
     */
    private static volatile int forceStopCache = -1;

    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // A missing AppOpsManager is treated as MODE_DEFAULT, so the check falls through to
            // the plain permission check.
            int mode = appOps != null
                    ? appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(),
                    context.getPackageName())
                    : AppOpsManager.MODE_DEFAULT;
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return context.checkCallingOrSelfPermission(
                        "android.permission.PACKAGE_USAGE_STATS")
                        == PackageManager.PERMISSION_GRANTED;
            }
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        // Before Android M no runtime check is made, and access counts as granted.
        return true;
    }

    public static boolean hasForceStopPermission(Context context) {
        if (forceStopCache == -1) {
            forceStopCache = context.checkCallingOrSelfPermission(
                    "android.permission.FORCE_STOP_PACKAGES")
                    == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        return forceStopCache == 1;
    }
}
