/*
 * Clears the clipboard, browse history and search history that the privacy scanner reports, each
 * through its own method. Clipboard content is cleared through the system ClipboardManager and
 * stored rows through PrivacyDatabaseHelper.
 */
package so.wisdom.mindclear.quick.security.manager.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import so.wisdom.mindclear.quick.security.AppContextHolder;
import so.wisdom.mindclear.quick.security.database.PrivacyDatabaseHelper;

/**
 * The privacy cleaner: clears what the privacy scanner reports. Callers run it off the main
 * thread.
 */
public class PrivacyCleaner {

    /**
     * Taken when the cleaner is built, so AppContextHolder must hold its context before
     * construction.
     */
    private final Context context = AppContextHolder.getInstance().getContext();

    /**
     * Empties the clipboard and drops the stored clip rows.
     */
    public void handleClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // clearPrimaryClip exists from API 28; older versions overwrite the clip with empty
            // plain text, which the scanner's readClipboard skips as empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip();
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
        // Runs even without a clipboard service, so the stored clip rows are dropped in every
        // case.
        PrivacyDatabaseHelper.deleteClip(context);
    }

    public void handleBrowserHistory() {
        PrivacyDatabaseHelper.deleteHistory(context);
    }

    public void handleSearchHistory() {
        PrivacyDatabaseHelper.deleteSearch(context);
    }
}
