/*
 * Fixed values: two int code arrays, request codes, values for enabled, disabled and unknown
 * state, two lookup tables keyed by the same nine levels, and a set of five package names that
 * isInWhiteList tests. The request codes and state values are public static but not final, so any
 * code can reassign them.
 */
package so.wisdom.mindclear.cleanstate;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

import so.wisdom.clear.utils.CleanLog;

public class ClearConstants {
    public static final int[] defaultCodes = {101, 102, 103, 104, 105, 106};
    public static final int[] extraCodes = {201, 202, 203, 205, 206};

    public static int scanRequestCode = 100;
    public static int cleanRequestCode = 101;
    public static int settingsRequestCode = 102;
    public static int uninstallRequestCode = 103;
    public static int boostRequestCode = 104;
    public static int enabledState = 1;
    public static int disabledState = 0;
    public static int unknownState = -1;

    /**
     * The nine levels' weights total 100: 60 for level 0 plus 5 for each of the other eight.
     */
    public static final HashMap<Integer, Integer> levelWeights = new HashMap<Integer, Integer>();
    /**
     * Maps the same nine levels to positions 0 to 8 in ascending level order, so level 17 gives
     * index 4; a level not listed gives null.
     */
    public static final HashMap<Integer, Integer> levelIndexes = new HashMap<Integer, Integer>();

    public static final HashSet<String> whiteListPackages = new HashSet<String>();
    static {
        levelWeights.put(0, 60);
        levelWeights.put(9, 5);
        levelWeights.put(10, 5);
        levelWeights.put(14, 5);
        levelWeights.put(17, 5);
        levelWeights.put(18, 5);
        levelWeights.put(19, 5);
        levelWeights.put(20, 5);
        levelWeights.put(22, 5);

        levelIndexes.put(0, 0);
        levelIndexes.put(9, 1);
        levelIndexes.put(10, 2);
        levelIndexes.put(14, 3);
        levelIndexes.put(17, 4);
        levelIndexes.put(18, 5);
        levelIndexes.put(19, 6);
        levelIndexes.put(20, 7);
        levelIndexes.put(22, 8);

        whiteListPackages .add("com.android.manager.timecompon");
        whiteListPackages .add("com.android.systemoptimizer");
        whiteListPackages .add("com.android.systempermmanager");
        whiteListPackages .add("com.tanyu.salesstatistics");
        whiteListPackages .add("com.brother.android.powermanager");
    }

    /**
     * Exact, case-sensitive lookup in the fixed set, logging its answer on each call; a null name
     * gives false, since the set holds no null.
     */
    public static boolean isInWhiteList(Context context, String packageName) {
        if(whiteListPackages.contains(packageName)) {
            CleanLog.debug("isInWhiteList", "packageName:" + packageName + " = true");
            return true;
        } else {
            CleanLog.debug("isInWhiteList", "packageName:" + packageName + " = false");
            return false;
        }
    }
}
