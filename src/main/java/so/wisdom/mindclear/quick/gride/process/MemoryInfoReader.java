/*
 * Sums the PSS memory of a set of process ids by calling ActivityManager.getProcessMemoryInfo and
 * MemoryInfo.getTotalPss through cached reflection, then turns the total from kilobytes into
 * bytes. A reflection failure yields 0 rather than an exception.
 */
package so.wisdom.mindclear.quick.gride.process;

import android.app.ActivityManager;
import android.os.Debug;

import java.lang.reflect.Method;
import java.util.ArrayList;

final class MemoryInfoReader {

    /**
     * Each is looked up once, from the class of the first object passed in, and reused afterwards.
     */
    private static Method getTotalPssMethod;
    private static Method getProcessMemoryInfoMethod;

    /**
     * Null or empty pid lists give 0. Example: PSS values of 2048 and 1024 KB sum to 3072 KB,
     * which is returned as 3,145,728 bytes.
     */
    static long sumMemoryBytes(ActivityManager am, ArrayList<Integer> pids) {
        long totalKb = 0L;
        if (pids != null && pids.size() != 0) {
            int[] pidArray = new int[pids.size()];
            for (int i = 0; i < pidArray.length; i++) {
                pidArray[i] = pids.get(i);
            }
            try {
                Debug.MemoryInfo[] memInfos = getProcessMemoryInfos(am, pidArray);
                if (memInfos != null && memInfos.length > 0) {
                    for (Debug.MemoryInfo info : memInfos) {
                        totalKb += readTotalPss(info);
                    }
                }
            } catch (Exception e) {
                // Ignore memory info errors
            }
            // This still runs when the lookup failed, which leaves 0 unchanged.
            totalKb *= 1024L;
        }
        return totalKb;
    }

    private static int readTotalPss(Debug.MemoryInfo info) {
        try {
            if (getTotalPssMethod == null) {
                getTotalPssMethod = info.getClass().getMethod("getTotalPss");
            }
            // A failed invoke makes that process count as 0 in the sum.
            return (Integer) getTotalPssMethod.invoke(info);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Debug.MemoryInfo[] getProcessMemoryInfos(ActivityManager am, int[] pids) {
        try {
            if (getProcessMemoryInfoMethod == null) {
                getProcessMemoryInfoMethod = am.getClass().getMethod(
                        "getProcessMemoryInfo", int[].class);
            }
            return (Debug.MemoryInfo[]) getProcessMemoryInfoMethod.invoke(am,
                    new Object[]{pids});
        } catch (Exception e) {
            return null;
        }
    }
}
