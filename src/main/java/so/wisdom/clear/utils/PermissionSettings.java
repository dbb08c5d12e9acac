/*
 * Checks and requests the special permissions behind the protection screen. The brand checks
 * decide which check applies to the floating-window row, and isProtectionEnabled combines that row
 * with notifications and usage access. Each request method only starts a settings activity and
 * returns at once; nothing here waits for the user, so callers must check again when their screen
 * resumes.
 */
package so.wisdom.clear.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The special permissions the protection screen asks for: the floating window (some ROMs keep
 * their own switch for it), starting from the background, notifications and usage access. The
 * request methods open the matching settings screen; the result is read again on return.
 */
public class PermissionSettings {

    /**
     * Xiaomi's and Meizu's ROMs keep their own floating window switch.
     */
    public static boolean needsRomFloatPermission() {
        // Build.BRAND may be null; lowercasing plus a substring match lets any brand string
        // containing a listed word match.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return brand.contains("xiaomi") || brand.contains("redmi") || brand.contains("meizu");
    }

    /**
     * Vivo's, Oppo's and Huawei's ROMs keep their own switch for starting from the background.
     */
    public static boolean needsRomBackgroundStart() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        // Only reached by isProtectionEnabled when the float-permission brands did not match, so a
        // brand in both lists takes the float path.
        return brand.contains("vivo") || brand.contains("oppo") || brand.contains("huawei")
                || brand.contains("honor");
    }

    /**
     * The floating window app-op, which the ROM switch sets.
     */
    public static boolean hasRomFloatPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Without the service, the standard overlay check is the only answer available.
        if (appOps == null) {
            return hasOverlayPermission(context);
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), context.getPackageName());
        // MODE_DEFAULT means the op has no explicit setting, so the standard overlay check
        // decides; any other mode (ignored, errored) counts as denied.
        return mode == AppOpsManager.MODE_ALLOWED
                || (mode == AppOpsManager.MODE_DEFAULT && hasOverlayPermission(context));
    }

    /**
     * An app that may draw over other apps may also start activities from the background.
     */
    public static boolean hasBackgroundStartPermission(Context context) {
        // Background start is judged by the same overlay check; there is no separate test for it.
        return hasOverlayPermission(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return PermissionUtils.hasUsageStatsPermission(context);
    }

    /**
     * Protection is on when the floating window (or background start), notifications and usage
     * access are all allowed, the three rows of the protection screen.
     */
    public static boolean isProtectionEnabled(Context context) {
        boolean floatAllowed;
        // The order matters: the first matching brand list picks the check, and other brands use
        // the plain overlay permission.
        if (needsRomFloatPermission()) {
            floatAllowed = hasRomFloatPermission(context);
        } else if (needsRomBackgroundStart()) {
            floatAllowed = hasBackgroundStartPermission(context);
        } else {
            floatAllowed = hasOverlayPermission(context);
        }
        // All three must hold; any one denied turns protection off.
        return floatAllowed && NotificationManagerCompat.from(context).areNotificationsEnabled()
                && hasUsageStatsPermission(context);
    }

    /**
     * Opens the ROM's own permission editor; throws when the ROM has none, and the caller then
     * falls back to the standard overlay request.
     */
    public static void requestRomFloatPermission(Activity activity) {
        Intent intent;
        // Any brand not matching here, including brands from neither list, gets the second intent.
        if (Build.BRAND.toLowerCase().contains("meizu")) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", activity.getPackageName());
        } else {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        }
        // startActivity throws ActivityNotFoundException when no activity handles the action,
        // which is what lets the caller fall back.
        activity.startActivity(intent);
    }

    /**
     * The ROMs list the background start switch on the app's details screen.
     */
    public static void requestBackgroundStartPermission(Activity activity) {
        // Opens the app's own details page in system settings.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void requestOverlayPermission(Activity activity) {
        // The package: URI lets the screen open straight on this app's entry.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void requestUsageStatsPermission(Activity activity) {
        // This screen takes no package, so the user must find the app in the list.
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        // From API 26 there is a per-app notification settings screen; older versions open the app
        // details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
