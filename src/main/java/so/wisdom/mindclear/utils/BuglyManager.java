/*
 * Wraps the Bugly upgrade SDK in one lazily created instance. init writes the static Beta upgrade
 * settings and then calls Bugly.init, but only once the privacy policy has been accepted and only
 * until one call succeeds. checkUpdate and onUpgradeInfo both read the shared initialized flag, so
 * init must succeed first. Until it does, checkUpdate only shows a toast and onUpgradeInfo hides
 * the dot.
 */
package so.wisdom.mindclear.utils;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.detail.AboutActivity;

/**
 * 腾讯Bugly 管理类
 */

public class BuglyManager {

    private static final String TAG = "BuglyManager";
    /**
     * Set to true only after Bugly.init returns without throwing. checkUpdate and onUpgradeInfo
     * read it to decide whether to touch Beta at all.
     */
    private boolean initialized = false;

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first call
     * here.
     */
    public static BuglyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context){
        // A second call after a successful init is logged and ignored. After a failed or
        // policy-blocked call the flag is still false, so a later call tries again.
        if (initialized) {
            CleanLog.error(TAG, "initBugly return");
            return;
        }

        // Nothing is configured before the policy is accepted. Callers can call init again after
        // acceptance, because the flag stays false.
        if (!PrefsManager.getInstance().isPassPolicy()){
            CleanLog.error(TAG, "initBugly is not PassPolicy");
            return;
        }

        try {
            // Update check period worked out: debug builds use 60 * 1000 = 60,000 and release
            // builds use 12 * 60 * 60 * 1000 = 43,200,000. With millisecond units that is one
            // minute against twelve hours. All Beta fields are assigned before Bugly.init is
            // reached.
            CleanLog.debug(TAG, "initBugly start");

            //设置自动初始化
            Beta.autoInit = true;
            //设置自动检查更新
            Beta.autoCheckUpgrade = true;
            //设置通知
            Beta.enableNotification = true;
            //设置更新间隔
            Beta.upgradeCheckPeriod = CleanLog.isDebug() ? 60 * 1000 : 12 * 60 * 60 * 1000;
            //设置布局图标
            Beta.largeIconId = R.mipmap.ic_launcher;

            Beta.smallIconId = R.drawable.mind_clean_small_icon;
            //设置布局背景
            Beta.defaultBannerId = R.mipmap.ic_launcher;
            //设置下载地址
            Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            //设置不显示弹窗
            Beta.showInterruptedStrategy = false;

            Beta.autoDownloadOnWifi = false;

            //添加可显示升级弹窗的Activity
            Beta.canShowUpgradeActs.add(MindClearActivity.class);
            // Only activities in canShowUpgradeActs may host the upgrade dialog. A new screen that
            // should show it has to be added here.
            Beta.canShowUpgradeActs.add(AboutActivity.class);
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel("mtk");
            Beta.initDelay = 2 * 1000;
            // The application context is passed rather than the caller's context, so the SDK holds
            // no reference to an activity.
            Bugly.init(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
            initialized = true;
            CleanLog.debug(TAG, "initBugly success");
        }catch (Exception e){
            e.printStackTrace();
            CleanLog.error(TAG, "initBugly error:" +e.getMessage());
            // Any exception leaves the flag false, so checkUpdate falls back to its toast and a
            // later init can retry.
            initialized = false;
        }
    }

    /**
     * Without init no check runs and the user sees the "already up to date" toast. With init, the
     * listener is stored in the static Beta.upgradeListener, replacing any earlier one, before
     * checkUpgrade starts.
     */
    public void checkUpdate(Context context, UpgradeListener upgradeListener) {
        if (!initialized) {
            CleanLog.error(TAG, "checkUpdate not init");
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
        } else {
            Beta.upgradeListener = upgradeListener;
            Beta.checkUpgrade();
            CleanLog.debug(TAG, "checkUpdate");
        }
    }

    private static final class InstanceHolder {
        private static final BuglyManager INSTANCE = new BuglyManager();
    }
    
    /**
     * Shows view, the upgrade red dot, while a newer version is known: the given info, or else
     * the one Bugly kept from its last check. Before init no upgrade is known and the dot hides.
     */
    public void onUpgradeInfo(View view, UpgradeInfo upgradeInfo) {
        // Beta.getUpgradeInfo is consulted only after init, so the SDK is never queried before
        // Bugly.init has run.
        if (upgradeInfo == null && initialized) {
            upgradeInfo = Beta.getUpgradeInfo();
        }
        view.setVisibility(upgradeInfo != null ? View.VISIBLE : View.GONE);
    }

}
