/*
 * Holds one safety or privacy finding for display, where type separates groups and packageName
 * doubles as a fixed key such as key_clip or search_history that picks the icon, the numeric type
 * code and the action. handleAction stores the finish callback, notifies the caller's
 * ActionCallback for matching keys, runs PrivacyCleaner for type 2 keys and then posts the finish
 * callback to the main thread. Fields are public and mutable, and nothing checks that type and key
 * agree.
 */
package so.wisdom.mindclear.quick.security.database;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.security.manager.event.PrivacyCleaner;

public class SafeInfo {

    public int     type              = 0;
    public int     state             = 0;
    public int     riskLevel         = 0;
    public String  riskType          = null;
    public String  riskName          = null;
    public String  riskDescription   = null;
    public String  detailDescription = null;
    public String  appName           = null;
    public String  packageName       = null;
    public boolean ignored           = false;
    public String  realPath          = null;
    public int     priority          = 0;
    /**
     * handleAction sets this and postFinishCallback reads it; it is stored before the activity
     * null check, so a later postFinishCallback still posts it even when handleAction returned
     * early.
     */
    Runnable finishCallback = null;

    /**
     * Returns -1 for any key not listed, including a null packageName, which equals() handles
     * without error.
     */
    public int getIconResource() {
        int iconRes = -1;

        if ("applock_no_use".equals(packageName)) {
            iconRes = R.drawable.ic_safe_protect;
        } else if ("real_time_no_use".equals(packageName)) {
            iconRes = R.drawable.ic_safe_protect;
        } else if ("search_history".equals(packageName)) {
            iconRes = R.drawable.ic_safe_search;
        } else if ("brow_histroy".equals(packageName)) {
            iconRes = R.drawable.ic_safe_browser;
        } else if ("key_clip".equals(packageName)) {
            iconRes = R.drawable.ic_safe_clipboard;
        }

        return iconRes;
    }


    /**
     * Type 1 and type 2 items notify the callback where needed and then post the
     * finish callback on the main thread; type 0 items do nothing.
     */
    public void handleAction(Activity activity, Runnable finishCallback, SafeInfo.ActionCallback callback) {
        this.finishCallback = finishCallback;
        if (activity == null) return;

        if (type == 1) {
            if ("real_time_no_use".equals(packageName)) {
                if (callback != null) {
                    callback.onPackageAction(packageName);
                }
            }
            postFinishCallback();
        } else if (type == 2) {
            // The callback is notified before the cleaner acts, and for every type 2 key,
            // including unmatched ones.
            if (callback != null) {
                callback.onPackageAction(packageName);
            }
            PrivacyCleaner cleaner = new PrivacyCleaner();
            if ("key_clip".equals(packageName)) {
                cleaner.handleClipboard();
            } else if ("brow_histroy".equals(packageName)) {
                cleaner.handleBrowserHistory();
            } else if ("search_history".equals(packageName)) {
                cleaner.handleSearchHistory();
            }

            postFinishCallback();
        }
    }

    public void postFinishCallback() {
        if (finishCallback != null) {
            // A new Handler on the main Looper queues the callback instead of running it inline,
            // so even when handleAction is called on the main thread the callback runs after that
            // call returns.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(finishCallback);
        }
    }

    /**
     * Levels 0 and 1 count as low and 2 as high, -10001 marks unknown, and any other value makes
     * all three checks false.
     */
    public boolean isLowRisk() {
        return riskLevel == 0 || riskLevel == 1;
    }

    public boolean isHighRisk() {
        return riskLevel == 2;
    }

    public boolean isUnknownRisk() {
        return riskLevel == -10001;
    }

    /**
     * Type 0 gives 1 whatever the key, type 1 with applock_no_use gives 3, and type 2 with
     * brow_histroy gives 5; any pair not matched, such as type 1 with key_clip, stays 0.
     */
    public int getTypeCode() {
        int typeCode = 0;
        if (type == 0) {
            typeCode = 1;
        } else if (type == 1) {
            if ("applock_no_use".equals(packageName)) {
                typeCode = 3;
            } else if ("real_time_no_use".equals(packageName)) {
                typeCode = 2;
            }
        } else if (type == 2) {
            if ("key_clip".equals(packageName)) {
                typeCode = 4;
            } else if ("brow_histroy".equals(packageName)) {
                typeCode = 5;
            } else if ("search_history".equals(packageName)) {
                typeCode = 6;
            }
        }

        return typeCode;
    }

    @Override
    public String toString() {
        // Leaves out priority and the callback, and prints the ignored field under the label
        // isIgnore.
        return "SafeInfo{" +
                "type=" + type +
                ", state=" + state +
                ", riskLevel=" + riskLevel +
                ", riskType='" + riskType + '\'' +
                ", riskName='" + riskName + '\'' +
                ", riskDescription='" + riskDescription + '\'' +
                ", detailDescription='" + detailDescription + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isIgnore=" + ignored +
                ", realPath=" + realPath +
                '}';
    }

    public interface ActionCallback {

        void onPackageAction(String packageName);

    }

}
