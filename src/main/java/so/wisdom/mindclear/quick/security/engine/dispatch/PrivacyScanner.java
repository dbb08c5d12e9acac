/*
 * Gathers the user's privacy traces into one PrivacyInfo on a task handed to DelayedTaskRunner:
 * the current clipboard text first, then the rows of the privacy cache provider. The engine's own
 * callback brackets the work with onStart and onFinish. Only after onFinish does the filter's
 * ScanCallback receive the filled info. A failing provider query is logged, and the clipboard part
 * is still reported.
 */
package so.wisdom.mindclear.quick.security.engine.dispatch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.DelayedTaskRunner;
import so.wisdom.mindclear.quick.security.AppContextHolder;
import so.wisdom.mindclear.quick.security.callback.ScanCallback;
import so.wisdom.mindclear.quick.security.engine.EngineBase;
import so.wisdom.mindclear.quick.security.entry.PrivacyInfo;
import so.wisdom.mindclear.quick.security.scan.ScanFilter;

/**
 * The privacy scanner. It reports the clipboard text and the browse history, search and clip rows
 * of the privacy provider as one PrivacyInfo.
 */
public class PrivacyScanner extends EngineBase {

    @Override
    public void scan(ScanFilter filter) {
        // Read once, before posting, so the task needs only the callback; a null filter still runs
        // a scan whose result nobody receives.
        final ScanCallback scanCallback = filter == null ? null : filter.getCallback();
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // callback is not declared in this class, so it resolves to the engine's inherited
                // field, which is separate from the filter's scanCallback.
                if (callback != null) {
                    callback.onStart();
                }
                Context context = AppContextHolder.getInstance().getContext();
                PrivacyInfo info = new PrivacyInfo();
                readClipboard(context, info);
                readPrivacyCaches(context, info);
                if (callback != null) {
                    callback.onFinish();
                }
                if (scanCallback != null) {
                    scanCallback.onPrivacyFound(info);
                }
            }
        });
    }

    /**
     * Adds each non-empty text item of the primary clip.
     */
    private void readClipboard(Context context, PrivacyInfo info) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // A missing clipboard service and an absent primary clip both end here with clipItems
        // untouched.
        if (clip == null) {
            return;
        }
        for (int i = 0; i < clip.getItemCount(); i++) {
            // coerceToText also gives text for non-text items; an item that still yields nothing
            // is skipped, so an emptied clipboard adds no entry.
            CharSequence text = clip.getItemAt(i).coerceToText(context);
            if (!TextUtils.isEmpty(text)) {
                info.clipItems.add(text.toString());
            }
        }
    }

    /**
     * Type 1 rows go to the browse history map (title to content), type 2 to the searches and
     * type 3 to the clip items. A missing provider is only logged.
     */
    private void readPrivacyCaches(Context context, PrivacyInfo info) {
        try (Cursor cursor = context.getContentResolver().query(AppContextHolder.getInstance().getPrivacyCacheUri(),
                new String[]{"type", "title", "content"}, null, null, null)) {
            // The null check covers a query that returns no cursor; getInt(0) and getString(2)
            // follow the projection order type, title, content.
            while (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(0);
                String content = cursor.getString(2);
                if (type == 1) {
                    // A repeated title overwrites the earlier row's content, so the map keeps one
                    // content per title.
                    info.entries.put(cursor.getString(1), content);
                } else if (type == 2) {
                    info.searchItems.add(content);
                } else if (type == 3) {
                    // Stored clip rows go into the same list as the live clipboard text, so one
                    // text can appear twice.
                    info.clipItems.add(content);
                }
            }
        } catch (Exception e) {
            CleanLog.error("PrivacyScanner", "query privacy caches failed: " + e.getMessage());
        }
    }
}
