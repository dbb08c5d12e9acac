/*
 * Mapped by xUtils annotations, with id as the row key and getters only; unlike the other garbage
 * tables it has no garbage name column.
 */
package so.wisdom.databaseclean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A row of the garbage database's table "garbage_short_video": a folder where a short-video app
 * keeps its cached videos. The path is relative to external storage and starts with "/".
 */
@Table(name = "garbage_short_video")
public class GarbageShortVideo {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * The column here is path, not file_path as in the other garbage tables.
     */
    @Column(name = "path")
    private String path;

    @Column(name = "package_name")
    private String packageName;

    @Column(name = "app_name")
    private String appName;

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
