/*
 * Tests home and deep-clean card views on layouts that are either inflated or built by hand,
 * running with a bare Application. The file cards must hide tiles left over from a longer earlier
 * load. LargeItemFileView must group files by type, and a click must hand the matching files to
 * CleanResultStore and open DeepItemListActivity with a title. CleanGrideItemView must show a
 * loaded ScanStats' current path on the safe tile.
 */
package so.wisdom.mindclear.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.model.FileInfo;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.DeepItemListActivity;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.model.ScanStats;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardViewsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * queue of started activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The home file cards show the files of the last load only: a shorter reload keeps no old tile. */
    @Test
    public void fileCardsHideTilesOfALongerEarlierLoad() {
        View root = LayoutInflater.from(activity).inflate(R.layout.mind_clear_main_new, null);
        // Each card wraps the included card layout with the given id inside mind_clear_main_new.
        FileCardView video = new FileCardView(root.findViewById(R.id.my_video1));
        AudioCardView audio = new AudioCardView(root.findViewById(R.id.my_audio1));
        ApkCardView apk = new ApkCardView(root.findViewById(R.id.my_apk1));
        LargeFileSummaryView download = new LargeFileSummaryView(root.findViewById(R.id.my_download1));
        int[] cards = {R.id.my_video1, R.id.my_audio1, R.id.my_apk1, R.id.my_download1};

        // The five files are f0 to f4, sized 1024 to 5120 bytes (1024 * (i + 1)).
        List<FileInfo> five = files(5);
        video.setData(five);
        audio.bindFiles(five);
        apk.bindFiles(five);
        download.setData(five);
        for (int id : cards) {
            // The label sits on the mask of each card's fourth tile and reads "+5" after the
            // five-file load.
            TextView more = root.findViewById(id).findViewById(R.id.imageView4).findViewById(R.id.item_icon_mask1_txt);
            assertEquals("+5", more.getText().toString());
        }

        List<FileInfo> two = files(2);
        video.setData(two);
        audio.bindFiles(two);
        apk.bindFiles(two);
        download.setData(two);
        for (int id : cards) {
            View card = root.findViewById(id);
            // After the two-file reload, tile 2 shows while tiles 3 and 4 do not, so no tile from
            // the earlier five-file load stays visible.
            assertEquals(View.VISIBLE, card.findViewById(R.id.imageView2).getVisibility());
            assertNotEquals(View.VISIBLE, card.findViewById(R.id.imageView3).getVisibility());
            assertNotEquals(View.VISIBLE, card.findViewById(R.id.imageView4).getVisibility());
        }
    }

    /** Deep clean's groups: videos, music and other files, each opening its own list; photos are left out. */
    @Test
    public void largeFilesAreGroupedByTypeAndAGroupOpensItsFiles() {
        View root = LayoutInflater.from(activity).inflate(R.layout.card_large_items, null);
        // There is one file of each kind; the jpg belongs to no group but still counts when the
        // whole card is opened.
        new LargeItemFileView(root).onLoaded(Arrays.asList(
                file("/sdcard/a.mp4", 3000), file("/sdcard/b.mp3", 2000), file("/sdcard/c.zip", 1000),
                file("/sdcard/d.jpg", 500)));

        // Each group shows the summed size of its files; here each group has one file, so 3000,
        // 2000 and 1000.
        assertEquals(StorageUtils.formatFileSize(3000), text(root, R.id.video_size));
        assertEquals(StorageUtils.formatFileSize(2000), text(root, R.id.music_size));
        assertEquals(StorageUtils.formatFileSize(1000), text(root, R.id.file_size));

        // The video group hands only a.mp4 to CleanResultStore and opens the list titled with
        // R.string.video.
        root.findViewById(R.id.video_layout).performClick();
        List<FileInfo> opened = CleanResultStore.getInstance().drainLargeFiles();
        assertEquals(1, opened.size());
        assertEquals("/sdcard/a.mp4", opened.get(0).getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeepItemListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.video), intent.getStringExtra("title"));

        // A click on the card itself hands over all four files, the jpg included, under the title
        // big_big_file_title.
        root.performClick();
        assertEquals(4, CleanResultStore.getInstance().drainLargeFiles().size());
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.big_big_file_title), intent.getStringExtra("title"));
    }

    /** The shortcut grid takes its tiles from the view it is given and shows a loaded result on its tile. */
    @Test
    public void gridShowsTheLoadedSafeResult() {
        LinearLayout root = new LinearLayout(activity);
        // Each row lists the ids of a tile, its icon and its subtitle; the loop builds a matching
        // view tree, because the grid finds its tiles by id in the view it is given.
        int[][] tiles = {{R.id.gride_accelerate_item, R.id.gride_icon_acc, R.id.gride_subtitle_acc},
                {R.id.gride_cooldown_item, R.id.gride_icon_cooldown, R.id.gride_subtitle_cooldown},
                {R.id.gride_wechat_item, R.id.gride_icon_wechat, R.id.gride_subtitle_wechat},
                {R.id.gride_safe_item, R.id.gride_icon_photo, R.id.gride_subtitle_photo}};
        for (int[] tile : tiles) {
            LinearLayout item = new LinearLayout(activity);
            item.setId(tile[0]);
            ImageView icon = new ImageView(activity);
            icon.setId(tile[1]);
            item.addView(icon);
            TextView subtitle = new TextView(activity);
            subtitle.setId(tile[2]);
            item.addView(subtitle);
            root.addView(item);
        }
        // The stats built with 105 and 0 are expected to land on the safe tile, whose subtitle
        // then shows their current path.
        ScanStats safe = new ScanStats(105, 0);
        safe.setCurrentPath("no risk");
        new CleanGrideItemView(root).onLoaded(Collections.singletonList(safe));
        assertEquals("no risk", text(root, R.id.gride_subtitle_photo));
    }

    private static List<FileInfo> files(int count) {
        List<FileInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(file("/sdcard/f" + i + ".bin", 1024L * (i + 1)));
        }
        return list;
    }

    private static FileInfo file(String path, long size) {
        FileInfo info = new FileInfo();
        info.setPath(path);
        info.setSize(size);
        return info;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
