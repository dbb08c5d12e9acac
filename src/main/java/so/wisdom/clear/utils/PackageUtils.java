/*
 * Static helpers for package-level queries and actions: opening the system uninstall and
 * app-details screens, listing installed, input method and home launcher packages, resolving a
 * uid, reading storage stats across volumes, and telling system apps apart. Each method takes the
 * Context or PackageManager it needs and keeps no state. Several of them handle lookup failures by
 * printing the trace and returning -1, null or false.
 */
package so.wisdom.clear.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PackageUtils {

    public static void uninstallApp(Context context, String pkgName) {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        // Uri.encode escapes the package name before it is placed after the package scheme.
        uninstallIntent.setData(Uri.parse("package:" + Uri.encode(pkgName)));
        try {
            // When no activity handles ACTION_DELETE, the failure is only printed.
            context.startActivity(uninstallIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openAppDetails(Context context, String pkgName) {
        try {
            Intent installIntent = new Intent();
            installIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds the package scheme URI with the name as its specific part, which the settings
            // screen uses to pick the app.
            Uri uri = Uri.fromParts("package", pkgName, null);
            installIntent.setData(uri);
            context.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager) {
        // Flags 0 ask for basic package info only, without components or metadata.
        return packageManager.getInstalledPackages(0);
    }

    /**
     * Needs Android O or later for StorageStatsManager; returns null when no volume query
     * succeeds.
     */
    public static StorageStats getStorageStats(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageStats stats = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // Every volume is queried with the same uid, and stats keeps the last successful answer,
        // so the result is that of the last volume that answered.
        for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {
            String uuidStr = storageVolume.getUuid();

            // Resolved again for each volume; gives -1 when the package is not found.
            int uid = getAppUid(packageManager, packageName);
            try {
                // A null UUID marks the primary volume, which StorageManager.UUID_DEFAULT stands
                // for. A removable volume's id such as "1234-ABCD" is no UUID and is skipped.
                UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                stats = statsManager.queryStatsForUid(uuid, uid);
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return stats;
    }

    public static int getAppUid(PackageManager packageManager, String packageName) {
        try {
            // Any failure, including an unknown package, is printed and turned into -1.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.uid;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns an empty list when the service or its list is missing; otherwise it holds one
     * package name per input method whose id has a slash.
     */
    public static List<String> getInputMethodPackages(Context context) {
        List<String> packageList = new ArrayList<>();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return packageList;
        List<InputMethodInfo> inputMethodList = imm.getInputMethodList();
        if (inputMethodList == null) {
            return packageList;
        }
        for (InputMethodInfo info : inputMethodList) {
            String id = info.getId();
            String packageName = parsePackageName(id);
            if (packageName != null) {
                packageList.add(packageName);
            }
        }
        return packageList;
    }

    private static String parsePackageName(String id) {
        if (id == null) return null;
        // An id such as "pkg.ime/.ImeService" gives "pkg.ime"; an id without a slash gives null.
        int index = id.indexOf("/");
        if (index > -1 && index <= (id.length() - 1)) {
            return id.substring(0, index);
        }
        return null;
    }


    public static List<String> getLauncherPackages(Context context) {
        List<String> packageList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only home activities that accept the default category, and one
        // package can appear more than once.
        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveList) {
            packageList.add(resolveInfo.activityInfo.packageName);
        }
        return packageList;
    }

    public static boolean isSystemApp(PackageManager pm, String pkgName) {
        // An empty name is reported as non-system without any lookup.
        if (TextUtils.isEmpty(pkgName)) return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (Throwable e) {
            // A package that cannot be looked up keeps packageInfo null and is reported as
            // non-system.
            e.printStackTrace();
        }
        boolean isSysApp = false;
        if (packageInfo != null) {
            isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean isSysUpd = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            // Updated system apps count as system apps too, so a system app the user has updated
            // is still skipped by scans.
            isSysApp = isSysApp || isSysUpd;
        }
        CleanLog.debug("Utils", pkgName + " isSystemApp:" + isSysApp);
        return isSysApp;
    }
}
