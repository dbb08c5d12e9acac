/*
 * Receives scan output from the engines: BugCheckHandler sends bugs, and VirusScanner sends the
 * package total, progress on a 0 to 100 scale, an empty result list and finish.
 */
package so.wisdom.mindclear.quick.security.callback;

import java.util.List;

import so.wisdom.mindclear.quick.security.entry.BugInfo;
import so.wisdom.mindclear.quick.security.entry.PrivacyInfo;
import so.wisdom.mindclear.quick.security.entry.ScanInfo;

public interface ScanCallback {

    void onBugFound(BugInfo bug);

    void onPrivacyFound(PrivacyInfo privacy);

    void onError(String message);

    void onTotalCount(int count);

    void onProgress(float progress);

    void onScanResults(List<ScanInfo> results);

    void onFinish();

    void onScanProgress(int progress);
}
