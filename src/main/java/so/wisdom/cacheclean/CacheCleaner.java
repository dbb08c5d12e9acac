/*
 * Contract of the cache cleaner: init with a Context first, then scan asynchronously or clean
 * synchronously, getting a total size back.
 */
package so.wisdom.cacheclean;

import android.content.Context;

import java.util.ArrayList;

import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;

public interface CacheCleaner {
	void init(Context context);
	void scanCache(final CleanCallback callback, final GarbageCallback garbageCallback);
    long cleanCache(final ArrayList<GarbageBean> caches);
}
