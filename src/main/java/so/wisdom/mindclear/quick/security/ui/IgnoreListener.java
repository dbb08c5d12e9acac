/*
 * Single-method callback invoked with the SafeInfo a user chose to ignore.
 */
package so.wisdom.mindclear.quick.security.ui;

import so.wisdom.mindclear.quick.security.database.SafeInfo;

/**
 * 用于回调，当用户忽略某个Item时触发
 */
public interface IgnoreListener {
    void onItemIgnored(SafeInfo safeInfo);
}
