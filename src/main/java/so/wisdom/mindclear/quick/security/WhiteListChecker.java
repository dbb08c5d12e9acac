/*
 * Decides whether a package can be skipped by scans. A package is trusted if it is an installed
 * input method, a system or updated system app, in the ClearConstants white list, the current live
 * wallpaper, or a home launcher. The checks run in that order and stop at the first match. Only
 * the input-method list is cached, in a static field filled on the first call; the other checks
 * query the system each time.
 */
package so.wisdom.mindclear.quick.security;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.mindclear.cleanstate.ClearConstants;

/**
 * 白名单检测类
 * 凡在白名单里的app均可跳过
 */
public class WhiteListChecker {

    private static final String TAG = "WhiteListChecker";

    /**
     * 输入法应用缓存
     */
    private static List<String> inputMethodPackages;

    /**
     * 判断是否是可信应用
     *
     * @param context 上下文
     * @param packageName  包名
     * @return 结果
     */
    public static boolean isTrustedPackage(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        // Short-circuit OR: the home-launcher query runs last, and only when every earlier check
        // returns false.
        return isInputMethodApp(context, packageName)
                || isSystemApp(manager, packageName)
                || ClearConstants.isInWhiteList(context, packageName)
                || isWallpaperApp(context, packageName)
                || isHomeApp(context, packageName);
    }

    /**
     * 是否为桌面应用
     */
    private static boolean isHomeApp(Context context, String packageName) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps activities that also declare CATEGORY_DEFAULT, and every such
        // launcher matches, not only the one currently chosen.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo) {
            names.add(info.activityInfo.packageName);
        }
        return names.contains(packageName);
    }

    /**
     * 是否为系统应用
     */
    private static boolean isSystemApp(PackageManager manager, String packageName) {
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            // Either flag counts: FLAG_UPDATED_SYSTEM_APP marks a preinstalled app that was later
            // updated.
            return (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that is not installed is treated as not a system app.
            return false;
        }
    }

    /**
     * 是否为键盘应用
     * @param packageName 包名
     */
    private static boolean isInputMethodApp(Context context, String packageName) {
        // Once filled, the static cache answers every query, so input methods installed later are
        // not seen for the rest of the process.
        if (inputMethodPackages != null) {
            return inputMethodPackages.contains(packageName);
        }

        List<String> packageNames = new ArrayList<>();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // On these early returns nothing is cached, so the next call queries the service again.
        if (inputManager == null) {
            return false;
        }

        List<InputMethodInfo> infoList = inputManager.getInputMethodList();
        if (infoList == null) {
            return false;
        }

        for (InputMethodInfo info : infoList) {
            String id = info.getId();
            String pkg = extractPackageName(id);
            if (pkg != null) {
                packageNames.add(pkg);
            }
        }

        // The list is cached even when empty; every later lookup then returns false.
        inputMethodPackages = packageNames;
        return packageNames.contains(packageName);
    }

    /**
     * Matches only the current live wallpaper: a static wallpaper has no WallpaperInfo, so the
     * result is false. Any exception also counts as no match.
     */
    private static boolean isWallpaperApp(Context context, String packageName) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            if (wallpaperManager == null) {
                return false;
            }

            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo == null) {
                return false;
            }

            return packageName.equals(wallpaperInfo.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An input method id has the form package/class. Returns the text before the first slash, or
     * null for a null id or an id with no slash.
     */
    private static String extractPackageName(String imeId) {
        if (imeId == null) {
            return null;
        }

        // 如<com.example.android.softkeyboard/.SoftKeyboard>
        // 获取键盘app包名:com.example.android.softkeyboard
        int index = imeId.indexOf("/");
        if (index > -1 && index <= imeId.length() - 1) {
            // An id that starts with a slash gives an empty package name.
            return imeId.substring(0, index);
        }

        return null;
    }
}
