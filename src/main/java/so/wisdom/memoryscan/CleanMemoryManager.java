/*
 * Frees memory by scanning running app processes and running services, picking the ones that are
 * in the background, not from a system app and not whitelisted, and then killing or force-stopping
 * their packages. cleanMemory has scanAll fill two fresh lists of GarbageBean items. cleanAll then
 * acts on those lists and reports the growth in available memory, in bytes. The singleton keeps
 * the ActivityManager, PackageManager and own package name that init stores, and the later steps
 * read them, so init must run before cleanMemory. Failures are printed and swallowed, so a failed
 * run reports 0 instead of throwing.
 */
package so.wisdom.memoryscan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PackageUtils;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;

public class CleanMemoryManager implements MemoryCleaner {
    private PrefsManager prefsManager;
    private ActivityManager activityManager;
    private String packageName = "";
    private PackageManager packageManager;
    private boolean initialized = false;

    private CleanMemoryManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static final class SingletonHolder {
        private static final CleanMemoryManager INSTANCE = new CleanMemoryManager();
    }

    public static CleanMemoryManager getInstance() {
        return CleanMemoryManager.SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        // Only the first call takes effect, so the first Context passed decides the package name
        // and the system services used from then on.
        if (initialized) {
            return;
        }
        this.packageName = context.getPackageName();
        this.activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = context.getPackageManager();
        this.prefsManager = PrefsManager.getInstance();
        initialized = true;
    }

    @Override
    public long cleanMemory() {
        // Without init, activityManager is null and scanAll throws; the catches below turn that,
        // or any Error, into a result of 0.
        try {
            ArrayList<GarbageBean> mProcessList = new ArrayList<>();
            ArrayList<GarbageBean> mServiceList = new ArrayList<>();
            scanAll(mProcessList, mServiceList);
            return cleanAll(mProcessList, mServiceList);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
        return 0L;
    }

    /**
     * Returns a new empty list on each call, so during the scan only this app's own package counts
     * as whitelisted.
     */
    public ArrayList<String> getExtraWhiteList() {
        return new ArrayList<>();
    }

    private long cleanAll(ArrayList<GarbageBean> processList,
                          ArrayList<GarbageBean> serviceList) {
        // Reads availMem, in bytes, before and after the kills; the difference is the amount
        // reported as freed.
        long beforeMemory = getAvailableMemory();
        killProcesses(processList);
        forceStopServices(serviceList);
        long afterMemory = getAvailableMemory();
        long cleanMemory = afterMemory - beforeMemory;
        // Other apps can allocate between the two reads, so a drop is clamped: before 900,000,000
        // and after 850,000,000 gives -50,000,000, reported as 0, while after 1,100,000,000 would
        // give 200,000,000.
        if (cleanMemory < 0) cleanMemory = 0;
        CleanLog.debug("CleanMemoryManager", "cleanMemory:" + cleanMemory);
        return cleanMemory;
    }

    /**
     * Calls killBackgroundProcesses for every package hosted by each process item. Items without
     * process info are skipped, and because one try wraps the whole loop, an exception stops the
     * remaining kills.
     */
    private void killProcesses(ArrayList<GarbageBean> processList) {
        try {
            if (processList != null) {
                int size = processList.size();
                if (size > 0) {
                    for (GarbageBean model : processList) {
                        ActivityManager.RunningAppProcessInfo info = model.getProcessInfo();
                        if (info == null)
                            continue;
                        String[] pkgList = info.pkgList;
                        for (int i = 0; i < pkgList.length; i++) {
                            String pkg = pkgList[i];
                            CleanLog.debug("CleanMemoryManager", "cleanAppProcess killBackgroundProcesses:" + pkg);
                            activityManager.killBackgroundProcesses(pkg);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Force-stops the package that owns each service item. Each item has its own try, so a failure
     * such as missing service info is printed and the loop moves on to the next item.
     */
    private void forceStopServices(ArrayList<GarbageBean> serviceList) {
        try {
            if (serviceList != null) {
                int size = serviceList.size();
                if (size > 0) {
                    for (GarbageBean model : serviceList) {
                        try {
                            ActivityManager.RunningServiceInfo info = model.getServiceInfo();
                            CleanLog.debug("CleanMemoryManager", "cleanServiceProcess killBackgroundProcesses:" + info.process);
                            forceStopPackage(info.service.getPackageName());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } catch (Error er) {
                            er.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Looks up a public forceStopPackage(String) on the runtime class of the ActivityManager
     * through reflection; if that method is absent or the call throws, the failure is printed and
     * ignored.
     */
    private void forceStopPackage(String pkgName) {
        try {
            Method forceStopPackage = activityManager.getClass()
                    .getMethod("forceStopPackage", String.class);
            forceStopPackage.invoke(activityManager, pkgName);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Clears both lists first, so results never mix with earlier contents; synchronized on the
     * singleton, so concurrent scans run one at a time.
     */
    private synchronized void scanAll(ArrayList<GarbageBean> mProcessList,
                                      ArrayList<GarbageBean> mServiceList) {
        mProcessList.clear();
        mServiceList.clear();
        List<ActivityManager.RunningAppProcessInfo> runnings = activityManager.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(1000);
        ArrayList<String> extraWhiteList = getExtraWhiteList();

        for (ActivityManager.RunningAppProcessInfo info : runnings) {
            // Importance values grow as a process matters less, so anything above
            // IMPORTANCE_VISIBLE counts as background: IMPORTANCE_CACHED (400) passes, while
            // IMPORTANCE_FOREGROUND (100) and IMPORTANCE_VISIBLE (200) do not.
            boolean isBackground = info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            // A process is protected if any one of its packages is a system app, so a shared
            // process that holds one system package is kept.
            boolean isProtecedSystemApp = isProtectedProcess(info);
            boolean isInWhiteList = hasWhiteListedPackage(extraWhiteList, info.pkgList);
            CleanLog.debug("CleanMemoryManager", "scanAllProcess:" + info.processName + "," + info.pid + "," + info.uid + "," + isBackground + "," + isProtecedSystemApp + "," + isInWhiteList);
            // A process is collected only when none of its packages is whitelisted, it is in the
            // background, and it is not protected; PSS is measured only for those processes.
            if (!isInWhiteList) {
                if (isBackground && !isProtecedSystemApp) {
                    long cacheSize = getProcessMemoryBytes(info.pid);
                    GarbageBean model = ScanItem.fromProcess(info, cacheSize);
                    mProcessList.add(model);
                }
            }
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Services follow different rules from processes: foreground services are kept, and
            // system status and whitelisting are judged on the single owning package.
            boolean isForeground = info.foreground;
            boolean isIssystemApp = PackageUtils.isSystemApp(packageManager,
                    getServicePackage(info));
            boolean isInWhiteList = isWhiteListed(extraWhiteList,
                    info.service.getPackageName());
            CleanLog.debug("CleanMemoryManager", "scanAllService:" + info.service.getPackageName() + "," + info.service + "," + info.process + "," + info.pid + "," + info.uid + "," + isForeground + "," + isIssystemApp + "," + isInWhiteList);
            if (!isInWhiteList) {
                if (!isForeground && !isIssystemApp) {
                    long cacheSize = getProcessMemoryBytes(info.pid);
                    GarbageBean model = ScanItem.fromService(info, cacheSize);
                    mServiceList.add(model);
                }
            }
        }
        CleanLog.debug("CleanMemoryManager", "scanAll mProcessList:" + mProcessList.size() + "," + mProcessList.toString());
        CleanLog.debug("CleanMemoryManager", "scanAll mServiceList:" + mServiceList.size() + "," + mServiceList.toString());
        long processSize = ScanItemSizes.sumSizes(mProcessList);
        long serviceSize = ScanItemSizes.sumSizes(mServiceList);
        CleanLog.debug("CleanMemoryManager", "scanAll processSize:" + processSize + "," + StorageUtils.formatFileSize(processSize));
        CleanLog.debug("CleanMemoryManager", "scanAll serviceSize:" + serviceSize + "," + StorageUtils.formatFileSize(serviceSize));
    }

    /**
     * Case-insensitive match of one name against this app's package and the extra list; a null or
     * empty name never matches.
     */
    private boolean isWhiteListed(ArrayList<String> whiteList, String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        if (this.packageName.equalsIgnoreCase(processName)) {
            return true;
        }
        for (String item : whiteList) {
            if (processName.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any package in the array equals, ignoring case, this app's package
     * or a non-null list entry; a null array gives false.
     */
    private boolean hasWhiteListedPackage(ArrayList<String> whiteList, String[] packages) {
        boolean hasInWhiteList = false;
        if (packages == null) {
            return hasInWhiteList;
        }
        for (String item : packages) {
            if (this.packageName.equalsIgnoreCase(item)) {
                return true;
            }
            for (String whiteList1 : whiteList) {
                if (whiteList1 != null && whiteList1.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return hasInWhiteList;
    }

    /**
     * getTotalPss reports kilobytes, so the value is scaled to bytes, and 1024L keeps the product
     * in long arithmetic. Example: 51,200 KB gives 52,428,800 bytes. A negative value, an empty
     * result or a failed call gives 0.
     */
    private long getProcessMemoryBytes(int pid) {
        long cacheSize = 0;
        try {
            int[] pids = new int[]{pid};
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
            if (memoryInfo.length > 0) {
                int totalPss = memoryInfo[0].getTotalPss();
                if (totalPss >= 0) {
                    cacheSize = totalPss * 1024L;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    private boolean isProtectedProcess(ActivityManager.RunningAppProcessInfo info) {
        boolean b = false;
        String[] pkgList = info.pkgList;
        for (String pkg : pkgList) {
            if (PackageUtils.isSystemApp(packageManager, pkg)) {
                b = true;
                break;
            }
        }
        return b;
    }

    private String getServicePackage(ActivityManager.RunningServiceInfo info) {
        return info.service.getPackageName();
    }

    /**
     * Returns 0 before init, so cleanAll then reports 0 freed.
     */
    private long getAvailableMemory() {
        if (this.activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        return outInfo.availMem;
    }

    /**
     * Adapts an Rx Consumer to ResultCallback: accept casts each value to AllGarbageBean and
     * forwards it, so callback must be set first, and a value of any other type throws
     * ClassCastException.
     */
    static class ResultConsumer implements Consumer {

        ResultCallback callback;

        @Override
        public void accept(Object o) {
            dispatch((AllGarbageBean) o);
        }

        public void dispatch(AllGarbageBean result) {
            callback.onResult(result);
        }
    }
}
