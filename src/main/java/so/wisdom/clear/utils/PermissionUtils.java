/*
 * Checks, requests and sorts the runtime permissions listed in REQUIRED_PERMISSIONS. Every device
 * below API 23 is treated as already holding all of them. requestMissingPermissions and
 * lacksPermissions both build on lacksPermission. The two list getters split the missing
 * permissions by whether the system would show a rationale, and buildPermissionMessage turns such
 * a list into one user-facing string. Usage-stats access is granted through app ops rather than a
 * runtime prompt, so it has its own check.
 */
package so.wisdom.clear.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * The order here sets the order of the request array and of the lists returned below.
     */
    public static final String[] REQUIRED_PERMISSIONS;

    static {
        REQUIRED_PERMISSIONS = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    public static boolean requestMissingPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Returning false tells the caller that no request dialog was started, so it should
            // not wait for a result.
            return false;
        }
        List<String> permissions = new ArrayList<String>();
        for (String perm : REQUIRED_PERMISSIONS) {
            if (lacksPermission(activity, perm)) {
                CleanLog.debug("PermissionUtil", "requirePermissions:" + perm);
                permissions.add(perm);
            }
        }
        if (permissions.isEmpty()) {
            return false;
        }
        String[] array = permissions.toArray(new String[permissions.size()]);
        CleanLog.debug("PermissionUtil", "requirePermissions permissions:" + permissions.size());
        // The activity's permission-result callback receives request code 1. Only missing
        // permissions are in the array, so granted ones produce no prompt.
        activity.requestPermissions(array, 1);
        return true;
    }


    /**
     * 判断是否缺少必须的运行时权限
     */
    public static boolean lacksPermissions(Activity activity) {
        // True means at least one required permission is missing; below API 23 all are granted at
        // install, so this returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String perm : REQUIRED_PERMISSIONS) {
            if (lacksPermission(activity, perm)) {
                CleanLog.debug("PermissionUtil", " checkPermissions true");
                return true;
            }
        }
        CleanLog.debug("PermissionUtil", " checkPermissions false");
        return false;
    }

    public static boolean lacksPermission(Activity activity, String permission) {
        // A null activity counts as holding the permission. Activity.checkSelfPermission exists
        // from API 23, which is why callers check the version first.
        return activity != null && activity.checkSelfPermission(permission) !=
                PackageManager.PERMISSION_GRANTED;
    }

    public static ArrayList<String> getRationalePermissions(Activity activity) {
        ArrayList<String> permission = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permission;
        }
        for (String perm : REQUIRED_PERMISSIONS) {
            //获取是否有权限被禁止了
            boolean showRequestPermission = activity.shouldShowRequestPermissionRationale(perm);
            // A missing permission for which the system would show a rationale is one the user
            // denied but can still be asked for again. getPermanentlyDeniedPermissions collects
            // the opposite group.
            if (lacksPermission(activity, perm) && showRequestPermission) {
                permission.add(perm);
            }
        }
        return permission;
    }


    /**
     * Only the phone-state and read-storage entries add text, so other entries such as the
     * write-storage permission are skipped. index counts the pieces already added, so the
     * separator goes only between pieces. For example, [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE,
     * READ_EXTERNAL_STORAGE] yields the phone text, a separator, then the storage text. An empty
     * list gives an empty string.
     */
    public static String buildPermissionMessage(Activity activity, ArrayList<String> permissions) {
        StringBuffer messStr = new StringBuffer("");
        if (permissions.size() > 0) {
            int index = 0;
            for (String permission : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    if (index > 0) {
                        messStr.append(activity.getString(R.string.mind_clear_permission_msg_split));
                    }
                    messStr.append(activity.getString(R.string.mind_clear_permission_msg_phone_state));
                    index++;
                }
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    if (index > 0) {
                        messStr.append(activity.getString(R.string.mind_clear_permission_msg_split));
                    }
                    messStr.append(activity.getString(R.string.mind_clear_permission_msg_storage));
                    index++;
                }

            }
        }
        return messStr.toString();
    }


    public static ArrayList<String> getPermanentlyDeniedPermissions(final Activity activity) {
        ArrayList<String> permission = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permission;
        }
        for (String perm : REQUIRED_PERMISSIONS) {
            //获取是否有权限被禁止了
            boolean show = activity.shouldShowRequestPermissionRationale(perm);
            // This collects each missing permission for which no rationale would be shown. The
            // platform reports no rationale both before the first request and after a denial with
            // don't ask again, so both cases land in this list.
            if (lacksPermission(activity, perm) && !show) {
                permission.add(perm);
            }
        }
        return permission;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // MODE_DEFAULT is the starting value. If no AppOpsManager is returned, the check falls
            // back to the manifest permission below.
            int mode = AppOpsManager.MODE_DEFAULT;
            AppOpsManager usage = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (usage != null) {
                mode = usage.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName());
            }
            boolean granted;
            // MODE_DEFAULT means the app op gives no explicit answer, so the granted state of
            // PACKAGE_USAGE_STATS decides. Any other mode counts as granted only when it is
            // MODE_ALLOWED, so MODE_IGNORED or MODE_ERRORED give false.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                granted = context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
            } else {
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            }
            return granted;
        } else {
            // Below API 23 no check is made and access is reported as granted.
            return true;
        }
    }
}
