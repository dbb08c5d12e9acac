/*
 * Robolectric tests of the WeChatJunkActivity flow on a fixed tree of files made in setUp under
 * external storage. The tests cover the scan screen listing each ScanRule, the browser for one
 * category, deletion through DeleteDialogActivity, cleaning through QuickCleanActivity and
 * MindCleanService, and the presenter's recovery from failing loads. WeChatCleaner's cached items
 * are cleared before each test so every screen scans the files anew. scan() waits for the screen's
 * scanning flag to drop, and row() idles the main looper before reading a view holder. The tall
 * screen qualifier lets every row of the list be laid out at once.
 */
package so.wisdom.mindclear.activity.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import so.wisdom.clear.utils.PermissionUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.DeleteDialogActivity;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.data.AppResourceCache;
import so.wisdom.mindclear.data.CacheHolder;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.data.FileScanRepository;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.data.WeChatCleaner;
import so.wisdom.mindclear.model.CleanEvent;
import so.wisdom.mindclear.model.DateGroup;
import so.wisdom.mindclear.model.FileItem;
import so.wisdom.mindclear.model.ScanRule;
import so.wisdom.mindclear.presenter.AppJunkContract;
import so.wisdom.mindclear.presenter.AppJunkPresenter;
import so.wisdom.mindclear.presenter.JunkFileScanner;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.service.MindCleanService;

/**
 * WeChat junk clean from its screens, on WeChat folders laid out under external storage: the scan,
 * browsing a category, deleting selected files and cleaning the checked categories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WeChatJunkFlowTest {
    /**
     * Folder prefix under external storage for most of the files made in setUp.
     */
    private static final String MM = "Android/data/com.tencent.mm/MicroMsg/";
    /**
     * One day in milliseconds, used to backdate oldPhoto.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private File log;
    private File photo;
    private File oldPhoto;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataTests.setUp(app);
        // Clears the singleton's cached items so results from a previous test's scan cannot carry
        // over.
        WeChatCleaner.getInstance().items = null;
        log = DataTests.file(MM + "xlog/run.xlog", 3000);
        // Made through DataTests.picture, unlike oldPhoto; the browser test waits for it to be
        // shown as a picture.
        photo = DataTests.picture(MM + "0a1b/image2/ab/p1.jpg", 1000);
        oldPhoto = DataTests.file(MM + "0a1b/image2/ab/p2.jpg", 1000);
        // Backdating by three days puts oldPhoto in an older day group than photo, so the photo
        // tab gets two date headers.
        oldPhoto.setLastModified(System.currentTimeMillis() - 3 * DAY);
        video = DataTests.file(MM + "0a1b/video/v1.mp4", 2000);
        DataTests.file(MM + "0a1b/voice2/ef/msg_1.amr", 500);
        DataTests.file(MM + "Download/report.pdf", 1500);
        // Lies outside MM yet is counted: its 800 bytes are the fourth figure recorded by the
        // scan.
        DataTests.file("Pictures/WeiXin/wx_camera_1.jpg", 800);
    }

    /** The scan lists every category with its icon and size, records them and fills the home card. */
    @Test
    public void scanListsCategoriesAndFillsTheHomeCard() throws Exception {
        WeChatJunkActivity screen = scan();
        RecyclerView list = screen.findViewById(R.id.list);
        List<?> rules = ((MultiTypeAdapter) list.getAdapter()).getItems();
        // All 11 rules are listed, including rows where nothing is found, such as the favorite
        // row.
        assertEquals(11, rules.size());
        for (int i = 0; i < rules.size(); i++) {
            ScanRule rule = (ScanRule) rules.get(i);
            View row = row(list, i);
            assertEquals(screen.getString(rule.typeId), text(row, R.id.name));
            assertEquals(rule.iconId, shadowOf(((ImageView) row.findViewById(R.id.imageView))
                    .getDrawable()).getCreatedFromResId());
        }
        // 3 KB is the log's 3000 bytes. 4 KB is photo, oldPhoto and video: 1000 + 1000 + 2000.
        assertEquals("3 KB", text(row(list, find(screen, R.string.cleaner_mm_junk)), R.id.data));
        assertEquals("4 KB", text(row(list, find(screen, R.string.cleaner_mm_chat_picture_video)), R.id.data));
        assertEquals(app.getString(R.string.not_found), text(row(list, find(screen, R.string.cleaner_mm_favorite)), R.id.data));
        // The header's number and unit are read together: the 9800 bytes found show as 10KB.
        assertEquals("10KB", text(screen.getWindow().getDecorView(), R.id.status2) + text(screen.getWindow().getDecorView(), R.id.satus_unit2));

        // The scan's totals are recorded under type 11 and the package name. test() subscribes,
        // and waitFor blocks until the lookup ends.
        TestObserver<CleanEvent> record = RecordStore.getInstance().findByTypeAndExtra(11, "com.tencent.mm").test();
        DataTests.waitFor(record::isTerminated);
        // The four recorded figures add up to 9800, the total length. The first two match the rows
        // checked above.
        assertEquals("3000,4000,2000,800", record.values().get(0).getPrompt());
        assertEquals(9800, record.values().get(0).getTotalLength());

        // The required permissions are granted before MindClearActivity is built, so it starts
        // with them held.
        shadowOf(app).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        Activity home = Robolectric.buildActivity(MindClearActivity.class).setup().get();
        View card = home.findViewById(R.id.big_card_wechat_total_layout);
        // The card fills in asynchronously; once it has, its four tiles show the recorded figures
        // formatted as sizes.
        DataTests.waitFor(() -> text(card, R.id.item_title2).length() > 0);
        String[] sizes = {"3 KB", "4 KB", "2 KB", "800 B"};
        int[] tiles = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        for (int i = 0; i < 4; i++) {
            assertEquals(sizes[i], text(card.findViewById(tiles[i]), R.id.item_title2));
        }
    }

    /** A category with photos and videos shows them on two tabs by day, newest first; select by file, day or all. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browserGroupsFilesByDayAndSelects() throws Exception {
        WeChatJunkBrowserActivity browser = openChatMedia(scan());
        TabLayout tabs = browser.findViewById(R.id.tablayout);
        assertEquals(app.getString(R.string.photos), tabs.getTabAt(0).getText().toString());
        // pageViews is read directly: page 0 holds the photos and page 1 the videos.
        RecyclerView photos = browser.pageViews.get(0).findViewById(R.id.listview);
        List<?> items = ((MultiTypeAdapter) photos.getAdapter()).getItems();
        // The list has two date headers, each followed by one file: the newer group with photo
        // first, then the backdated oldPhoto.
        assertEquals(4, items.size());
        assertTrue(((DateGroup) items.get(0)).date > ((DateGroup) items.get(2)).date);
        assertEquals(photo, ((FileItem) items.get(1)).getFile());
        assertEquals(oldPhoto, ((FileItem) items.get(3)).getFile());
        // NATIVE graphics mode lets the image load produce real pixels for showsPicture to detect.
        DataTests.waitFor(() -> DataTests.showsPicture(photos));
        List<?> videos = ((MultiTypeAdapter) ((RecyclerView) browser.pageViews.get(1)
                .findViewById(R.id.listview)).getAdapter()).getItems();
        assertEquals(video, ((FileItem) videos.get(1)).getFile());

        // Selecting one file sets the count to 1. The older day's batch box then adds its one
        // file, making 2. The screen-wide batch box selects everything, including the video on the
        // other tab, making 3.
        row(photos, 1).findViewById(R.id.select).performClick();
        assertEquals(app.getString(R.string.batch_content, "1"), text(browser.getWindow().getDecorView(), R.id.select_count));
        row(photos, 2).findViewById(R.id.select_batch).performClick();
        assertEquals("删除 (2)", text(browser.getWindow().getDecorView(), R.id.finish_text));
        browser.findViewById(R.id.select_batch).performClick();
        assertEquals("删除 (3)", text(browser.getWindow().getDecorView(), R.id.finish_text));
    }

    /** Deleting the selected files asks first, removes them from disk and refreshes both lists. */
    @Test
    public void deleteRemovesSelectedFilesAndRefreshes() throws Exception {
        WeChatJunkActivity screen = scan();
        WeChatJunkBrowserActivity browser = openChatMedia(screen);
        RecyclerView photos = browser.pageViews.get(0).findViewById(R.id.listview);
        // Row 3 is oldPhoto, under the older date header.
        row(photos, 3).findViewById(R.id.select).performClick();
        browser.findViewById(R.id.finish_text).performClick();

        // Delete is confirmed through DeleteDialogActivity, started for a result; the click on its
        // confirm button is what removes the file.
        Intent ask = shadowOf(browser).getNextStartedActivityForResult().intent;
        DeleteDialogActivity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.delete_confirm).performClick();
        DataTests.waitFor(dialog::isFinishing);
        assertFalse(oldPhoto.exists());
        assertTrue(photo.exists() && video.exists());

        // The dialog's result is handed to the browser by hand. The browser then reloads, and the
        // photo tab drops to one header and one photo.
        shadowOf(browser).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((MultiTypeAdapter) photos.getAdapter()).getItems().size());
        browser.finish();
        // Returning the scan screen's result makes it scan again. Without oldPhoto, the chat media
        // row falls from 4 KB to 3 KB.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        DataTests.waitFor(() -> !screen.scanning);
        assertEquals("3 KB", text(row(screen.findViewById(R.id.list), find(screen, R.string.cleaner_mm_chat_picture_video)), R.id.data));
    }

    /** Cleaning the checked categories goes through the cleaning page to the result with the size cleaned. */
    @Test
    public void cleanCheckedCategoriesShowsTheSizeCleaned() throws Exception {
        WeChatJunkActivity screen = scan();
        RecyclerView list = screen.findViewById(R.id.list);
        // textView2 is the clean button on the head-cache row. Its label carries the checked
        // total, 3 KB, which is the log's size alone.
        TextView clean = row(list, find(screen, R.string.cleaner_mm_head_cache)).findViewById(R.id.textView2);
        assertEquals(app.getString(R.string.clean_files) + " 3 KB", clean.getText().toString());
        clean.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        // The hand-off carries type 11, the same type the scan's record was stored under.
        assertEquals(11, next.getIntExtra("clean_type", -1));
        QuickCleanActivity quick = Robolectric.buildActivity(QuickCleanActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // QuickCleanActivity's setup queued the clean command, which is run on a new service built
        // from that intent.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MindCleanService.class, service).create().startCommand(0, 1);
        // Each poll advances 100 ms of main-looper time, so the cleaning page's posted steps run
        // until the result page with result_hint appears.
        DataTests.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return quick.findViewById(R.id.result_hint) != null;
        });
        assertEquals(app.getString(R.string.clean_process_hint, Formatter.formatShortFileSize(app, 3000)),
                text(quick.getWindow().getDecorView(), R.id.result_hint));
        // Only the checked category is cleaned: the log is gone and the chat media remain.
        assertFalse(log.exists());
        assertTrue(photo.exists() && video.exists());
    }

    /** A list that ends with junk rows shows them, and unticks and collapses them. */
    @Test
    public void listEndingWithJunkRowsUnticksAndCollapses() throws Exception {
        scan();
        // Keeps only the first four cached items, so the list ends with junk rows. The new screen
        // reads this list without waiting for a scan.
        WeChatCleaner.getInstance().items = new ArrayList<>(WeChatCleaner.getInstance().items.subList(0, 4));
        WeChatJunkActivity screen = Robolectric.buildActivity(WeChatJunkActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(app.getString(R.string.clean_files) + " 3 KB", text(row(list, 3), R.id.textView2));
        // Unticking the first row clears the selection, leaving selectedSize at 0.
        row(list, 0).findViewById(R.id.checkbox).performClick();
        assertEquals(0, screen.selectedSize);
        row(list, 0).findViewById(R.id.headArrow).performClick();
        // Collapsing the head row hides its child rows, leaving two of the four.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A scan whose rules or files fail to load still ends, and the next scan runs. */
    @Test
    public void failedScanEndsAndTheNextOneRuns() throws Exception {
        AppResourceCache.getInstance().init(app);
        FileScanRepository files = new FileScanRepository();
        // The loop runs once per failing method. The proxy makes the first call to that method
        // fail and forwards every other call to the real FileScanRepository.
        for (String failing : new String[]{"queryJunkByPackage", "scanFiles"}) {
            int[] failures = {1};
            JunkFileScanner once = (JunkFileScanner) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{JunkFileScanner.class}, (proxy, method, args) -> {
                        // failures[0]-- lets exactly one call fail; later calls see 0 or less and
                        // go through.
                        if (!method.getName().equals(failing) || failures[0]-- <= 0) {
                            return method.invoke(files, args);
                        }
                        // scanFiles returns a Flowable and queryJunkByPackage a Single, so the
                        // error is wrapped in the matching type.
                        return failing.equals("scanFiles") ? Flowable.error(new IOException("read failed"))
                                : Single.error(new IOException("read failed"));
                    });
            List<String> calls = new CopyOnWriteArrayList<>();
            AppJunkPresenter presenter = new AppJunkPresenter(once, CacheHolder.getInstance(), RecordStore.getInstance(),
                    AppResourceCache.getInstance());
            // The view is a proxy that only records method names, so the test can see which
            // callbacks the presenter made and how often.
            presenter.attachView((AppJunkContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{AppJunkContract.View.class}, (proxy, method, args) -> {
                        calls.add(method.getName());
                        return null;
                    }));
            presenter.startScan("com.tencent.mm");
            DataTests.waitFor(() -> calls.contains("onScanFinished"));
            assertTrue(calls.contains("hideProgress"));
            // The second scan must reach its own onScanFinished, which shows the failure left the
            // presenter able to scan again.
            presenter.startScan("com.tencent.mm");
            DataTests.waitFor(() -> Collections.frequency(calls, "onScanFinished") == 2);
        }
    }

    private WeChatJunkActivity scan() throws InterruptedException {
        WeChatJunkActivity screen = Robolectric.buildActivity(WeChatJunkActivity.class).setup().get();
        DataTests.waitFor(() -> !screen.scanning);
        return screen;
    }

    private WeChatJunkBrowserActivity openChatMedia(WeChatJunkActivity screen) {
        row(screen.findViewById(R.id.list), find(screen, R.string.cleaner_mm_chat_picture_video)).performClick();
        // peek leaves the intent in the queue, so deleteRemovesSelectedFilesAndRefreshes can take
        // it later when it answers the scan screen.
        Intent open = shadowOf(screen).peekNextStartedActivityForResult().intent;
        WeChatJunkBrowserActivity browser = Robolectric.buildActivity(WeChatJunkBrowserActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    /**
     * Returns the adapter position of the rule whose typeId equals the given string resource.
     */
    private static int find(WeChatJunkActivity screen, int title) {
        List<?> rules = ((MultiTypeAdapter) ((RecyclerView) screen.findViewById(R.id.list)).getAdapter()).getItems();
        for (int i = 0; i < rules.size(); i++) {
            if (((ScanRule) rules.get(i)).typeId == title) {
                return i;
            }
        }
        // Fails the test when no rule has that title.
        throw new AssertionError("no row " + title);
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending layout bind the row; findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
