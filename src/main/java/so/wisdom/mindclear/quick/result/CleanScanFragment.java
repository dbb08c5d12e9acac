/*
 * Runs the one-key storage scan screen. initView binds the labels, starts the animation and calls
 * startScan, which wires a CleanerServicePresenter to shared stores, registers this fragment as
 * its view and calls scanCache; the presenter then reports through the ManagerContract.View
 * callbacks, of which only showTotalSize, onCategoryScanned and onScanFinished act. Meanwhile
 * pathHandler cycles a fixed path list through the scanning label. Result beans accumulate in the
 * base item list and in foundSize, and onScanFinished passes them to the next fragment.
 */
package so.wisdom.mindclear.quick.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;

import io.requery.sql.EntityDataStore;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.AppResourceCache;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.data.FileScanRepository;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.presenter.CleanerServicePresenter;
import so.wisdom.mindclear.presenter.ManagerContract;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;

/**
 * Scan screen. It starts a presenter-driven scan as soon as its view is set up, shows a rotating
 * path label and running size totals, and replaces itself with a result fragment when onScanFinished is
 * called.
 */
public class CleanScanFragment extends BaseCleanFragment implements ManagerContract.View {

    private ManagerContract.Presenter presenter;

    TextView scanAppText;
    LottieAnimationView scanAnimView;

    TextView sysScanText;
    TextView memScanText;
    TextView appScanText;
    TextView trashScanText;
    private TextView trashUnitText;
    private View rootView;
    /**
     * foundSize and scannedSize are separate totals. foundSize adds up the bean sizes from
     * onCategoryScanned and is handed to CleanDetailFragment. scannedSize adds up the progress
     * sizes from showTotalSize and is only displayed.
     */
    private long foundSize = 0;
    private long scanStartTime = 0;
    /**
     * Set by onCategoryScanned with title "complete" or by onScanFinished. Once it is true, pathHandler
     * stops re-posting message 101.
     */
    boolean scanFinished = false;
    /**
     * Filled by addScanPaths before the first message 101 is sent, so the handler never reads from
     * an empty list.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private long scannedSize = 0;
    private int pathIndex = 0;
    /**
     * 1 by default; the value 2 makes onScanFinished show FinalResultFragment instead of
     * CleanDetailFragment.
     */
    private int fromType = 1;
    // Cycles the shown path every 100 ms until the scan finishes
    private Handler pathHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 101){
                if(!scanFinished){
                    // The wrap check comes before the read, so after the 22nd path, index 22
                    // equals the list size and the next message shows index 0.
                    if(pathIndex >= pathList.size()){
                        pathIndex = 0;
                    }
                    String path = pathList.get(pathIndex);
                    // Only the label update needs the activity. The cycle continues until
                    // scanFinished is set or the view is destroyed.
                    if (getActivity() != null) {
                        scanAppText.setText(getActivity().getString(R.string.cleaner_scanning_string) + path);
                    }
                    pathHandler.sendEmptyMessageDelayed(101, 100);
                    pathIndex++;
                }
            }
        }
    };

    public CleanScanFragment() {

    }

    /**
     * source is the stats label sent with the scanning and finish events and passed to
     * CleanDetailFragment; fromType selects the result screen.
     */
    public CleanScanFragment(final String source, int fromType){
        this.source = source;
        this.fromType = fromType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
        Bundle savedInstanceState) {
        // The inflated root is cached, so a re-created view reuses the same hierarchy and initView
        // rebinds the same widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_trash_scan, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Widgets are looked up in the cached rootView, which is the same object the base class
        // passes in as view.
        scanAppText = rootView.findViewById(R.id.scan_app_tv);
        scanAnimView = rootView.findViewById(R.id.trash_scan_av);
        sysScanText = rootView.findViewById(R.id.sys_scan_tv);
        memScanText = rootView.findViewById(R.id.mem_scan_tv);
        appScanText = rootView.findViewById(R.id.app_scan_tv);
        trashScanText = rootView.findViewById(R.id.trash_scan_tv);
        trashUnitText = rootView.findViewById(R.id.trash_scan_unit_tv);
        // The size starts at "0.00" and the unit label stays as the layout has it until
        // showTotalSize first runs and makes it visible.
        trashScanText.setText("0.00");
        scanAnimView.setRepeatCount(1000);
        if (!scanAnimView.isAnimating()) {
            scanAnimView.playAnimation();
        }

        startScan();
    }

    private void startScan() {
        foundSize = 0;
        // The entity store is set on RecordStore before the presenter is built, so the RecordStore
        // instance handed to the presenter already holds it.
        EntityDataStore<Object> entityStore = RecordStore.getInstance().createEntityStore(getContext());
        RecordStore.getInstance().setEntityStore(entityStore);
        CleanResultStore resultStore = CleanResultStore.getInstance();
        CleanerService cleanerService = FileDataHelper.create(getActivity());
        AppResourceCache appResourceCache = AppResourceCache.getInstance();
        // The cache is initialised with this context before it is passed to the presenter.
        appResourceCache.init(getContext());
        presenter = new CleanerServicePresenter(getActivity(), resultStore, cleanerService, RecordStore.getInstance(), new FileScanRepository(), appResourceCache);
        CleanLog.error("CleanScanFragment ", "CleanerServicePresenter CleanerServicePresenter");
        // setView precedes scanCache so callbacks fired by the scan reach this fragment.
        presenter.setView(this);
        presenter.scanCache();
        addScanPaths();
        // A missing source, for example from the no-argument constructor, becomes
        // "mind_clear_icon" for the scanning event and later for the finish event and
        // CleanDetailFragment.
        if (TextUtils.isEmpty(source)) {
            source = "mind_clear_icon";
        }
        UmengStats.getInstance().onEventWithValue(getContext(), "mind_clear_one_key_clean_scanning", source);
    }

    private void addScanPaths(){
        pathList.add("/storage/emulated/0/Android/data/com.android.camera");
        pathList.add("/storage/emulated/0/Android/data/com.android.packageinstall");
        pathList.add("/storage/emulated/0/Android/data/com.android.smallgame");
        pathList.add("/storage/emulated/0/Android/data/com.clearmaster.mguard");
        pathList.add("/storage/emulated/0/Android/data/com.fighter.sa");
        pathList.add("/storage/emulated/0/Android/data/com.jighter.sa");
        pathList.add("/storage/emulated/0/Android/data/com.mbile.hiweather");
        pathList.add("/storage/emulated/0/Android/data/com.qihoo.appstore");
        pathList.add("/storage/emulated/0/Android/data/com.qq.reader");
        pathList.add("/storage/emulated/0/Android/data/com.shyz.toutiao");
        pathList.add("/storage/emulated/0/Android/data/com.tencent.news");
        pathList.add("/storage/emulated/0/Android/data/com.sina.news");
        pathList.add("/storage/emulated/0/Android/data/com.ss.android.article.lite");
        pathList.add("/storage/emulated/0/Android/data/com.tudou.android");
        pathList.add("/storage/emulated/0/Android/data/com.jifen.qukan");
        pathList.add("/storage/emulated/0/Android/data/com.baidu.searchbox");
        pathList.add("/storage/emulated/0/Android/data/com.ss.android.ugc.live");
        pathList.add("/storage/emulated/0/Android/data/com.UCMobile");
        pathList.add("/storage/emulated/0/Android/data/com.tencent.weishi");
        pathList.add("/storage/emulated/0/Android/data/com.ss.android.ugc.aweme");
        pathList.add("/storage/emulated/0/Android/data/com.xunmeng.pinduoduo");
        pathList.add("/storage/emulated/0/Android/data/com.ss.android.article.news");
        // Starts the label cycle only after the list is filled; every later message is posted by
        // the handler itself.
        pathHandler.sendEmptyMessage(101);
    }

    private String source;

    @Override
    public synchronized void showTotalSize(long size) {
        scannedSize = scannedSize + size;
        CleanLog.debug("CleanScanFragment ", "scan progress callback size: " + scannedSize);
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Any exception from formatting or setting the labels is caught and dropped,
                    // leaving the previous text.
                    try {
                        String size = StorageUtils.formatSizeValue(scannedSize);
                        trashScanText.setText(size);
                        String unit = StorageUtils.formatSizeUnit(scannedSize);
                        trashUnitText.setText(unit);
                        trashUnitText.setVisibility(View.VISIBLE);
                    } catch (Exception e){

                    }
                }
            });
        }
    }

    @Override
    public void onAppJunk(String title, String message) {

    }

    @Override
    public void onCleanMemory(String title, String message) {

    }

    @Override
    public void onCategoryScanned(final String title, final AllGarbageBean bean) {
        // The "complete" title ends the path cycle, but its bean is still counted and added like
        // any other.
        if("complete".equals(title)){
            scanFinished = true;
        }
        // foundSize counts each bean's size even when addResult skips the bean for an empty
        // garbage list.
        foundSize = foundSize + bean.getGarbageSize();
        addResult(bean);
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Shows only this bean's own size, replacing the label's previous text rather
                    // than adding to it.
                    updateSizeText(bean.getCategory(), bean.getGarbageSize());
                }
            });
        }
    }

    @Override
    public void onQuickCache(String type, long size, List<Object> data) {

    }

    @Override
    public void onQuickCleanCache(String type, long size, List<Object> data) {

    }

    @Override
    public void onPhoto(String data) {

    }

    @Override
    public void onLargeFile(String msg) {

    }

    @Override
    public void onRedundancy(String message) {

    }

    @Override
    public void onQuickPhotoCache(String path) {

    }

    @Override
    public void onShortVideo(String path) {

    }

    @Override
    public void onClean(String type, long size, List<Object> children) {

    }

    @Override
    public void onApk(String file) {
    }

    @Override
    public void onScanFinished() {
        // Set first so the label cycle stops even when the fragment is detached and no screen
        // replacement happens.
        scanFinished = true;
        PrefsManager.getInstance().setHasScanned(true);
        UmengStats.getInstance().onEventWithValue(getContext(), "mind_clear_one_key_clean_scan_finish", source);
        if (getActivity() != null) {
            try {
                FragmentManager fragManager = getActivity().getSupportFragmentManager();
                // fromType 2 shows FinalResultFragment built from fixed arguments, so the
                // collected items and foundSize are not passed on.
                if(fromType == 2){
                    fragManager.beginTransaction().replace(R.id.fragment_container,
                            FinalResultFragment.newInstance(0, 0, 0, true, 0, false)).commitAllowingStateLoss();
                } else {
                    // commitAllowingStateLoss lets the replacement go through even after the
                    // activity has saved its state, as scan callbacks can arrive at any point.
                    fragManager.beginTransaction().replace(R.id.fragment_container,
                            new CleanDetailFragment(this.getItems(), foundSize, source)).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                CleanLog.error("CleanScanFragment ", "notifyScanFinished error is " + e.getMessage());
            }
        }
    }

    /**
     * Categories 2, 3 and 4 map to the system, memory and app labels; any other category leaves
     * all three unchanged. For example category 3 with 1048576 bytes sets memScanText to the text
     * formatFileSize gives for that size.
     */
    private void updateSizeText(int category, long size) {
        String text = StorageUtils.formatFileSize(size);

        if(category == 2){
            sysScanText.setText(text);
        } else if(category == 3){
            memScanText.setText(text);
        } else if(category == 4){
            appScanText.setText(text);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Stopped only when isAnimating(), mirroring the check before playAnimation() in initView.
        if(scanAnimView != null && scanAnimView.isAnimating()){
            scanAnimView.cancelAnimation();
        }
        // The label cycle ends with the view; a new view's scan starts it again.
        pathHandler.removeMessages(101);
    }

}
