/*
 * xUtils' database layer fills these private fields from the named columns, with id as the key;
 * the class offers getters only, so callers can read rows but cannot change them.
 */
package so.wisdom.databaseclean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A row of the garbage database's table "garbage_ad": a folder where an app keeps downloaded ads.
 * The path is relative to external storage and starts with "/".
 */
@Table(name = "garbage_ad")
public class GarbageAD {

    /**
     * No getter reads id; it serves only as the row key for the mapping.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "file_path")
    private String filePath;

    @Column(name = "package_name")
    private String packageName;

    @Column(name = "garbage_name")
    private String garbageName;

    @Column(name = "app_name")
    private String appName;

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * What the folder holds, shown as the entry's description.
     */
    public String getGarbageName() {
        return garbageName;
    }

    public String getAppName() {
        return appName;
    }
}
