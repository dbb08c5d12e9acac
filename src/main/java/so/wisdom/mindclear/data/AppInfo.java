package so.wisdom.mindclear.data;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * Plain data holder for one listed app. codeSize and dataSize start as empty strings and type as 0,
 * so only icon, packageName and appName can be null.
 */
public class AppInfo {

    public Drawable icon;
    public String packageName;
    public String appName;
    public String codeSize = "";
    public String dataSize = "";
    public int type = 0;

    /**
     * Equality covers every field, icon included, so two entries for the same package differ if
     * their icon objects do not compare equal.
     */
    @Override
    public boolean equals( Object o )
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppInfo appInfo = (AppInfo) o;
        return this.type == appInfo.type && Objects.equals( icon, appInfo.icon )
                && Objects.equals( packageName, appInfo.packageName )
                && Objects.equals( appName, appInfo.appName ) && Objects.equals( codeSize,
                        appInfo.codeSize ) && Objects.equals( dataSize, appInfo.dataSize );
    }

    /**
     * Hashes exactly the fields that equals compares, keeping the two consistent for sets and map
     * keys.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash( icon, packageName, appName, codeSize, dataSize, type );
    }
}
