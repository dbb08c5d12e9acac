/*
 * Cleaner contract: call init with a Context before cleanMemory.
 */
package so.wisdom.memoryscan;

import android.content.Context;

public interface MemoryCleaner {
    void init(Context context);
    long cleanMemory();
}
