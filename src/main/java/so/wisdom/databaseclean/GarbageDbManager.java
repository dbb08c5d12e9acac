/*
 * Opens an SQLite database through xUtils' DbManager and serves three tables of cache, ad and
 * short-video directory records. init copies the database file and opens it on a background
 * thread, so queries made before that finishes see initialized false and return null. Each query
 * also returns null when findAll throws DbException. Otherwise it returns whatever findAll yields,
 * logging when that is null or empty.
 */
package so.wisdom.databaseclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StorageUtils;

public class GarbageDbManager {
    // 垃圾数据库实例
    private DbManager dbManager;
    /**
     * Written on the init thread and read by whichever thread runs a scan.
     */
    private boolean initialized = false;


    private static final class InstanceHolder {
        private static final GarbageDbManager INSTANCE = new GarbageDbManager();
    }

    public GarbageDbManager() {

    }

    public static GarbageDbManager getInstance() {
        return GarbageDbManager.InstanceHolder.INSTANCE;
    }

    /**
     * Returns at once, and each call starts a new single-thread executor. The copy runs before
     * initDatabase in the same task, so the open sees the copied file. Calls after a successful
     * open re-run the copy but skip the open.
     */
    public void init(final Context context) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                StorageUtils.copyDbFile(context, "clean_mind_new.db");
                initDatabase(context);
            }
        });
    }

    /**
     * Does its work at most once per instance; once initialized is set, later calls do nothing.
     * If the database cannot be opened, initialized stays false and queries keep returning null.
     */
    private void initDatabase(Context context) {
        if (!initialized) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            // getFilesDir's parent is the app's private data directory, so this points at its
            // databases subfolder.
            String cache = context.getFilesDir().getParent() + "/databases";
            File file = new File(cache);
            CleanLog.debug("DBManager", "db file path:" + file.getAbsolutePath());
            daoConfig.setDbDir(file);
            daoConfig.setDbName("clean_mind_new.db")
                    .setDbVersion(2); // 数据库的版本号
            CleanLog.debug("DBManager", "init dbVersion：" + daoConfig.toString());
            daoConfig.setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    CleanLog.debug("DBManager", "onDbOpened db:" + db);
                }
            });
            daoConfig.setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    CleanLog.debug("DBManager", "onTableCreated db:" + db + " , " + table.getName());
                }
            });
            try {
                dbManager = x.getDb(daoConfig);
            } catch (DbException e) {
                e.printStackTrace();
                CleanLog.debug("DBManager", "init DbException:" + e.getMessage());
                return;
            }
            CleanLog.debug("DBManager", "init mGarbageDB:" + dbManager);
            // These lookups only log the underlying database's state; a null or closed handle does
            // not stop initialized from being set.
            SQLiteDatabase db = dbManager.getDatabase();
            CleanLog.debug("DBManager", "init database:" + db);
            if (db != null)
                CleanLog.debug("DBManager", "init database:" + db.isOpen() + " , " + db.getPath());

            initialized = true;
        }
    }

    /**
     * 查询当前所有的缓存清理目录信息
     */
    public List<GarbageCache> queryCaches() {
        // Returns null before initialization or when findAll throws; an empty result is only
        // logged and then returned as is.
        if (!initialized) {
            CleanLog.error("DBManager", "selectCache not init return!");
            return null;
        }
        List<GarbageCache> mFilePathInfoCleanList = null;
        try {
            mFilePathInfoCleanList = dbManager.selector(GarbageCache.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        CleanLog.debug("DBManager", "selectCache list:" + mFilePathInfoCleanList);
        if (mFilePathInfoCleanList == null || mFilePathInfoCleanList.size() <= 0) {
            CleanLog.debug("DBManager", "selectCache is null");
        }
        return mFilePathInfoCleanList;
    }

    /**
     * 查询当前所有的广告相关目录信息
     */
    public List<GarbageAD> queryAds() {
        List<GarbageAD> mGarbageADList = null;
        // Same contract as queryCaches: null when uninitialized or on DbException.
        if (!initialized) {
            CleanLog.error("DBManager", "selectAD not init return!");
            return null;
        }
        try {
            mGarbageADList = dbManager.selector(GarbageAD.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        CleanLog.debug("DBManager", "selectAD list:" + mGarbageADList);
        if (mGarbageADList == null || mGarbageADList.size() <= 0) {
            CleanLog.debug("DBManager", "selectAD is null");
        }
        return mGarbageADList;
    }


    /**
     * 查询当前所有短视频相关目录信息
     */
    public List<GarbageShortVideo> queryShortVideos() {
        List<GarbageShortVideo> shortVideoList = null;
        // Same contract as queryCaches: null when uninitialized or on DbException.
        if (!initialized) {
            CleanLog.error("DBManager", "selectVideo not init return!");
            return null;
        }
        try {
            shortVideoList = dbManager.selector(GarbageShortVideo.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        CleanLog.debug("DBManager", "selectVideo list:" + shortVideoList);
        if (shortVideoList == null || shortVideoList.size() <= 0) {
            CleanLog.debug("DBManager", "selectVideo is null");
        }
        return shortVideoList;
    }


}
