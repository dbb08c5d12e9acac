/*
 * Builds the list of third-party apps the cleaner can show or stop, with one CleanItem per uid.
 * With force-stop permission it walks the running processes and records their pids; otherwise it
 * takes packages from the last hour of usage stats, which carry no pids. Both paths end in
 * buildAppList, which drops unresolvable packages and WebView and sums memory through
 * MemoryInfoReader. When the flag is set, buildAppList also loads icons and labels and sorts the
 * list. Either path can return null instead of a list.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.model.CleanItem;

public final class RunningAppScanner {

    /**
     * The flag filters no processes; it only decides in buildAppList whether icons and labels are
     * loaded and the list is sorted.
     */
    public static List<CleanItem> getAppList(Context context, boolean includeImportantProcess) {
        if (PermissionChecker.hasForceStopPermission(context)) {
            return getRunningAppList(context, includeImportantProcess);
        }
        return getUsageAppList(context, includeImportantProcess);
    }

    private static List<CleanItem> getRunningAppList(Context context,
                                                      boolean includeImportantProcess) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Returns null, not an empty list, when the system reports no processes.
        if (processes == null || processes.size() == 0) {
            return null;
        }

        // Keyed by uid, so packages sharing a uid fold into one item that keeps the first package
        // name seen and collects every pid.
        SparseArray<CleanItem> uidMap = new SparseArray<>();
        String selfPackage = context.getPackageName();
        Set<String> importantPackages = new HashSet<>();

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Skip system uids
            if (process.uid < 10000) {
                continue;
            }
            String[] pkgNames = process.pkgList;
            if (pkgNames == null) {
                continue;
            }
            for (String pkg : pkgNames) {
                // Processes at importance 200 or lower mark all their packages important. The
                // check only affects processes later in the list, so a package already added to
                // uidMap stays there.
                if (process.importance <= 200) {
                    importantPackages.add(pkg);
                } else {
                    if (importantPackages.contains(pkg) || selfPackage.equals(pkg)) {
                        continue;
                    }
                    CleanItem item = uidMap.get(process.uid);
                    if (item == null) {
                        item = new CleanItem();
                        item.pids.add(process.pid);
                        item.packageName = pkg;
                        item.uid = process.uid;
                        uidMap.put(process.uid, item);
                    } else if (!item.pids.contains(process.pid)) {
                        item.pids.add(process.pid);
                    }
                }
            }
        }

        return buildAppList(context, uidMap, includeImportantProcess);
    }

    private static List<CleanItem> getUsageAppList(Context context,
                                                    boolean includeImportantProcess) {
        PackageManager pm = context.getPackageManager();
        String selfPackage = context.getPackageName();
        SparseArray<CleanItem> uidMap = new SparseArray<>();

        // On M and older nothing is queried, so an empty list comes back; without usage access,
        // null comes back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (!PermissionChecker.hasUsageStatsPermission(context)) {
                return null;
            }
            UsageStatsManager usm = (UsageStatsManager) context
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            long end = System.currentTimeMillis();
            // The start is one hour before now, and packages are taken from whatever daily buckets
            // the system returns for that range.
            long start = end - 3600_000L;
            List<UsageStats> stats = usm.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, start, end);
            if (stats != null) {
                for (UsageStats stat : stats) {
                    String pkg = stat.getPackageName();
                    if (pkg.equals(selfPackage)) {
                        continue;
                    }
                    try {
                        PackageInfo pi = pm.getPackageInfo(pkg, 0);
                        if (pi.applicationInfo.uid < 10000) {
                            continue;
                        }
                        // Only the first package seen for a uid is kept.
                        CleanItem existing = uidMap.get(pi.applicationInfo.uid);
                        if (existing != null) {
                            continue;
                        }
                        // These items get no pids, so their memorySize ends up 0.
                        CleanItem item = new CleanItem();
                        item.uid = pi.applicationInfo.uid;
                        item.packageName = pkg;
                        uidMap.put(item.uid, item);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that cannot be resolved is skipped after its stack trace is
                        // printed.
                        e.printStackTrace();
                    }
                }
            }
        }

        return buildAppList(context, uidMap, includeImportantProcess);
    }

    private static List<CleanItem> buildAppList(Context context,
                                                 SparseArray<CleanItem> uidMap,
                                                 boolean includeImportantProcess) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Sized for every uid, though dropped items leave the list shorter.
        List<CleanItem> result = new ArrayList<>(uidMap.size());

        for (int i = 0; i < uidMap.size(); i++) {
            CleanItem item = uidMap.valueAt(i);
            ApplicationInfo appInfo;
            try {
                // Items whose package can no longer be resolved are dropped.
                appInfo = pm.getApplicationInfo(item.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }

            if (includeImportantProcess) {
                item.icon = appInfo.loadIcon(pm);
                if (item.icon == null) {
                    item.icon = context.getDrawable(R.drawable.ic_default);
                }
                item.appLabel = appInfo.loadLabel(pm).toString();
                if (TextUtils.isEmpty(item.appLabel)) {
                    item.appLabel = item.packageName;
                }
            }

            // WebView is left out of the result entirely. Every other item gets a memorySize in
            // bytes, which is 0 when the item has no pids.
            if (!item.packageName.equals("com.android.webview")) {
                item.memorySize = MemoryInfoReader.sumMemoryBytes(am, item.pids);
                result.add(item);
            }
        }

        if (includeImportantProcess) {
            // Sorts ascending, smallest memorySize first.
            return sortByMemory(result);
        }
        return result;
    }

    /**
     * Sorts in place and returns the same list. Example: sizes 300, 100 and 200 come out as 100,
     * 200, 300.
     */
    private static List<CleanItem> sortByMemory(List<CleanItem> items) {
        Collections.sort(items, new Comparator<CleanItem>() {
            @Override
            public int compare(CleanItem a, CleanItem b) {
                return (int)(a.memorySize - b.memorySize);
            }
        });
        return items;
    }
}
