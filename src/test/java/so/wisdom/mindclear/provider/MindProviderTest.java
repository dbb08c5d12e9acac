/*
 * Saves CleanEvent records through RecordStore and reads them back both from the store and through
 * MindProvider's content URIs. Each test first calls setEntityStore(null) on the shared
 * RecordStore, then registers the provider, then writes. The helpers await and find block on each
 * Single or Maybe through DataTests.waitFor and fail on any error, so each write ends before the
 * next call.
 */
package so.wisdom.mindclear.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.model.CleanEvent;

@RunWith(RobolectricTestRunner.class)
public class MindProviderTest {

    @Test
    public void recordStoreKeepsEventsAndProviderExportsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordStore.getInstance().setEntityStore(null);
        // Another app asks.
        shadowOf(Robolectric.setupContentProvider(MindProvider.class, "so.wisdom.mindclear.provider"))
                .setCallingPackage("com.other.app");
        RecordStore store = RecordStore.getInstance();

        // saveRecord keeps one row per type; updateRecord one per type and extra.
        await(store.saveRecord(event(1, null, 500)));
        await(store.saveRecord(event(1, null, 700)));
        await(store.updateRecord(event(11, "com.tencent.mm", 300)));
        await(store.updateRecord(event(11, "com.tencent.mm", 400)));
        await(store.updateRecord(event(11, "com.other", 100)));
        assertEquals(700, find(store.findByType(1)).getTotalLength());
        assertEquals(400, find(store.findByTypeAndExtra(11, "com.tencent.mm")).getTotalLength());
        // find returns null when the Maybe completes empty, and type 9 was never saved.
        assertNull(find(store.findByType(9)));

        // The events URI exports all three rows kept in the store.
        Cursor events = app.getContentResolver().query(
                Uri.parse("content://so.wisdom.mindclear.provider/events"), null, null, null, null);
        assertEquals(3, events.getCount());
        events.moveToFirst();
        // The saved name is "name", yet this URI exports it as an empty string, while the raw URI
        // returns it unchanged.
        assertEquals("", events.getString(events.getColumnIndex("name")));
        // The exported link is the stored link with ?refer= and the calling package added.
        assertEquals("so.wisdom.mindclear.cleaner://home/storage/file?refer=com.other.app",
                events.getString(events.getColumnIndex("link")));
        events.close();
        Cursor raw = app.getContentResolver().query(
                Uri.parse("content://so.wisdom.mindclear.provider/events/raw"), null, null, null, null);
        assertEquals(3, raw.getCount());
        raw.moveToFirst();
        assertEquals("name", raw.getString(raw.getColumnIndex("name")));
        raw.close();
        // A path the provider does not serve gives a null cursor.
        assertNull(app.getContentResolver().query(
                Uri.parse("content://so.wisdom.mindclear.provider/other"), null, null, null, null));
    }

    @Test
    public void anEventWithoutLinkIsExportedWithTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordStore.getInstance().setEntityStore(null);
        Robolectric.setupContentProvider(MindProvider.class, "so.wisdom.mindclear.provider");
        CleanEvent bare = event(2, null, 100);
        // This event has a null link, so the export has to pass the null through.
        bare.setLink(null);
        await(RecordStore.getInstance().saveRecord(event(1, null, 500)));
        await(RecordStore.getInstance().saveRecord(bare));

        Cursor events = app.getContentResolver().query(
                Uri.parse("content://so.wisdom.mindclear.provider/events"), null, null, null, null);
        assertEquals(2, events.getCount());
        // Row 1 is the bare event, which is still exported, with a null link.
        events.moveToPosition(1);
        assertNull(events.getString(events.getColumnIndex("link")));
        events.close();
    }

    /**
     * Every event gets the same name and link, so only type, extra and total tell them apart.
     */
    private static CleanEvent event(int type, String extra, long total) {
        CleanEvent event = new CleanEvent();
        event.setType(type);
        event.setExtra(extra);
        event.setName("name");
        event.setTotalLength(total);
        event.setLink("so.wisdom.mindclear.cleaner://home/storage/file");
        return event;
    }

    /**
     * Waits until the Single ends, by success or error, then fails the test if it ended with an
     * error.
     */
    private static void await(Single<Integer> single) throws InterruptedException {
        TestObserver<Integer> observer = single.test();
        DataTests.waitFor(observer::isTerminated);
        observer.assertNoErrors();
    }

    private static CleanEvent find(Maybe<CleanEvent> maybe) throws InterruptedException {
        TestObserver<CleanEvent> observer = maybe.test();
        DataTests.waitFor(observer::isTerminated);
        observer.assertNoErrors();
        // A Maybe that completed without a value gives null.
        return observer.values().isEmpty() ? null : observer.values().get(0);
    }
}
