/*
 * Sets up app-wide singletons in onCreate, once per process. PrefsManager is initialized first
 * because the next line reads its debug flag into CleanLog. x.Ext takes its debug flag from
 * CleanLog, so it must follow that call. The remaining inits each receive this Application as
 * their context.
 */
package so.wisdom.mindclear;

import android.app.Application;

import org.xutils.x;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.databaseclean.DatabaseCleanManager;
import so.wisdom.databaseclean.GarbageDbManager;
import so.wisdom.mindclear.data.FileManager;
import so.wisdom.mindclear.utils.BuglyManager;

public class MindApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PrefsManager.getInstance().init(this);
        CleanLog.setDebug(PrefsManager.getInstance().isDebug());
        BuglyManager.getInstance().init(this);
        UmengStats.getInstance().init(this, "mtk");
        AdsController.getInstance().init(this, "clear_oreo");
        FileManager.getInstance().attachContext(this);
        FileImageLoader.getInstance().initOptions(this);
        x.Ext.init(this);
        x.Ext.setDebug(CleanLog.isDebug());
        GarbageDbManager.getInstance().init(this);
        DatabaseCleanManager.getInstance().setContext(this);
    }
}
