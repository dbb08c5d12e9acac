/*
 * Shows the security scan in progress. It inflates the layout once, starts a looping scan
 * animation, and begins watching the scan when the animation's composition loads or one second
 * after playback starts. observeScanState links a fragment-scoped SafeScanViewModel and an
 * activity-scoped SafeViewModel to the screen: progress text, theme colour by level, the app-name
 * ticker, and, at stage 5, replacing itself with a result screen chosen by level. waitingForAnim
 * lets that setup happen once per initScanAnimation, and needsRefresh moves it to onResume when no
 * activity is attached. onStop resets the shared SafeViewModel, and onDestroy cancels the
 * animation and stops the ticker.
 */
package so.wisdom.mindclear.quick.security.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.MainThreadTaskRunner;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.quick.security.SafeChecks;
import so.wisdom.mindclear.quick.security.database.SafeInfo;
import so.wisdom.mindclear.quick.security.viewmodel.SafeScanViewModel;
import so.wisdom.mindclear.quick.security.viewmodel.SafeViewModel;

/**
 * 安全扫描中的界面
 */
public class SafeScanFragment extends BaseCleanFragment {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private final Handler uiHandler = new Handler();

    private View rootView;
    private Activity activity;

    private LottieAnimationView scanAnimView;

    /**
     * Captured when the fragment object is constructed. The results observer measures elapsed time
     * against it, with a minimum of 1300 ms.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Set when observeScanState finds no activity. onResume then calls observeScanState again.
     */
    private boolean needsRefresh = false;
    /**
     * True from initScanAnimation until observeScanState completes its setup. Later calls return
     * early while it is false, so observers and the scan are not registered twice.
     */
    private boolean waitingForAnim = false;

    /**
     * Fires once the Lottie composition is ready and starts the scan setup through
     * observeScanState.
     */
    private final LottieOnCompositionLoadedListener animListener = new LottieOnCompositionLoadedListener() {
        @Override
        public void onCompositionLoaded(LottieComposition composition) {
            observeScanState();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    // 1: 危险, 2: 风险, 3: 安全
    private void applyStateColor(int level) {
        // Values other than 1, 2 and 3 match no case and leave the theme colour unchanged.
        switch (level) {
            case 1:
                setThemeColor(R.color.color_state_dangerous);
                break;
            case 2:
                setThemeColor(R.color.color_state_risk);
                break;
            case 3:
                setThemeColor(R.color.color_state_safe);
                break;
        }
    }

    /**
     * 初始化扫描动画，动画加载完成后开始扫描
     */
    private void initScanAnimation() {
        scanAnimView = rootView.findViewById(R.id.safe_scan_av);
        // Replays the animation up to 1000 more times after the first play.
        scanAnimView.setRepeatCount(1000);
        CleanLog.debug("SafeScan", "init safe scan view. start Anim.");
        waitingForAnim = true;
        // Removing before adding leaves exactly one registration of the listener.
        scanAnimView.removeLottieOnCompositionLoadedListener(animListener);
        scanAnimView.addLottieOnCompositionLoadedListener(animListener);
        // If the view is already animating, no timer is posted and only the composition callback
        // triggers the setup.
        if (!scanAnimView.isAnimating()) {
            scanAnimView.playAnimation();
            // Whichever of this delayed call and the composition callback runs first does the
            // setup; the later one stops at the waitingForAnim check.
            MainThreadTaskRunner.runDelayed(new Runnable() {
                @Override
                public void run() {
                    observeScanState();
                }
            }, 1000);
        }
    }

    private void observeScanState() {
        CleanLog.debug("SafeScan", "initProcessingView start: " + waitingForAnim);
        if (!waitingForAnim)
            return;

        // waitingForAnim stays true on this path, so the retry from onResume can still go through.
        if (getActivity() == null || isDetached()) {
            this.needsRefresh = true;
            return;
        }
        this.needsRefresh = false;
        waitingForAnim = false;
        // The scan model belongs to this fragment, while the results model belongs to the
        // activity. That lets SafeScanResultFragment read the same SafeViewModel after the
        // replace.
        final SafeScanViewModel scanViewModel = ViewModelProviders.of(this).get(SafeScanViewModel.class);
        final SafeViewModel safeViewModel = ViewModelProviders.of(getActivity()).get(SafeViewModel.class);

        safeViewModel.observeResults(this, new Observer<List<SafeInfo>>() {
            @Override
            public void onChanged(List<SafeInfo> safeInfos) {
                CleanLog.debug("SafeScan", "on safe info changed. count: " + SafeChecks.sizeOf(safeInfos));
                if (safeInfos == null) {
                    return;
                }

                // 扫描开始不足最短时间时延迟处理
                long minExistsTime = 1300;
                // Example: if results arrive 800 ms after startTime, the runnable is posted with a
                // delay of 1300 − 800 = 500 ms.
                if (System.currentTimeMillis() - startTime < minExistsTime) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && activity.isFinishing())
                                return;
                        }
                    }, minExistsTime - (System.currentTimeMillis() - startTime));
                }
            }
        });
        safeViewModel.level.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer level) {
                CleanLog.debug("SafeScan", "on safe level changed. level:" + level);
            }
        });
        scanViewModel.getStage().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer stage) {
                CleanLog.debug("SafeScan", "on safe scan state changed. count:" + stage);
                // Stage 3 stops the ticker, stage 4 recolours, and stage 5 recolours and
                // navigates; other stages are ignored.
                switch (stage) {
                    case 4:
                        applyStateColor(safeViewModel.level.getValue());
                        break;
                    case 3:
                        AppNameTicker.getInstance(rootView.getContext()).stop();
                        break;
                    case 5:
                        applyStateColor(safeViewModel.level.getValue());
                        final FragmentManager fragmentManager = getFragmentManager();

                        // The stats event is logged before the null check, so it is recorded even
                        // when no fragment manager is available.
                        UmengStats.getInstance().onEventWithValue(getContext(), "mind_clear_clean_finish_page", "mind_clear_virus_killing");
                        if (fragmentManager != null) {
                            // Level 3 is the safe level, so FinalResultFragment is shown; any
                            // other level opens the list of findings.
                            if(safeViewModel.level.getValue() == 3){
                                CleanLog.error("SafeScan", "scan finish. safe");
                                fragmentManager.beginTransaction()
                                        .replace(R.id.fragment_container, FinalResultFragment.newInstance(2, 0, true, 0, false))
                                        .commitAllowingStateLoss();
                            }else{
                                CleanLog.error("SafeScan", "scan finish. risk");
                                fragmentManager.beginTransaction().replace(R.id.fragment_container, new SafeScanResultFragment()).commitAllowingStateLoss();
                                // Joins the general, privacy and threat lists in that order,
                                // skipping null lists, the same order SafeScanResultFragment
                                // shows.
                                List<SafeInfo> concatSafeInfos = new ArrayList<>();
                                List<SafeInfo> safeInfos = safeViewModel.getGeneralList();
                                if(safeInfos != null)
                                    concatSafeInfos.addAll(safeInfos);
                                List<SafeInfo> dangerInfos = safeViewModel.getPrivacyList();
                                if(dangerInfos != null)
                                    concatSafeInfos.addAll(dangerInfos);
                                List<SafeInfo> riskInfos = safeViewModel.getThreatList();
                                if(riskInfos != null)
                                    concatSafeInfos.addAll(riskInfos);
                                List<Integer> typeCodeList = new ArrayList<>();
                                for(SafeInfo safeInfo : concatSafeInfos){
                                    typeCodeList.add(safeInfo.getTypeCode());
                                }
                            }
                        } else {
                            CleanLog.error("SafeScan", "scan finish. error with empty fragment manager.");
                        }
                        break;
                }
            }
        });
        scanViewModel.getProgress().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float progress) {
                final TextView scanSchedule = rootView.findViewById(R.id.scan_schedule);
                // The float is truncated, not rounded: 42.7 becomes "42%".
                scanSchedule.setText(String.valueOf(progress.intValue()) + "%");
            }
        });
        scanViewModel.setListener(safeViewModel);
        // Names the apps being scanned until stage 3 stops the ticker.
        AppNameTicker.getInstance(rootView.getContext()).start(new AppNameTicker.OnNameShownListener() {
            @Override
            public void onNameShown(String name) {
                ((TextView) rootView.findViewById(R.id.scan_app_name)).setText(name);
            }
        });
        // The scan starts only after every observer, the listener and the ticker are in place.
        scanViewModel.startScan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so inflation and the animation setup happen
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_safe_scan, container, false);
            initScanAnimation();
        }
        // This stats event is logged every time a view is requested, including when the kept
        // rootView is reused.
        UmengStats.getInstance().onEventWithValue(getContext(), "mind_clear_cleaning_page", "mind_clear_virus_killing" );
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            observeScanState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the activity-scoped results whenever this fragment stops.
        ViewModelProviders.of(getActivity()).get(SafeViewModel.class).reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanAnimView != null && scanAnimView.isAnimating()) {
            scanAnimView.cancelAnimation();
        }
        // getInstance returns the shared ticker here, so this stops the same loop that
        // observeScanState started.
        AppNameTicker.getInstance(rootView.getContext()).stop();
    }
}
