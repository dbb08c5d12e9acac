/*
 * Checks that a scan of WeChat folders assigns each file to the rule that matches its path, with
 * each rule's total size. One file is written for each of four rules, plus a readme that no rule
 * matches. The test subscribes to scanFiles and waits for the stream to end. It then compares
 * every rule's foundFiles and getTotalSize against what that rule should hold.
 */
package so.wisdom.mindclear.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.ScanRule;

@RunWith(RobolectricTestRunner.class)
public class FileScanRepositoryTest {

    @Test
    public void weChatFilesAreMatchedToTheirRulesWithSizes() throws Exception {
        DataTests.setUp(org.robolectric.RuntimeEnvironment.getApplication());
        String mm = "Android/data/com.tencent.mm/MicroMsg/";
        File log = DataTests.file(mm + "xlog/run.xlog", 300);
        File picture = DataTests.file(mm + "0a1b/image2/ab/cd/th_0123", 500);
        File voice = DataTests.file(mm + "0a1b/voice2/ef/msg_1.amr", 700);
        File saved = DataTests.file("Pictures/WeiXin/1590000000.jpg", 900);
        // No rule matches this file, so every rule must leave it out of foundFiles.
        File other = DataTests.file(mm + "readme.txt", 50);

        List<ScanRule> rules = WeChatCleaner.getInstance().getItems("com.tencent.mm");
        // test() subscribes at once, and waitFor pumps the looper until the stream completes or
        // fails.
        TestSubscriber<File> files = new FileScanRepository().scanFiles(rules).test();
        DataTests.waitFor(files::isTerminated);
        files.assertNoErrors();

        for (ScanRule rule : rules) {
            List<File> expected = rule.typeId == R.string.cleaner_mm_junk ? Arrays.asList(log)
                    : rule.typeId == R.string.cleaner_mm_chat_picture_video ? Arrays.asList(picture)
                    : rule.typeId == R.string.cleaner_mm_chat_voice ? Arrays.asList(voice)
                    : rule.typeId == R.string.cleaner_mm_save_picture ? Arrays.asList(saved)
                    : Arrays.<File>asList();
            // The typeId is the failure message. foundFiles must equal the expected list, in order
            // and with nothing extra.
            assertEquals(rule.typeId + "", expected, rule.foundFiles);
            long size = 0;
            for (File file : expected) {
                size += file.length();
            }
            // Total size is the sum of the expected lengths, for example 300 for the junk rule,
            // and 0 for a rule with no files.
            assertEquals(size, rule.getTotalSize());
        }
        // Scanning only lists files and never deletes them.
        assertTrue(other.exists());
    }
}
