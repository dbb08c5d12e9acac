/*
 * Shows the junk found for one app package as a list of ScanRule rows, under a header that shows a
 * summed size and a scanning animation. onCreate builds an AppJunkPresenter and attaches this
 * activity as its view. The presenter then calls back through showProgress, showScanningFile,
 * onScanUpdate, refreshViewList and onScanFinished. Each list update goes through updateTotals,
 * which stores allItems, recomputes the totals and rebuilds visibleItems. If WeChatCleaner already
 * holds items, no scan starts and those items are shown with preset checks. Selected paths go back
 * through the presenter to onCleanPathsCollected, which hands them to QuickCleanActivity and marks
 * a rescan for the next onResume.
 */
package so.wisdom.mindclear.activity.clean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.requery.sql.EntityDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.JunkActionListener;
import so.wisdom.mindclear.adapter.JunkItemAdapter;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.AppResourceCache;
import so.wisdom.mindclear.data.CacheHolder;
import so.wisdom.mindclear.data.FileScanRepository;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.data.WeChatCleaner;
import so.wisdom.mindclear.model.ScanRule;
import so.wisdom.mindclear.presenter.AppJunkContract;
import so.wisdom.mindclear.presenter.AppJunkPresenter;
import so.wisdom.mindclear.quick.QuickCleanActivity;

public class WeChatJunkActivity extends AppCompatActivity implements View.OnClickListener,
        JunkActionListener, AppJunkContract.View {

    private static final String LOG_TAG = "WeChatJunkActivity";

    // UI references.
    private RecyclerView recyclerView;
    private TextView scanText;
    private TextView sizeText;
    private TextView unitText;
    private ImageView titleAnimation;
    private TextView titleText;
    private ImageView homeButton;
    private TextView actionButton;
    /**
     * Toggled by onArrowClick, reset to false by every loadList, and read by refreshVisibleItems.
     */
    public boolean collapsed = false;
    /**
     * Times of the last accepted call for the two throttles, in epoch milliseconds; starting at 0
     * lets the first call of each through.
     */
    private long lastProgressTipTime = 0;
    private long lastRefreshTime = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private MultiTypeAdapter adapter;
    /**
     * allItems holds the same list object last passed to updateTotals, not a copy. visibleItems is
     * the list the adapter received in onCreate, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private List<ScanRule> allItems = new ArrayList<>();
    private List<ScanRule> visibleItems = new ArrayList<>();
    /**
     * totalSize counts only kind-1 rows. selectedSize is reset to it on each update and afterwards
     * recomputed by onItemCheckChanged.
     */
    public long totalSize = 0;
    public String totalSizeText = "";
    public long selectedSize = 0;
    public String selectedSizeText = "";
    /**
     * Set once cleaning has been handed to QuickCleanActivity, so that the next onResume starts a
     * new scan.
     */
    private boolean needsRefresh = false;
    /**
     * Stays true until onScanFinished runs or cached items are loaded; while it is true,
     * openDetail shows a toast instead of opening the browser.
     */
    public boolean scanning = true;
    private String packageName;
    private AppJunkContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, R.color.clean_head_bg_blue);
        StatusBarUtils.setLightStatusBar(this, !StatusBarUtils.isNightMode(this));

        UmengStats.getInstance().reportAppVisit(this, WeChatJunkActivity.class);

        // 视图
        setContentView(R.layout.activity_app_clear);
        recyclerView = findViewById(R.id.list);
        scanText = findViewById(R.id.scan_text);
        sizeText = findViewById(R.id.status2);
        unitText = findViewById(R.id.satus_unit2);
        titleText = findViewById(R.id.title);
        homeButton = findViewById(R.id.home_button);
        actionButton = findViewById(R.id.button);

        // 列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();

        adapter.register(ScanRule.class, new JunkItemAdapter(this, this));
        // The adapter keeps this list reference, which is why refreshVisibleItems mutates
        // visibleItems and then notifies the adapter.
        adapter.setItems(visibleItems);
        recyclerView.setAdapter(adapter);

        // 按钮
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The action button does the same as the home button: it only closes the page.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The pkg extra picks the package to scan; when it is absent, the default package name
        // below is used.
        packageName = intent.getStringExtra("pkg");

        // The source tag is only used for the analytics event; a null or empty value becomes
        // "other".
        String from = intent.getStringExtra("from");
        if (TextUtils.isEmpty(from)) {
            from = "other";
        }
        UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_clean_main_page", from);

        if (packageName == null) {
            packageName = "com.tencent.mm";
        }

        // The entity store must be set on the RecordStore singleton before the presenter is built
        // from that singleton.
        EntityDataStore<Object> store = RecordStore.getInstance().createEntityStore(this);
        RecordStore.getInstance().setEntityStore(store);

        RecordStore recordStore = RecordStore.getInstance();
        AppResourceCache resourceCache = AppResourceCache.getInstance();
        resourceCache.init(this);
        FileScanRepository scanRepository = new FileScanRepository();
        presenter = new AppJunkPresenter(scanRepository, CacheHolder.getInstance(), recordStore, resourceCache);
        presenter.attachView(this);

        titleAnimation = findViewById(R.id.title_animation);

        // Only a null item list starts a scan; any non-null list, even an empty one, is shown as
        // it is.
        if (WeChatCleaner.getInstance().items == null) {
            presenter.startScan(packageName);

        } else {
            scanning = false;

            titleAnimation.setVisibility(View.INVISIBLE);
            // Preselects only kind-1 rows with a size above zero. For example, a kind-1 row of 0
            // bytes and a row of any other kind both start unchecked.
            for (ScanRule item : WeChatCleaner.getInstance().items) {
                if (item.kind == 1) {
                    if (item.getTotalSize() > 0) {
                        item.checked = true;
                    } else {
                        item.checked = false;
                    }
                } else {
                    item.checked = false;
                }
            }
            loadList(WeChatCleaner.getInstance().items);
        }

        // The interstitial is requested on every creation, whether a scan started or cached items
        // were shown.
        AdsController.getInstance().showInterstitial(this, "clear_result_inter",
                true, "scene_into_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startScanAnimation() {
        CleanLog.debug(LOG_TAG, "startScanAnim");
        titleAnimation.setVisibility(ImageView.VISIBLE);
        // The cast requires scan_title_anim to be a translate animation; any other root element
        // would throw a ClassCastException here.
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.scan_title_anim);
        titleAnimation.startAnimation(animation);
    }

    private void stopScanAnimation() {
        CleanLog.debug(LOG_TAG, "stopScanAnim");
        if (titleAnimation.getAnimation() != null) {
            titleAnimation.clearAnimation();
        }
        titleAnimation.setAlpha(0);
        titleAnimation.setVisibility(ImageView.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before scanning, so that one return to the page triggers at most one
        // scan.
        if (needsRefresh) {
            needsRefresh = false;
            presenter.startScan(packageName);
        }
    }

    @Override
    public void showProgress() {
        CleanLog.error(LOG_TAG,"showProgress");
        startScanAnimation();
    }

    @Override
    public void hideProgress() {
        CleanLog.error(LOG_TAG,"hideProgress");
        stopScanAnimation();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Object item : adapter.getItems()) {
                    if (((ScanRule) item).checked) {
                        break;
                    }
                }

            }
        }, 1000);
    }

    /**
     * Rebuilds visibleItems from allItems. When collapsed, it keeps row 0, every non-kind-1 row,
     * and each kind-1 row that is directly followed by a non-kind-1 row or ends the list. For
     * example, kinds [1,1,1,0,1,1,0] give visible indices 0,2,3,5,6.
     */
    private void refreshVisibleItems() {
        visibleItems.clear();
        if (!collapsed) {
            for (int i = 0; i < allItems.size(); i++) {
                visibleItems.add(allItems.get(i));
            }
        } else {
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i).kind != 1 || i == 0) {
                    visibleItems.add(allItems.get(i));
                } else if (allItems.get(i).kind == 1
                        && (i + 1 == allItems.size() || allItems.get(i + 1).kind != 1)) {
                    visibleItems.add(allItems.get(i));
                }
            }
        }
        // A full reset is used because collapsing can add or remove rows at any position.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshViewList(List<ScanRule> itemList) {
        CleanLog.error(LOG_TAG,"refreshViewList");
        loadList(itemList);
    }

    @Override
    public void onScanFinished() {
        scanning = false;
    }

    private void updateTotals(List<ScanRule> itemList) {
        // Keeps this reference so that onCleanFilesClick later passes the same list to the
        // presenter.
        allItems = itemList;

        // calculate total size of junks
        totalSize = 0;
        // Only kind-1 rows count here; for example, kinds [1,0,1] with sizes 10, 5 and 20 give a
        // total of 30.
        for (ScanRule rule : itemList) {
            if (rule.kind == 1) {
                totalSize += rule.getTotalSize();
            }
        }
        totalSizeText = StorageUtils.formatFileSize(totalSize);

        // select all items by default
        selectedSize = totalSize;
        selectedSizeText = totalSizeText;

        refreshVisibleItems();

        // Posted to scanText's queue, so the header changes only after this call returns. Unlike
        // totalSize, it sums every row whatever its kind or check state, so the example above
        // would show 35.
        scanText.post(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                for (ScanRule item : itemList) {
                    size += item.getTotalSize();
                    if (item.checked) {
                    }
                }
                CleanLog.error(LOG_TAG, "total: " + size);
                sizeText.setText(StorageUtils.formatSizeValue(size));
                unitText.setText(StorageUtils.formatSizeUnit(size));
            }
        });

    }

    private void loadList(List<ScanRule> itemList) {
        // display items
        collapsed = false;
        updateTotals(itemList);

        scanText.setText("");
    }

    @Override
    public void showScanningFile(File file) {
        // Shows at most one path every 100 ms; paths that arrive in between are simply not shown.
        if (!isScanMessageThrottled()) {
            scanText.setText("正在扫描：" + file.getPath());
        }
    }

    @Override
    public void onScanUpdate(List<ScanRule> list) {
        // Partial results are applied at most once per second; an update dropped here is not
        // queued or replayed.
        if (!isRefreshThrottled()) {
            updateTotals(list);
        }
    }

    @Override
    public void openDetail(int type, int title) {

        if (scanning) {
            Toast.makeText(this, getString(R.string.scan_toast), Toast.LENGTH_SHORT).show();
        } else {
            // The category type and title resource are passed through as extras. The browser
            // returns with scanRequestCode, which onActivityResult handles.
            Intent intent = new Intent(this, WeChatJunkBrowserActivity.class);
            intent.putExtra("pkg", packageName);
            intent.putExtra("intent_type", type);
            intent.putExtra("intent_title", title);
            startActivityForResult(intent, ClearConstants.scanRequestCode);
        }
    }

    @Override
    public void onCleanPathsCollected(List<String> pendingKills) {

        // An empty list does nothing: no event is sent, nothing is started and no rescan is
        // flagged.
        if (pendingKills.size() == 0) {
            return;
        }
        UmengStats.getInstance().onEvent(this, "mind_clear_wechat_clean_asure_clean_click");
        // The paths travel through the ScanState singleton rather than the intent;
        // QuickCleanActivity.start receives 11 as given.
        ScanState.getInstance().setPendingKills(pendingKills);
        QuickCleanActivity.start(this, 11);
        needsRefresh = true;
    }

    @Override
    public void showTitle(String title) {
        titleText.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ClearConstants.scanRequestCode) {
            // Rescans only when the browser set running to true before deleting. The flag is reset
            // afterwards whatever its value, so a later return does not rescan again.
            if (WeChatCleaner.getInstance().running) {
                presenter.startScan(packageName);
            }
            WeChatCleaner.getInstance().running = false;
        }
    }

    /**
     * Returns true when less than 100 ms have passed since the last accepted call; only an
     * accepted call moves the timestamp. For example, calls at t, t+60 and t+120 give: accepted,
     * throttled, accepted.
     */
    private boolean isScanMessageThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastProgressTipTime < 100) {
            return true;
        }
        lastProgressTipTime = now;
        return false;
    }

    /**
     * Works like isScanMessageThrottled with a 1000 ms window; for example, updates at t, t+900
     * and t+1000 give: accepted, throttled, accepted.
     */
    private boolean isRefreshThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < 1000) {
            return true;
        }
        lastRefreshTime = now;
        return false;
    }

    @Override
    public void onHeaderClick(ScanRule item) {
        presenter.onItemClicked(item);
    }

    /**
     * Recomputes selectedSize over the rows the adapter holds, which is visibleItems, so rows
     * hidden by collapsing are not counted. Only the row found as headerPosition is redrawn: the
     * last kind-1 row followed by a non-kind-1 row or ending the list.
     */
    @Override
    public void onItemCheckChanged(ScanRule item) {
        selectedSize = 0;
        int headerPosition = 0;
        // recalculate total selected size
        List<?> items = adapter.getItems();
        // A checked row is counted only if it is in the adapter's list, which follows from going
        // over adapter.getItems() rather than allItems.
        for (int i = 0; i < items.size(); i++) {
            ScanRule rule = (ScanRule) items.get(i);
            if (rule.checked) {
                selectedSize += rule.getTotalSize();
            }
            if (rule.kind == 1) {
                if (i + 1 == items.size() || ((ScanRule) items.get(i + 1)).kind != 1) {
                    headerPosition = i;
                }
            }
        }
        selectedSizeText = StorageUtils.formatFileSize(selectedSize);
        // If no kind-1 row is shown, headerPosition stays 0 and row 0 is redrawn.
        adapter.notifyItemChanged(headerPosition);
    }

    @Override
    public void onArrowClick() {
        collapsed = !collapsed;
        refreshVisibleItems();
    }

    @Override
    public void onCleanFilesClick() {
        // Passes allItems, so rows hidden by collapsing are handed to the presenter as well.
        presenter.collectSelectedPaths(allItems);
    }
}
