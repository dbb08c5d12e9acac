/*
 * Turns storage volume broadcasts into a single listener call. register adds this receiver for
 * five media actions on file: URIs, onReceive forwards every matching broadcast, and unregister
 * removes it. register must come before unregister, since unregistering a receiver the context
 * does not hold throws IllegalArgumentException.
 */
package so.wisdom.mindclear.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when a storage volume is mounted, unmounted, ejected or removed, so the
 * listener can reload what it shows from that storage.
 */
public class StorageReceiver extends BroadcastReceiver {

    public interface StorageChangeListener {
        void onStorageChanged();
    }

    private final StorageChangeListener listener;

    public StorageReceiver(StorageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Media broadcasts carry the volume as a file: URI, so the filter needs that data scheme.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // A bad removal, where the volume is pulled out before it is unmounted, counts as a change
        // too.
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addDataScheme("file");
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so every filtered broadcast reaches the listener alike; the
        // listener must be non-null or this throws.
        listener.onStorageChanged();
    }
}
