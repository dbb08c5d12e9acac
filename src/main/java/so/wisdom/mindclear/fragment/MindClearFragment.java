/*
 * Builds the main cleaning dashboard: a score, a storage status line, and cards for large files, a
 * tool grid, junk summaries, photos, videos, audio, APKs, downloads, app management and four
 * recommended items. onCreateView binds the views, wraps each container in its card object, and
 * prepares the data sources and the protection notice. onResume calls refreshData when permissions
 * are granted, and refreshData fills every section through loadAllSections. Media sections load
 * asynchronously through loadMedia. Each has its own loading flag, so that section is not
 * requested again while its load is pending. loadLargeFiles reaches updateStorageStatus, which
 * writes the status line and feeds updateScore, and updateScore animates the score.
 */
package so.wisdom.mindclear.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.requery.sql.EntityDataStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PermissionSettings;
import so.wisdom.clear.utils.PermissionUtils;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.media.ScanConfig;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.storage.SDVolume;
import so.wisdom.common.storage.StorageManager;
import so.wisdom.common.utils.AnimationUtil;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.ProtectionActivity;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.data.RecordSource;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.model.LabelHolder;
import so.wisdom.mindclear.model.ScanStats;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.view.ApkCardView;
import so.wisdom.mindclear.view.AudioCardView;
import so.wisdom.mindclear.view.CleanAppManagerView;
import so.wisdom.mindclear.view.CleanBigCardItemView;
import so.wisdom.mindclear.view.CleanGridItemViewNew;
import so.wisdom.mindclear.view.FileCardView;
import so.wisdom.mindclear.view.JunkCardView;
import so.wisdom.mindclear.view.LargeFileSummaryView;
import so.wisdom.mindclear.view.PhotoCardView;
import so.wisdom.mindclear.view.RecommendItemView;
import so.wisdom.mindclear.view.ReboundScrollView;

public class MindClearFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.score)
    TextView score_t;

    @BindView(R.id.status)
    TextView status_t;

    @BindView(R.id.notice_image_view)
    ImageView notice_image_view;
    @BindView(R.id.scroll_layout)
    ReboundScrollView reboundScrollView;

    @BindView(R.id.to_clear)
    TextView to_clear;

    @BindView(R.id.list_gride_item_layout)
    ViewGroup list_gride_item_layout;

    private CleanGridItemViewNew cleanGridItemView;

    @BindView(R.id.big_card_bigfile_total_layout)
    ViewGroup big_card_bigfile_total_layout;

    private CleanBigCardItemView bigCardView;

    @BindView(R.id.big_card_wechat_total_layout)
    ViewGroup big_card_wechat_total_layout;

    private JunkCardView wechatCardView;

    @BindView(R.id.my_photo1)
    ViewGroup my_photo1;

    private PhotoCardView photoCardView;

    @BindView(R.id.my_video1)
    ViewGroup my_video1;

    private FileCardView videoCardView;

    @BindView(R.id.my_audio1)
    ViewGroup my_audio1;

    private AudioCardView audioCardView;

    @BindView(R.id.my_apk1)
    ViewGroup my_apk1;
    private ApkCardView apkCardView;

    @BindView(R.id.my_download1)
    ViewGroup my_download1;

    private LargeFileSummaryView downloadCardView;

    @BindView(R.id.gride_app_manage_item)
    ViewGroup gride_app_manage_item;

    private CleanAppManagerView appManagerView;

    @BindView(R.id.list_clean_item_layout1)
    ViewGroup list_clean_item_layout1;

    private RecommendItemView cleanItemView1;

    @BindView(R.id.list_clean_item_layout2)
    ViewGroup list_clean_item_layout2;
    private RecommendItemView cleanItemView2;

    @BindView(R.id.list_clean_item_layout3)
    ViewGroup list_clean_item_layout3;
    private RecommendItemView cleanItemView3;

    @BindView(R.id.list_clean_item_layout4)
    ViewGroup list_clean_item_layout4;
    private RecommendItemView cleanItemView4;


    /**
     * scanModel supplies the per-category file lists for loadMedia; cleanModel supplies the
     * summaries for the junk card.
     */
    private CleanerService scanModel;
    private RecordSource cleanModel;

    private Animation noticeAnimation;

    /**
     * Each flag is set when its category's load starts and cleared in that load's callback.
     * loadMedia calls that callback on the error path too, so a failed load clears the flag as
     * well.
     */
    private boolean photoLoading = false;//是否正在扫描数据。
    private boolean videoLoading = false;//是否正在扫描数据。
    private boolean audioLoading = false;//是否正在扫描数据。
    private boolean apkLoading = false;//是否正在扫描数据。
    private boolean downloadLoading = false;//是否正在扫描数据。
    /**
     * Last summed clean score. 0 means nothing has been shown yet, so a sum of 0 never counts as
     * unchanged.
     */
    private int score = 0;

    private View rootView;




    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mind_clear_main_new, container, false);
        ButterKnife.bind(this, rootView);

        to_clear.setOnClickListener(this);

        // The entity store is created and installed in the RecordStore singleton before cleanModel
        // is taken from it; scanWeChat later queries that same instance.
        scanModel = FileDataHelper.create(getContext());
        EntityDataStore<Object> entityStore = RecordStore.getInstance().createEntityStore(getContext());
        RecordStore.getInstance().setEntityStore(entityStore);

        cleanModel = RecordStore.getInstance();

        // Each card object wraps its bound container. All of them must exist before any load
        // method runs, because every loader writes into one.
        cleanGridItemView = new CleanGridItemViewNew(list_gride_item_layout);

        bigCardView = new CleanBigCardItemView(big_card_bigfile_total_layout);

        wechatCardView = new JunkCardView(big_card_wechat_total_layout);
        photoCardView = new PhotoCardView(my_photo1, 1);
        videoCardView = new FileCardView(my_video1);
        audioCardView = new AudioCardView(my_audio1);
        apkCardView = new ApkCardView(my_apk1);
        downloadCardView = new LargeFileSummaryView(my_download1);

        appManagerView = new CleanAppManagerView(gride_app_manage_item);

        cleanItemView1 = new RecommendItemView(list_clean_item_layout1);
        cleanItemView2 = new RecommendItemView(list_clean_item_layout2);
        cleanItemView3 = new RecommendItemView(list_clean_item_layout3);
        cleanItemView4 = new RecommendItemView(list_clean_item_layout4);

        // Runs once per view, so the notice icon's visibility is only re-checked when the view is
        // created again.
        setupNotice();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Data is refreshed only when lacksPermissions returns false.
        if (!PermissionUtils.lacksPermissions(getActivity())) {
            CleanLog.debug("MindClearFragment", "onCreateView checkBasePermission");
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        // noticeAnimation stays null when protection is enabled, which is why it is null-checked
        // here.
        super.onDestroyView();
        if (noticeAnimation != null) {
            noticeAnimation.cancel();
        }
    }

    /**
     * Public entry point for a full refresh of every section.
     */
    public void refreshData() {
        CleanLog.debug("MindClearFragment", "updateData");
        loadAllSections();
    }

    // 分段加载数据
    private void loadAllSections() {
        // 1 大文件
        loadLargeFiles();
        // 2 网格数据
        loadGridItems();

        // 3 微信垃圾
        scanWeChat();
        // The loaders run in this order on every refresh; the grid, large-file, app-manager and
        // recommended sections fill synchronously from fixed or stored values.
        loadApks();
        // 5 照片
        loadPhotos();
        // Repeats the APK load. apkLoading makes this return at once if the earlier call has not
        // yet called back.
        loadApks();

        // 6 视频/音频/下载
        loadVideos();
        loadAudios();
        loadDownloads();
        // loadAppManager and loadCleanItems build their data from constants rather than from a
        // scan.
        loadAppManager();

        // 9 推荐清理
        loadCleanItems();
    }

    /**
     * Sums the stored clean score for every value in ClearConstants.levelIndexes and animates it
     * when it differs from the last sum. Example: stored scores 20 and 5 give 25, and since 25 <
     * 30 the animation ends at 30. A later call that again sums to 25 returns early, while score
     * still holds 25.
     */
    private void updateScore(int clearScore) {
        Collection<Integer> values = ClearConstants.levelIndexes.values();
        int cleanScore = 0;
        for (int value : values) {
            PrefsManager prefsManager = PrefsManager.getInstance();
            cleanScore += prefsManager.getCleanScore(value);
        }
        CleanLog.debug("MindClearFragment", "updateScore:" + cleanScore);
        if (score != 0 && score == cleanScore) {
            return;
        }
        score = cleanScore;
        // Animates to at least 30, while score keeps the raw sum that later calls compare against.
        animateScore(score < 30 ? 30 : score);
    }

    /**
     * @Description 敲微信缓存数据
     */

    private void scanWeChat() {
        CleanLog.debug("MindClearFragment", "scanWeChatItem");
        // On error the handler logs and gives the card an empty list, so the card is set on
        // failure as well as on success.
        cleanModel.observeSummaries()
                .subscribe(wechatCardView::setData, e -> {
                    CleanLog.error("MindClearFragment", "scanWeChatItem " + e.getMessage());
                    wechatCardView.setData(new ArrayList<>());
                });
    }

    /**
     * Fills the tool grid with six fixed entries, ids 100 to 105. setFound receives a string
     * resource for each title and setScanned a drawable for each icon.
     */
    private void loadGridItems() { // 网格数据
        List<ScanStats> scanStatsList = new ArrayList<>();
        ScanStats scanStats1 = new ScanStats(100, 1);
        ScanStats scanStats2 = new ScanStats(101, 1);
        ScanStats scanStats3 = new ScanStats(102, 1);
        ScanStats scanStats4 = new ScanStats(103, 1);
        ScanStats scanStats5 = new ScanStats(104, 1);
        ScanStats scanStats6 = new ScanStats(105, 1);
        scanStats1.setFound(R.string.gride_accelertate_title);
        scanStats1.setScanned(R.drawable.ic_gride_accelerate_unselected);
        scanStats2.setFound(R.string.gride_cooldown_title);
        scanStats2.setScanned(R.drawable.ic_gride_cooldown_unselected);
        scanStats3.setFound(R.string.item_battery_title);
        scanStats3.setScanned(R.drawable.power_unselect);
        scanStats4.setFound(R.string.gride_wechat_title);
        scanStats4.setScanned(R.drawable.ic_gride_wechat_unselected);
        scanStats5.setFound(R.string.clean_deep_items);
        scanStats5.setScanned(R.drawable.deep_clean);
        scanStats6.setFound(R.string.big_security_title);
        scanStats6.setScanned(R.drawable.ic_item_security_clean_normal);

        scanStatsList.add(scanStats1);
        scanStatsList.add(scanStats2);
        scanStatsList.add(scanStats3);
        scanStatsList.add(scanStats4);
        scanStatsList.add(scanStats5);
        scanStatsList.add(scanStats6);
        cleanGridItemView.onLoaded(scanStatsList);
    }

    /**
     * Builds one LabelHolder. Its level is the remaining-space percent from updateStorageStatus,
     * which also updates the status line and the score. Its label is the stored key_large_file_num
     * value formatted as a file size, or 90112000 formatted the same way when nothing is stored.
     */
    private void loadLargeFiles() { // 敲大文件等数据 在onResume里面可能会刷新数据
        List<LabelHolder> dataList = new ArrayList<>();
        LabelHolder labelHolder1 = new LabelHolder();
        labelHolder1.setLevel(updateStorageStatus());
        labelHolder1.setLabel(StorageUtils.formatFileSize(PrefsManager.getInstance().getLong("key_large_file_num", 90112000L)));
        dataList.add(labelHolder1);
        bigCardView.onLoaded(dataList);
    }

    /**
     * Index 2 of ScanConfig.categoryTitles gives the flag used for photos. The callback clears
     * photoLoading before handing the files, or an empty list on error, to the card.
     */
    private void loadPhotos() { // 敲缓存照片类型等数据
        if (photoLoading) {
            return;
        }
        photoLoading = true;
        int photoFlag = ScanConfig.categoryTitles.get(2);
        loadMedia(photoFlag, new ItemCallback<FileInfo>() {
            @Override
            public void onLoaded(List<FileInfo> items) {
                photoLoading = false;
                photoCardView.onLoaded(items);
            }
        });
    }
    /**
     * Same guard pattern with index 3; the files go to apkCardView.bindFiles.
     */
    private void loadApks() { // 敲缓存apk等数据
        if (apkLoading) {
            return;
        }
        apkLoading = true;
        int flag = ScanConfig.categoryTitles.get(3);
        loadMedia(flag, new ItemCallback<FileInfo>() {
            @Override
            public void onLoaded(List<FileInfo> items) {
                apkLoading = false;
                apkCardView.bindFiles(items);
            }
        });
    }

    /**
     * Same guard pattern with index 0; the files go to videoCardView.setData.
     */
    private void loadVideos() { // 敲视频等数据
        if (videoLoading) {
            return;
        }
        videoLoading = true;
        int flag = ScanConfig.categoryTitles.get(0);
        loadMedia(flag, new ItemCallback<FileInfo>() {
            @Override
            public void onLoaded(List<FileInfo> items) {
                videoLoading = false;
                videoCardView.setData(items);
            }
        });
    }

    /**
     * Same guard pattern with index 1; the files go to audioCardView.bindFiles.
     */
    private void loadAudios() { // 敲音频等数据
        if (audioLoading) {
            return;
        }
        audioLoading = true;
        int flag = ScanConfig.categoryTitles.get(1);
        loadMedia(flag, new ItemCallback<FileInfo>() {
            @Override
            public void onLoaded(List<FileInfo> items) {
                audioLoading = false;
                audioCardView.bindFiles(items);
            }
        });
    }

    /**
     * Same guard pattern with index 4; the files go to downloadCardView.setData.
     */
    private void loadDownloads() { // 敲下载文件等数据
        if (downloadLoading) {
            return;
        }
        downloadLoading = true;
        int flag = ScanConfig.categoryTitles.get(4);
        loadMedia(flag, new ItemCallback<FileInfo>() {
            @Override
            public void onLoaded(List<FileInfo> items) {
                downloadLoading = false;
                downloadCardView.setData(items);
            }
        });
    }

    /**
     * Each of the four recommended rows gets a one-element list holding a fixed id, 201 to 204 in
     * order.
     */
    private void loadCleanItems() { // 四个推荐清理项目
        List<Integer> itemIds1 = new ArrayList<>();
        itemIds1.add(201);
        cleanItemView1.onLoaded(itemIds1);
        List<Integer> itemIds2 = new ArrayList<>();
        itemIds2.add(202);
        cleanItemView2.onLoaded(itemIds2);
        List<Integer> itemIds3 = new ArrayList<>();
        itemIds3.add(203);
        cleanItemView3.onLoaded(itemIds3);
        List<Integer> itemIds4 = new ArrayList<>();
        itemIds4.add(204);
        cleanItemView4.onLoaded(itemIds4);
    }

    /**
     * Passes a single ScanStats whose current path is the week_unit string formatted with 4.
     */
    private void loadAppManager() { // 应用管理
        ScanStats scanStats = new ScanStats();
        scanStats.setCurrentPath(getResources().getString(R.string.week_unit, 4));
        List<ScanStats> scanStatsList = new ArrayList<>();
        scanStatsList.add(scanStats);
        appManagerView.onLoaded(scanStatsList);
    }

    /*
     * 设置顶部可用空间数据，以及分数动画
     * */
    private int updateStorageStatus() { // 顶部可用空间数据
        // Returns the remaining-space percent of the first storage volume, or 30 when there is
        // none, and refreshes the status text and score on the way.
        StorageManager storageManager = StorageManager.getInstance(getActivity(), false);
        ArrayList<SDVolume> volumes = storageManager.getVolumes(false);
        SDVolume volume = null;
        // With no volumes, volume stays null and percent keeps its default of 30.
        if (volumes.size() > 0) {
            volume = volumes.get(0);
        }
        int percent = 30;
        if (volume != null) {
            long[] volumeSize = StorageManager.getInstance(getActivity(), false).getVolumeSize(volume);
            // getVolumeSize returns the total at index 0 and the used size at index 1.
            long total = volumeSize[0];
            long used = volumeSize[1];
            percent = StorageUtils.getRemainingPercent(used, total);
            CleanLog.debug("MindClearFragment", "updateTop:" + used + " / " + total + " = " + percent);
        }


        PrefsManager prefsManager = PrefsManager.getInstance();


        long totalSize = prefsManager.getLastScanSize();
        // Once the clean interval has elapsed, the cleaned-up mark is cleared, so a recorded scan
        // size shows again below instead of the percent.
        boolean reboost = prefsManager.isCleanIntervalElapsed(System.currentTimeMillis());
        if (reboost) {
            prefsManager.setCleanUp(false);
        }
        // Example: with isCleanUp false and a last scan size above 0, the size is shown through
        // status_to_clean. With a size of 0 or less, a percent of 42 shows as "42%" through
        // status_storage.
        if (prefsManager.isCleanUp() || totalSize <= 0) { // 已清理完成 或 没有记录过扫描的垃圾文件大小
            String val = percent + "%";
            status_t.setText(getString(R.string.status_storage, val));
        } else { // 显示可清理文件大小
            status_t.setText(getString(R.string.status_to_clean, StorageUtils.formatFileSize(totalSize)));
        }

        // The score is recomputed from prefs on every status update.
        updateScore(percent);
        return percent;
    }


    /**
     * Tapping the icon opens ProtectionActivity in either case. The icon shows with a cycling
     * rotation only while protection is not enabled, and that animation is kept in noticeAnimation
     * so onDestroyView can cancel it.
     */
    private void setupNotice() {
        notice_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ProtectionActivity.class);
                view.getContext().startActivity(intent);
            }
        });
        if (PermissionSettings.isProtectionEnabled(getActivity())) {
            notice_image_view.setVisibility(View.GONE);
            notice_image_view.clearAnimation();
        } else {
            notice_image_view.setVisibility(View.VISIBLE);
            noticeAnimation = AnimationUtil.createCycleRotation(6);
            notice_image_view.setAnimation(noticeAnimation);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.to_clear) {
            openQuickClean();
        }
    }

    private void openQuickClean() {
        QuickCleanActivity.start(getContext(), 0);
    }

    /**
     * Receives one category's file list. loadMedia calls it for each emission, and with an empty
     * list on error.
     */
    interface ItemCallback<T> {
        void onLoaded(List<T> items);
    }

    /**
     * Subscribes to scanModel.loadJunkItems(flag) and hands each emitted list to the callback. On
     * error it logs and passes an empty list, so the caller's loading flag is still cleared. A
     * null callback is skipped on both paths.
     */
    private void loadMedia(int flag, ItemCallback<FileInfo> itemCallback) {
        scanModel.loadJunkItems(flag)
                .subscribe(files -> {
                    if (itemCallback != null) {
                        itemCallback.onLoaded(files);
                    }
                }, e -> {
                    CleanLog.error("MindClearFragment", "scanPhotoMedia " + e.getMessage());
                    if (itemCallback != null) {
                        itemCallback.onLoaded(new ArrayList<>());
                    }
                });
    }

    /**
     * Counts the score text linearly from 100 to target over 2000 ms. Example: a target of 30
     * shows 100, 99 and so on down to 30 across two seconds. A new animator is made for each call.
     */
    private void animateScore(int target) {
        ValueAnimator animator = ValueAnimator.ofInt(100, target);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            score_t.setText(String.valueOf(value));
        });
        animator.start();
    }


}
