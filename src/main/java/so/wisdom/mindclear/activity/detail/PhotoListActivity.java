/*
 * Shows the photos of one folder in a four-column grid and lets the user select and delete them.
 * The folder id and name arrive as extras: the name becomes the title, and the id picks the photos
 * loaded through the data service. The grid adapter calls onSelectionChanged, which reads the
 * selected count back from the adapter and updates the delete button and the select-all box
 * against the loaded total. Deletion is confirmed on another screen started for a result, after
 * which the photos are loaded again and an interstitial ad is shown.
 */
package so.wisdom.mindclear.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import java.util.List;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.common.view.LoadingView;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.DeleteDialogActivity;
import so.wisdom.mindclear.adapter.GridPhotoAdapter;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.FileDataHelper;

/**
 * 照片列表页面
 */
public class PhotoListActivity extends AppCompatActivity implements GridPhotoAdapter.PhotoSelectionListener {
    private static final String logTag = PhotoListActivity.class.getSimpleName();

    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.tittle)
    TextView tittle;
    @BindView(R.id.progress)
    LoadingView progress;
    @BindView(R.id.clean_text_view)
    TextView deleteTextView;
    @BindView(R.id.select)
    CheckBox mSelectAll;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.empty)
    ViewGroup empty;
    /**
     * Folder id passed to loadBucketImages to pick which photos are listed.
     */
    private String bucketId;
    /**
     * Folder name, shown as the title.
     */
    private String bucketName;

    private CleanerService cleanerService;
    private GridPhotoAdapter adapter;
    /**
     * True while a load is under way. loadData skips any call that comes in meanwhile, and both
     * result callbacks clear it.
     */
    private boolean loading = false;
    /**
     * Number of photos from the last finished load, 0 before the first one.
     */
    private int totalCount = 0;
    /**
     * Selected count as last read from the adapter in onSelectionChanged.
     */
    private int checkedCount;
    private long lastTime = 0;
    /**
     * Starts true, so a tap on the select-all box before any selection change calls selectNothing;
     * updateSelectAll later resets it from the counts.
     */
    private boolean allSelected = true;

    /**
     * 显示结果提供的工具方法
     */
    public static void start(Context context, String bucketId, String name) {
        Intent starter = new Intent(context, PhotoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mbucket_id", bucketId);
        bundle.putString("name", name);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        // Passes the opposite of the current light-status-bar state, so the flag is flipped from
        // whatever it was on entry.
        StatusBarUtils.setLightStatusBar(this, !StatusBarUtils.isLightStatusBar(this));

        UmengStats.getInstance().reportAppVisit(this, PhotoListActivity.class);
        setContentView(R.layout.activity_photo_list);
        // Expects the activity to have been started with extras, as start does; without them the
        // bundle is null and the reads below fail.
        Bundle bundle = getIntent().getExtras();
        bucketId = bundle.getString("mbucket_id");
        bucketName = bundle.getString("name");
        ButterKnife.bind(this);
        loading = false;
        initViews();
        // Loading needs the service and adapter, so it must come after initViews.
        loadData();

        //显示插屏广告
        AdsController.getInstance().showInterstitial(this, "clear_result_inter", true,"scene_into_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CleanLog.info(logTag, "onActivityResult:" + requestCode);
        if (requestCode == ClearConstants.scanRequestCode) {
            // This reload is skipped if a load is still running, because loadData returns early
            // while loading is true.
            loadData();
            showDeleteAd();
        }
    }

    private void showDeleteAd() {
        //显示插屏广告
        AdsController.getInstance().showInterstitial(this, "clear_delete_inter", false,"scene_delete_finish");
    }

    private void initViews() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        tittle.setText(bucketName);
        allSelected = true;
        adapter = new GridPhotoAdapter(this);
        adapter.setListener(this);
        // Four photos per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setAutoMeasureEnabled(true);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        cleanerService = FileDataHelper.create(this);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanLog.debug(logTag, "mSelectAll onclick:" + allSelected);
                if (allSelected) {
                    allSelected = false;
                    adapter.selectNothing();
                } else {
                    allSelected = true;
                    adapter.selectAll();
                }
            }
        });
    }

    private void loadData() {
        if (loading) {
            CleanLog.debug(logTag, "loadData return!");
            return;
        }
        CleanLog.debug(logTag, "loadData start");
        loading = true;
        // loading is cleared in both the success path and the error path.
        cleanerService.loadBucketImages(bucketId).subscribe(new Consumer<List<FileInfo>>() {
            @Override
            public void accept(List<FileInfo> items) {
                showPhotos(items);
                loading = false;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On error the progress view and the photos already shown stay as they were.
                CleanLog.error(logTag, throwable.getMessage());
                loading = false;
            }
        });
    }

    private void showPhotos(List<FileInfo> photos) {
        CleanLog.debug(logTag, "loadFinish:" + photos.toString());
        progress.setVisibility(View.GONE);
        // This total is what updateSelectAll compares the selected count against.
        totalCount = photos.size();
        if (totalCount > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
        adapter.setPhotos(photos);
    }

    private void updateSelectAll() {
        CleanLog.debug(logTag, "updateSelectAll:" + checkedCount + "=" + totalCount);
        // The box is checked only when photos exist and all are selected, e.g. 12 of 12; 11 of 12,
        // or 0 of 0, leaves it unchecked.
        if (totalCount > 0 && checkedCount == totalCount) {
            allSelected = true;
            mSelectAll.setChecked(true);
        } else {
            allSelected = false;
            mSelectAll.setChecked(false);
        }
    }

    @Override
    public void onSelectionChanged() {
        // The callback carries no arguments, so the count is read from the adapter's selected path
        // list.
        checkedCount = adapter.getSelectedPathList().size();
        CleanLog.debug(logTag, "updateCheck:" + checkedCount);
        if (checkedCount > 0) {
            deleteTextView.setClickable(true);
            deleteTextView.setEnabled(true);
            // The label carries the count, e.g. 5 selected gives the delete text followed by (5).
            deleteTextView.setText(getString(R.string.delete) + "(" + checkedCount + ")");
        } else {
            deleteTextView.setClickable(false);
            deleteTextView.setEnabled(false);
            deleteTextView.setText(getString(R.string.delete));
        }
        updateSelectAll();
    }

    private void deleteSelected() {
        // 防止快速点击
        if (FileUtil.isFastClick()) {
            return;
        }
        // Requires photos in the grid rather than a selection; with nothing selected the delete
        // button is already disabled.
        if (adapter.getItemCount() > 0) {
            CleanLog.info(logTag, "deleteSelectFiles");
            Intent intent = DeleteDialogActivity.createIntent(this, adapter.getSelectedPaths(), -1);
            startActivityForResult(intent, ClearConstants.scanRequestCode);
        }
    }
}
