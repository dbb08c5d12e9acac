/*
 * Shows a storage-cleaning dashboard made of five card sections: photos, four large files,
 * large-file items, recommended functions and cards for the wechat layout. onCreate sets the
 * shared ScanState.cleaning flag. Each onResume that finds the flag set refreshes the storage
 * header and starts two background loads: a media query feeding the photo card, and a
 * record-summary subscription feeding the wechat card. File scan results arrive through
 * onFilesScanned; they are copied into scannedItems, sorted, pushed to both large-file cards, and
 * summed into infoText. The list screens set ScanState.cleaning before finishing, so returning
 * here rescans, and every subscription lives in one CompositeDisposable disposed in onDestroy.
 */
package so.wisdom.mindclear.activity.clean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.media.ImageBucketQuery;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.storage.SDVolume;
import so.wisdom.common.storage.StorageManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.BaseFileActivity;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.cleanstate.ListCallback;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.model.CardItem;
import so.wisdom.mindclear.service.MindCleanService;
import so.wisdom.mindclear.view.JunkCardView;
import so.wisdom.mindclear.view.LargeFourFileView;
import so.wisdom.mindclear.view.LargeItemFileView;
import so.wisdom.mindclear.view.PhotoCardView;
import so.wisdom.mindclear.view.RecommendItemView;

public class DeepCleanActivity extends BaseFileActivity implements View.OnClickListener {
    final private static String logTag = "DeepCleanActivity";
    private ImageView homeButton;
    private ZzHorizontalProgressBar progressBar;
    private TextView sizeText;
    private TextView storageInfoText;
    private TextView infoText;



    private ViewGroup fourLargeLayout;
    private ViewGroup photoLayout;
    private ViewGroup itemLargeLayout;
    private ViewGroup otherFunctionLayout;
    private ViewGroup wechatLayout;


    private ListCallback photoSection;
    private ItemListCallback fourLargeSection;
    private ItemListCallback itemLargeSection;
    private ItemListCallback otherFunctionSection;
    private JunkCardView wechatSection;


    /**
     * Guards that stop a second load of the same kind from starting while one is in flight;
     * success and error callbacks clear them.
     */
    private boolean scanningMedia = false;
    private boolean scanningWeChat = false;
    /**
     * Filled by updateStorageTop from getVolumeSize, index 0 and index 1; they stay 0 until a
     * volume is found.
     */
    private long storageTotal = 0;
    private long storageUsed = 0;

    private SDVolume storageVolume;

    /**
     * Owned by this activity: onFilesScanned replaces its contents, sortAndShowResults sorts it in
     * place, and the same instance is handed to both large-file sections.
     */
    private List<FileInfo> scannedItems = new ArrayList<>();
    /**
     * Collects the media and summary subscriptions so onDestroy can cancel them together and no
     * callback reaches the views after the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.transparent);
        StatusBarUtils.setStatusBarLightMode(this, !StatusBarUtils.isNightMode(this));
        UmengStats.getInstance().reportAppVisit(this, DeepCleanActivity.class);
        setContentView(R.layout.activity_large_clean_new);
        initViews();
        ListCallback.attach(this);
        // Setting the flag here makes the first onResume run the full refresh, because onResume
        // only refreshes while the flag is true.
        ScanState.getInstance().cleaning = true;

        AdsController.getInstance().showInterstitial(this, "clear_result_inter", true, "scene_into_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pending clean triggers a refresh, so ordinary resumes do not rescan. The flag is
        // cleared before the scans start, so one set flag causes exactly one refresh.
        if (ScanState.getInstance().cleaning) {
            updateStorageTop();
            ScanState.getInstance().cleaning = false;
            ListCallback.reset();
            scanMedia();
            scanWeChat();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any query still running, and its callbacks then do not run.
        disposables.dispose();
    }

    private void initViews() {

        homeButton = findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //progress bar
        progressBar = findViewById(R.id.progress);
        //storage size
        sizeText = findViewById(R.id.size);
        //storage info
        storageInfoText = findViewById(R.id.storage_info);
        //show results info
        infoText = findViewById(R.id.info);

        //four large layout
        fourLargeLayout = findViewById(R.id.four_large_layout);
        //photo
        photoLayout = findViewById(R.id.my_photo);
        //item_large_layout
        itemLargeLayout = findViewById(R.id.item_large_layout);
        //other_function
        otherFunctionLayout = findViewById(R.id.other_function);
        //wechat_function
        wechatLayout = findViewById(R.id.wechat_function);

        //photo section
        photoSection = new PhotoCardView(photoLayout, 1);
        //four large section
        fourLargeSection = new LargeFourFileView(fourLargeLayout);
        //item large section
        itemLargeSection = new LargeItemFileView(itemLargeLayout);
        //other_function section
        otherFunctionSection = new RecommendItemView(otherFunctionLayout);
        //wechat section
        wechatSection = new JunkCardView(wechatLayout);
    }

    /**
     * Only logs; no progress UI is shown or hidden by this activity.
     */
    @Override
    public void showProgress() {
        CleanLog.debug(logTag, "showProgress");

    }

    @Override
    public void hideProgress() {
        CleanLog.debug(logTag, "hideProgress");

    }

    /**
     * Asks MindCleanService to run its large-file action. Any Exception or Error from startService
     * is caught and printed, so a failed start leaves the screen running without results.
     */
    @Override
    public void startScanService() {
        try {
            Intent intent = new Intent(this, MindCleanService.class);
            intent.setAction("so.wisdom.mindclear.intent.LARGE_FILE");
            startService(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPathSelected(String path) {

    }


    /**
     * The caller's list is cleared after its contents are copied, so whoever passed it will find
     * it empty on return.
     */
    @Override
    public void onFilesScanned(List<FileInfo> items) {
        scannedItems.clear();
        scannedItems.addAll(items);
        items.clear();
        sortAndShowResults();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Uses the first volume reported by StorageManager. With no volumes, nothing is updated and
     * the header keeps its previous values. The one percentage from getRemainingPercent drives
     * both the progress bar and the number in sizeText.
     */
    private void updateStorageTop() {
        StorageManager storageManager = StorageManager.getInstance(this, false);
        ArrayList<SDVolume> volumes = storageManager.getVolumes(false);
        storageVolume = volumes.size() > 0 ? volumes.get(0) : null;
        if (storageVolume != null) {
            long[] volumeSize = StorageManager.getInstance(this, false).getVolumeSize(storageVolume);
            storageTotal = volumeSize[0];
            storageUsed = volumeSize[1];
            String totalStr = StorageUtils.formatFileSize(storageTotal);
            String usedStr = StorageUtils.formatFileSize(storageUsed);
            int progress = StorageUtils.getRemainingPercent(storageUsed, storageTotal);
            CleanLog.debug(logTag, "updateTop:" + storageUsed + " / " + storageTotal + " = " + progress);
            progressBar.setProgress(progress);
            sizeText.setText(String.valueOf(progress));
            storageInfoText.setText(getString(R.string.all_storage_info, usedStr, totalStr));
        }
    }

    /**
     * Runs the image query on the io scheduler and delivers the result on the main thread. A null
     * result becomes an empty list, so photoSection.onLoaded always receives a list. On error the
     * failure is only logged and the photo card is left as it was.
     */
    public void scanMedia() {
        if (scanningMedia) return;
        scanningMedia = true;
        disposables.add(Single.fromCallable(new Callable<ArrayList<FileInfo>>() {
            @Override
            public ArrayList<FileInfo> call() {
                scanningMedia = true;
                return new ImageBucketQuery(null).queryMedia(DeepCleanActivity.this, false);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<FileInfo>>() {
                    @Override
                    public void accept(ArrayList<FileInfo> fileInfos) {
                        scanningMedia = false;
                        if(fileInfos == null){
                            fileInfos = new ArrayList<>();
                        }
                        photoSection.onLoaded(fileInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        CleanLog.error(logTag, "scanMedia " + throwable.getMessage());
                        scanningMedia = false;
                    }
                }));
    }

    /**
     * No scheduler is set on this chain, so both callbacks run on whatever thread observeSummaries
     * emits on. Each emission replaces the wechat card's data. The subscription stays in
     * disposables until onDestroy, even after the flag is cleared.
     */
    private void scanWeChat() {
        if (scanningWeChat) return;
        scanningWeChat = true;

        disposables.add(RecordStore.getInstance().observeSummaries()
                .subscribe(new Consumer<List<CardItem>>() {
                    @Override
                    public void accept(List<CardItem> items) {
                        List<CardItem> tmp = new ArrayList<>();
                        for (CardItem item : items) {
                            // Only cards whose cardType equals 11 reach the wechat section; every
                            // other card is dropped.
                            if (item.cardType == 11) {
                                tmp.add(item);
                            }
                        }
                        wechatSection.setData(tmp);
                        scanningWeChat = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        CleanLog.error(logTag, "scanWeChat " + throwable.getMessage());
                        scanningWeChat = false;
                    }
                }));
    }


    /**
     * An empty list skips the sort but still calls showResults, so the cards and the finish
     * message are refreshed with zero items. Otherwise the comparator calls rhs.compareSize(lhs),
     * which reverses FileInfo's own size ordering.
     */
    private void sortAndShowResults() {
        if (scannedItems.isEmpty() == true) {
            showResults();
            return;
        }
        Collections.sort(scannedItems, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                // Largest first, as the large-file cards show them.
                return rhs.compareSize(lhs);
            }
        });
        showResults();
    }

    /**
     * Both large-file sections receive the same sorted list. The recommend section always gets a
     * new empty list. The message shows the sum of every item's getSize, not just a selection; for
     * example, sizes 1000 and 2500 give 3500, which is passed to formatFileSize.
     */
    private void showResults() {

        //four large section
        fourLargeSection.onLoaded(scannedItems);
        //item large section
        itemLargeSection.onLoaded(scannedItems);
        //other_function section
        otherFunctionSection.onLoaded(new ArrayList<FileInfo>());

        infoText.setVisibility(View.VISIBLE);
        long selectedSize = 0;
        for (FileInfo item : scannedItems) {
            selectedSize += item.getSize();
        }

        infoText.setText(getString(R.string.scan_file_finish, StorageUtils.formatFileSize(selectedSize)));
    }


}
