/*
 * Builds one JunkItem per entry in AppTargets.PACKAGES, using the shared cache to load each icon
 * and label first; as a Callable it can run off the calling thread.
 */
package so.wisdom.mindclear.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import so.wisdom.mindclear.model.AppTargets;
import so.wisdom.mindclear.model.JunkItem;

class AppResourceLoader implements Callable<List<JunkItem>>
{


    AppResourceCache cache;

    @Override
    public List<JunkItem> call() throws Exception
    {
        return loadItems();
    }

    public List<JunkItem> loadItems()
    {
        final List<JunkItem> items = new ArrayList<>();
        for ( String packageName : AppTargets.PACKAGES ) {
            cache.loadIcon( packageName );
            cache.loadLabel( packageName );
            // A package whose icon lookup failed is skipped; the label used as sortKey may still
            // be null.
            if ( cache.getIcon( packageName ) != null ) {
                JunkItem item = new JunkItem( packageName );
                item.sortKey = cache.getLabel( packageName );
                item.icon = cache.getIcon( packageName );
                items.add( item );
            }
        }
        return items;
    }
}
