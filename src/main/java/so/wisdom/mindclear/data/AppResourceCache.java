/*
 * Caches each package's app icon and label, fetched from the platform PackageManager, in one
 * shared instance. init must run first to supply the PackageManager. loadIcon and loadLabel then
 * query it at most once per package and store what they find. getIcon and getLabel only read what
 * was stored, so they return null for a package that was never loaded or whose lookup failed.
 */
package so.wisdom.mindclear.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import so.wisdom.clear.utils.CleanLog;

public class AppResourceCache
{

    private static final String tag = "AppResourceCache";
    /**
     * Keyed by package name. An entry is added only after a successful lookup, so a package that
     * failed is looked up again on the next load call.
     */
    private final Map<String, Drawable> icons = new HashMap<>();
    private final Map<String, String> labels = new HashMap<>();
    private PackageManager packageManager;

    private static final class InstanceHolder
    {
        private static final AppResourceCache instance
                = new AppResourceCache();
    }

    private AppResourceCache()
    {
    }

    public static AppResourceCache getInstance()
    {
        return InstanceHolder.instance;
    }

    public Drawable getIcon( String packageName )
    {
        return icons.get( packageName );
    }

    public String getLabel( String packageName )
    {
        return labels.get( packageName );
    }

    public void init( Context context )
    {
        this.packageManager = context.getPackageManager();
    }

    public void loadIcon( String packageName )
    {
        if ( icons.containsKey( packageName ) ) {
            return;
        }
        try {
            Drawable icon = packageManager.getApplicationIcon( packageName );
            icons.put( packageName, icon );
        } catch ( PackageManager.NameNotFoundException e ) {
            // The failed package gets no entry, so getIcon or getLabel returns null for it.
            CleanLog.debug( tag, "NameNotFoundException: " + packageName );
        }
    }

    public void loadLabel( String packageName )
    {
        if ( labels.containsKey( packageName ) ) {
            return;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo( packageName, 0 );
            String label = packageManager.getApplicationLabel( info ).toString();
            labels.put( packageName, label );
        } catch ( PackageManager.NameNotFoundException e ) {
            CleanLog.debug( tag, "NameNotFoundException: " + packageName );
        }
    }
}
