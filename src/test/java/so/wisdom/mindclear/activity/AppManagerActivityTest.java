/*
 * Drives AppManagerActivity and AppListPresenter against a shadow package manager holding four
 * apps, only one of them an ordinary user app. The first test opens the screen in type 0 and in
 * type 1 and follows each row's button to the system intent it starts. The second wraps the data
 * service so its first call fails, then checks that starting the presenter again still delivers a
 * list. Lists load in the background, so rows are read only after onlyRow has waited for them.
 */
package so.wisdom.mindclear.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.DataTests;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.presenter.AppListPresenter;
import so.wisdom.mindclear.presenter.ListContract;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppManagerActivityTest.ShadowStats.class)
public class AppManagerActivityTest {

    /** The host's StorageStatsManager has no per-uid stats: each app here takes 2 MB of code and 3 MB of data. */
    @Implements(StorageStatsManager.class)
    public static class ShadowStats {
        /**
         * Answers for every volume and uid alike, so each listed app reports the same sizes.
         */
        @Implementation
        protected StorageStats queryStatsForUid(UUID storageUuid, int uid) {
            StorageStats stats = new StorageStats();
            stats.codeBytes = 2000000;
            stats.dataBytes = 3000000;
            return stats;
        }
    }

    @Test
    public void listsUserAppsOnlyAndUninstallsOrResetsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Of these four, only the notes app should be listed. The system app carries FLAG_SYSTEM,
        // the home app is the one resolved for the home intent below, and the ime app is
        // registered as an input method.
        install("com.example.notes", "记事本", 0);
        install("com.example.system", "系统应用", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.home", "桌面", 0);
        install("com.example.ime", "输入法", 0);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf(app.getSystemService(InputMethodManager.class)).setInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo("com.example.ime", ".Ime", "输入法", null)));

        // As on a device: usage access granted, and a primary volume to ask for each app's stats.
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", Environment.getExternalStorageDirectory(), "内部存储", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).build());

        // Type 0: the one user app with its sizes, and an uninstall button that asks the system to remove it.
        View row = onlyRow(open(0));
        assertEquals("记事本", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // 2000000 and 3000000 bytes show as 2.0 MB and 3.0 MB, so sizes are divided by 1000 at
        // each step; dividing by 1024 would make the code bytes read 1.9 MB.
        assertEquals("应用 2.0 MB，数据 3.0 MB", ((TextView) row.findViewById(R.id.size)).getText().toString());
        TextView button = row.findViewById(R.id.open);
        assertEquals(app.getString(R.string.uninstall), button.getText().toString());
        button.performClick();
        // ACTION_DELETE with a package: URI names the app to remove.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());

        // Type 1: a reset button, confirmed in a dialog, leads to the app's details page.
        AppManagerActivity reset = open(1);
        assertEquals(app.getString(R.string.reset_m),
                ((TextView) reset.findViewById(R.id.tittle)).getText().toString());
        onlyRow(reset).findViewById(R.id.open).performClick();
        // The details page is expected only after the dialog's positive button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());
    }

    /** A list that fails to load is loaded again on the next start. */
    @Test
    public void failedLoadIsTriedAgainOnTheNextStart() throws Exception {
        install("com.example.notes", "记事本", 0);
        CleanerService data = FileDataHelper.create(RuntimeEnvironment.getApplication());
        // One failure is allowed. The first call to the proxy sees 1 > 0 and returns an error,
        // leaving 0, so every later call goes through to the real service.
        int[] failures = {1};
        CleanerService once = (CleanerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CleanerService.class}, (proxy, method, args) -> failures[0]-- > 0
                        ? Single.error(new IOException("read failed")) : method.invoke(data, args));
        // Thread-safe, because showData may be called from a background thread while the test
        // polls from its own.
        List<Object> shown = new CopyOnWriteArrayList<>();
        AppListPresenter presenter = new AppListPresenter(once, 0);
        presenter.attachView(new ListContract.View<Object>() {
            @Override public void showLoading() { }
            @Override public void showData(List<Object> list) { shown.add(list); }
        });
        // The first start meets the failure. The second must load again rather than treat the list
        // as already fetched.
        presenter.start();
        presenter.start();
        DataTests.waitFor(() -> !shown.isEmpty());
    }

    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // The uid grows with the name's length, for example 10100 + 17 = 10117 for
        // com.example.notes. The four names here differ in length, so their uids differ.
        info.applicationInfo.uid = 10100 + packageName.length();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppManagerActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppManagerActivity.class);
        // The type extra picks the screen's mode: 0 lists apps to uninstall and 1 lists apps to
        // reset, as the two parts of the first test show.
        return Robolectric.buildActivity(AppManagerActivity.class, intent.putExtra("type", type))
                .setup().get();
    }

    /** Waits for the list to load in the background, and returns its one row. */
    private static View onlyRow(AppManagerActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.list);
        // Polls every 20 ms for up to 10 s, running the main looper each time so results posted
        // back from the background load reach the adapter. A timeout falls through to the
        // item-count assertion.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        return list.getChildAt(0);
    }
}
