/*
 * Builds MindClearActivity over media files, a stored last scan size and a stored large-file
 * amount, then checks the home tab's header, its card tiles and the screen each clickable view
 * starts. Files and preferences are set before the activity is built. The test waits until the
 * download card shows its file and lets the main looper run three more seconds of virtual time
 * before it reads any text. Clicks are checked one at a time by taking the next recorded activity
 * start after each one.
 */
package so.wisdom.mindclear.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import so.wisdom.clear.utils.PermissionUtils;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.AppManagerActivity;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.detail.FileListActivity;
import so.wisdom.mindclear.activity.detail.PhotoFolderActivity;
import so.wisdom.mindclear.activity.SafeScanActivity;
import so.wisdom.mindclear.activity.VirusUpdateActivity;
import so.wisdom.mindclear.activity.clean.DeepCleanActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;
import so.wisdom.mindclear.quick.power.PowerActivity;
import so.wisdom.mindclear.quick.security.ui.VirusDetectionActivity;

/**
 * The home clean tab on media files laid out under external storage: the header, the cards with
 * what the data layer finds, and the screen each tile and card opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MindClearFragmentTest {

    /** A stored, uncleaned scan size heads the tab; each card lists the files found and opens its screen. */
    @Test
    public void showsWhatWasFoundAndOpensEachScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataTests.setUp(app);
        // Grants every permission in PermissionUtils.REQUIRED_PERMISSIONS before the activity
        // starts.
        shadowOf(app).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        DataTests.file("Movies/clip.mp4", 2000);
        DataTests.file("Music/song.mp3", 3000);
        DataTests.file("Download/game.apk", 1000);
        DataTests.file("UCDownloads/tool.zip", 4000);
        DataTests.file("DCIM/Camera/p.jpg", 1200);
        // The status line is expected to show these 7000 bytes formatted inside status_to_clean.
        PrefsManager.getInstance().setLastScanSize(7000);
        // 12 × 1024 × 1024 = 12582912 bytes is stored under this key, and the large-file card text
        // must contain that size formatted.
        PrefsManager.getInstance().putLong("key_large_file_num", 12 * 1024 * 1024L);

        Activity home = Robolectric.buildActivity(MindClearActivity.class).setup().get();
        // tool.zip under UCDownloads shows up in the download card, so waiting for it means the
        // cards have been filled.
        DataTests.waitFor(() -> "tool.zip".equals(tile(home, R.id.my_download1, R.id.item_title1)));
        // Runs main-looper work posted up to three seconds ahead in virtual time, so delayed
        // header updates land before the score and status are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("30", text(home.findViewById(R.id.score)));
        assertEquals(app.getString(R.string.status_to_clean, StorageUtils.formatFileSize(7000)),
                text(home.findViewById(R.id.status)));
        // Each row holds a card id, the file name expected in item_title1, and the byte size that
        // item_title2 shows formatted.
        Object[][] files = {{R.id.my_video1, "clip.mp4", 2000}, {R.id.my_audio1, "song.mp3", 3000},
                {R.id.my_apk1, "game.apk", 1000}, {R.id.my_download1, "tool.zip", 4000}};
        for (Object[] file : files) {
            assertEquals(file[1], tile(home, (int) file[0], R.id.item_title1));
            assertEquals(StorageUtils.formatFileSize((int) file[2]), tile(home, (int) file[0], R.id.item_title2));
        }
        // The single camera JPEG gives a photo count of 1 in the photo card's description.
        assertTrue(text(home.findViewById(R.id.my_photo1).findViewById(R.id.desc)).contains(app.getString(R.string.photo_num, 1)));
        assertTrue(text(home.findViewById(R.id.big_card_body_tip_title_bigfile)).contains(StorageUtils.formatFileSize(12 * 1024 * 1024L)));

        // Each pair holds a view to click and the activity class it must start; several views
        // share a destination.
        Object[][] opens = {{R.id.acc_item, AccelerateActivity.class}, {R.id.cool_down_item, CoolDownActivity.class},
                {R.id.power_item, PowerActivity.class}, {R.id.wechat_item, WeChatJunkActivity.class},
                {R.id.file_item, DeepCleanActivity.class}, {R.id.virus_item, VirusDetectionActivity.class},
                {R.id.big_card_bigfile_total_layout, DeepCleanActivity.class},
                {R.id.big_card_wechat_total_layout, WeChatJunkActivity.class},
                {R.id.my_photo1, PhotoFolderActivity.class}, {R.id.my_video1, FileListActivity.class},
                {R.id.my_audio1, FileListActivity.class}, {R.id.my_apk1, FileListActivity.class},
                {R.id.my_download1, FileListActivity.class}, {R.id.gride_app_manage_item, AppManagerActivity.class},
                {R.id.list_clean_item_layout1, PowerActivity.class}, {R.id.list_clean_item_layout2, SafeScanActivity.class},
                {R.id.list_clean_item_layout3, SafeScanActivity.class},
                {R.id.list_clean_item_layout4, VirusUpdateActivity.class}};
        for (Object[] open : opens) {
            // getNextStartedActivity takes the next recorded start, so each click's intent is read
            // before the following click adds another.
            home.findViewById((int) open[0]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) open[1]).getName(), intent.getComponent().getClassName());
        }
    }

    /**
     * A card's first tile sits under imageView1, and the field id picks the title or the size line
     * inside it.
     */
    private static String tile(Activity home, int card, int id) {
        return text(home.findViewById(card).findViewById(R.id.imageView1).findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
