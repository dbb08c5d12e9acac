/*
 * Shows the completion screen that follows a clean, speed-up, cooling, security or similar task,
 * building the title, hint, Lottie animation, one random feature card and one random advice row
 * from the scene code and the released amount it is given. Setup runs onCreateView, then
 * initViews, then showResult, then setResultContent, which picks the texts and the advice and
 * saves a score slot for the scene. When the animation reaches its last frame, or right away when
 * none is to play, hideRunnable calls startExitAnimation. That fades the animation out, then
 * slides the top info to rest while the advice panel rises from below the screen. Most card and
 * advice taps log a stats event, start another activity and finish the host; onDestroy cancels
 * pending runnables and animators.
 */
package so.wisdom.mindclear.quick.result;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

import java.util.Random;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.DeepCleanActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.activity.detail.PhotoFolderActivity;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;
import so.wisdom.mindclear.quick.base.ui.CleanBaseActivity;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.security.ui.VirusDetectionActivity;

/**
 * Implements BackPressListener so that a CleanBaseActivity host forwards back presses here; the
 * OnClickListener side serves the feature cards wired in initViews.
 */
public class FinalResultFragment extends BaseCleanFragment implements View.OnClickListener, CleanBaseActivity.BackPressListener {
    private static final String TAG = "FinalResultFragment";
    /**
     * Scene code that picks the result texts, the Lottie file, the hidden card, the excluded
     * advice and the score slot; scenes 7, 14, 15 and 16 set animating to false.
     */
    private int scene;
    /**
     * Read only for scene 0, where the values 15, 5 and 16 show a static image instead of the
     * clean animation.
     */
    private int subScene;

    /**
     * When true, most scenes show their "nothing needed" title and hint instead of the done texts.
     */
    private boolean nothingToDo = false;
    /**
     * Formatted as a file size for scenes 0 and 1 (from 1024 up), and shown as a raw number for
     * scene 1 below 1024 and for scenes 2 and 7.
     */
    private long releasedSize = 0;
    private long startTime;
    /**
     * With no speed-up done, true makes the title show a made-up figure of 500 to 799 MB instead
     * of a fixed text.
     */
    private boolean useRandomSize;

    private Activity activity;
    private View rootView;
    private LottieAnimationView lottieView;
    private ViewGroup resultLayout;
    private ViewGroup resultInfoContainer;
    private View topInfoContainer;
    private ViewGroup bottomContainer;
    private ImageView adviceIcon;
    private TextView titleText;
    private TextView subTitleText;
    private Button adviceButton;
    private TextView resultTitle;
    private TextView resultHint;
    private TextView headerTitle;
    private TextView accelerateTitle;

    private LinearLayout adContainer;
    /**
     * Kept so onDestroy can cancel a running fade and slide.
     */
    private AnimatorSet exitAnimatorSet;
    /**
     * Bound to the main looper, so hideRunnable always runs on the UI thread, which it needs
     * because it touches views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Start colour of the status bar blend in startExitAnimation; each scene with a case in
     * setResultContent sets it to the blue header colour.
     */
    private int headColor;
    private int adviceIndex;
    /**
     * Chooses between playing the Lottie animation and posting hideRunnable at once in showResult;
     * it also decides whether the fade changes the animation's alpha.
     */
    private boolean animating;

    /**
     * Set to 2 by showResult; onBackPressed acts only when it equals 1.
     */
    private int state;
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // A fraction of exactly 1.0 arrives on the final frame, so the exit starts once per
            // play; posting it runs the exit on a later main-loop turn, outside this update
            // callback.
            if (animation.getAnimatedFraction() == 1.0f) {
                handler.postDelayed(hideRunnable, 0);
            }
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Picks a new advice index first and then starts the fade and slide.
            pickNextAdvice();
            startExitAnimation();
        }
    };


    /**
     * The values are assigned to fields directly and kept in the arguments too, so a fragment
     * that the system recreates shows the same result. scene selects the result copy and the
     * score slot. subScene is only read when scene is 0.
     */
    public static FinalResultFragment newInstance(int scene, int subScene, long releasedSize, boolean nothingToDo, long startTime, boolean useRandomSize) {
        FinalResultFragment fragment = new FinalResultFragment();
        fragment.scene = scene;
        fragment.subScene = subScene;
        fragment.releasedSize = releasedSize;
        fragment.nothingToDo = nothingToDo;
        fragment.startTime = startTime;
        fragment.useRandomSize = useRandomSize;
        Bundle args = new Bundle();
        args.putInt("scene", scene);
        args.putInt("sub_scene", subScene);
        args.putLong("released_size", releasedSize);
        args.putBoolean("nothing_to_do", nothingToDo);
        args.putLong("start_time", startTime);
        args.putBoolean("use_random_size", useRandomSize);
        fragment.setArguments(args);
        return fragment;
    }

    public static FinalResultFragment newInstance(int scene, long releasedSize, boolean nothingToDo, long startTime, boolean useRandomSize) {
        return newInstance(scene, 0, releasedSize, nothingToDo, startTime, useRandomSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read back as 0 or false, so a fragment built without newInstance acts as
        // scene 0 with subScene 0 and the animated clean result.
        if (getArguments() != null) {
            scene = getArguments().getInt("scene");
            subScene = getArguments().getInt("sub_scene");
            releasedSize = getArguments().getLong("released_size");
            nothingToDo = getArguments().getBoolean("nothing_to_do");
            startTime = getArguments().getLong("start_time");
            useRandomSize = getArguments().getBoolean("use_random_size");
        }
        // Cached because updateActivityState and the later view setup read the host through this
        // field.
        activity = getActivity();
        // Back presses reach onBackPressed only when the host is a CleanBaseActivity.
        if (activity instanceof CleanBaseActivity) {
            ((CleanBaseActivity) activity).setBackPressListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so cards, advice and the result
        // animation are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.final_result, container, false);
            initViews();
        }
        // Unlike the view setup, the interstitial request runs each time onCreateView runs.
        AdsController.getInstance().showInterstitial(FinalResultFragment.this.getActivity(), "clear_result_inter", false, "scene_one_key_finish");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A hideRunnable still queued would start the exit animation on views of a destroyed
        // fragment, so it is removed first.
        handler.removeCallbacks(hideRunnable);
        if (exitAnimatorSet != null) {
            exitAnimatorSet.cancel();
        }
        // Stops the Lottie animation so updateListener cannot post hideRunnable again after
        // destruction.
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    /**
     * 处理返回键
     *
     * @return true表示消费了Back事件；否则交给父Activity处理
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        // With state 1 the press replays showResult and is consumed; otherwise false is returned
        // and the host handles it.
        if (state == 1) {
            refreshResult();
            consumed = true;
        }
        if (!consumed) {
            onUnhandledBack(1);
        }
        return consumed;
    }

    private void updateActivityState(int color) {
        if (activity instanceof CleanBaseActivity) {
            // Scene 7 leaves the status bar colour alone and only turns off full screen on the
            // host.
            if (scene == 7) {
                ((CleanBaseActivity) activity).setFullScreen(false);
            } else {
                ((CleanBaseActivity) activity).setStatusBarColor(color);
            }
        }
    }

    private void initViews() {
        // Tapping either a whole card layout or its button goes to onClick, which treats both IDs
        // of a card the same way.
        rootView.findViewById(R.id.big_card_accelerate_total_layout).setOnClickListener(this);
        rootView.findViewById(R.id.big_card_security_total_layout).setOnClickListener(this);
        rootView.findViewById(R.id.big_card_bigfile_total_layout).setOnClickListener(this);
        rootView.findViewById(R.id.big_card_wechat_total_layout).setOnClickListener(this);
        rootView.findViewById(R.id.app_card_photo_total_layout).setOnClickListener(this);
        rootView.findViewById(R.id.app_card_apk_total_layout).setOnClickListener(this);
        rootView.findViewById(R.id.app_card_shortvideo_total_layout).setOnClickListener(this);
        rootView.findViewById(R.id.big_card_item_btn_acc).setOnClickListener(this);
        rootView.findViewById(R.id.big_card_item_btn_security).setOnClickListener(this);
        rootView.findViewById(R.id.big_card_item_btn_bigfile).setOnClickListener(this);
        // Must be found before showRandomCard, which writes the speed-up amount into it when card
        // 0 is drawn.
        accelerateTitle = rootView.findViewById(R.id.big_card_body_tip_title_acc);
        adContainer = rootView.findViewById(R.id.ad_continer);
        showRandomCard();
        resultLayout = rootView.findViewById(R.id.result_layout);
        topInfoContainer = rootView.findViewById(R.id.top_info_container);
        bottomContainer = rootView.findViewById(R.id.bottom_container);
        // Has to come before showResult, because setResultContent calls setAdvice, which writes to
        // these advice views.
        bindBottomViews();
        resultLayout.setVisibility(View.VISIBLE);
        updateActivityState(Color.TRANSPARENT);
        showResult();
        AdsController.getInstance().loadNativeExpressAd(FinalResultFragment.this.getActivity(), adContainer, "clear_result_native", "scene_one_key_finish", null);
    }

    private void showRandomCard() {
        // floor(random * 4) gives 0 to 3 with equal odds, one per big card.
        int index = (int) Math.floor(Math.random() * 4);
        int hideIndex = -1;
        // 不展示与当前场景对应的卡片
        switch (scene) {
            case 1:
                hideIndex = 0;
                break;
            case 2:
                hideIndex = 1;
                break;
            case 5:
                hideIndex = 2;
                break;
            case 0:
                hideIndex = 3;
                break;
            default:
                break;
        }
        if (hideIndex != -1) {
            // Redraws until another card comes up; each draw has a 3 in 4 chance to end the loop.
            while (index == hideIndex) {
                index = (int) Math.floor(Math.random() * 4);
            }
        }
        //默认全部隐藏
        rootView.findViewById(R.id.big_card_accelerate_total_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.big_card_security_total_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.big_card_bigfile_total_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.big_card_wechat_total_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.big_card_photo).setVisibility(View.GONE);
        //开始随机展示大卡片
        switch (index) {
            case 0:
                rootView.findViewById(R.id.big_card_accelerate_total_layout).setVisibility(View.VISIBLE);
                // Fills the card title with the speed-up size kept in LocalSettings.
                accelerateTitle.setText(getString(R.string.big_accelertate_item_title, LocalSettings.getInstance(getActivity()).getAccelerationSize()));
                break;
            case 1:
                rootView.findViewById(R.id.big_card_security_total_layout).setVisibility(View.VISIBLE);
                break;
            case 2:
                rootView.findViewById(R.id.big_card_bigfile_total_layout).setVisibility(View.VISIBLE);
                break;
            case 3:
                rootView.findViewById(R.id.big_card_wechat_total_layout).setVisibility(View.VISIBLE);
                break;
            case 4:
                rootView.findViewById(R.id.big_card_photo).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindBottomViews() {
        adviceIcon = bottomContainer.findViewById(R.id.iv_icon);
        titleText = bottomContainer.findViewById(R.id.tv_title);
        subTitleText = bottomContainer.findViewById(R.id.sub_title);
        adviceButton = bottomContainer.findViewById(R.id.btn_advice);
    }

    private void showResult() {
        resultLayout.setVisibility(View.VISIBLE);
        updateActivityState(Color.TRANSPARENT);
        // Both containers are made visible here but placed off their resting spots just below, so
        // they appear only through the exit animation.
        topInfoContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        state = 2;
        resultInfoContainer = rootView.findViewById(R.id.result_info_container);
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.final_result_top_info_height);
        // Lowers the top info by its own height; the exit animation later moves it back to 0.
        topInfoContainer.setTranslationY(offset);
        resultTitle = rootView.findViewById(R.id.result_title);
        resultHint = rootView.findViewById(R.id.result_hint);
        headerTitle = rootView.findViewById(R.id.title);
        lottieView = rootView.findViewById(R.id.result_anim);
        lottieView.setRenderMode(RenderMode.AUTOMATIC);
        setResultContent();

        int statusHeight = activity.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        DisplayMetrics dm = StorageUtils.getDisplayMetrics(activity);
        // Screen height minus the status bar, for example 2340 - 72 = 2268 px, places the advice
        // panel just below the visible area until it slides up.
        int height = dm.heightPixels - statusHeight;
        bottomContainer.setTranslationY(height);
        if (animating) {
            // Removing before adding keeps one listener even when refreshResult replays this
            // method, so hideRunnable is posted once per play.
            lottieView.removeUpdateListener(updateListener);
            lottieView.addAnimatorUpdateListener(updateListener);
            lottieView.playAnimation();
        } else //not animating
        {
            // With no animation the fade and slide start at once on the next main-loop turn.
            handler.postDelayed(hideRunnable, 0);
        }
        // Counts every call, so each replay from the back key also adds one to the stored count.
        int resultPageShowCount = LocalSettings.getInstance(activity).getResultPageShowCount();
        LocalSettings.getInstance(activity).setResultPageShowCount(resultPageShowCount + 1);
    }

    private void refreshResult() {
        showResult();
    }

    private void pickRandomIndex() {
        Random random = new Random();
        // Draws 0 to 3; if that equals the scene, it becomes the next value mod 4. Example: scene
        // 2 and a draw of 6 give 6 % 4 = 2, so the index becomes 3; scenes of 4 and above never
        // match, so the first draw stands.
        int index = random.nextInt(10000) % 4;
        while (index == scene) {
            index = (scene + 1) % 4;
        }
        adviceIndex = index;
    }

    private void setAdvice(int excludeIndex) {
        // Draws an advice index from 0 to 6 and redraws while it equals excludeIndex; -1 excludes
        // nothing, so all seven can come up.
        int index = (int) Math.floor(Math.random() * 7);
        while (index == excludeIndex) {
            index = (int) Math.floor(Math.random() * 7);
        }
        // The icon, title, subtitle and action arrays are read at the same index, so they must
        // list the seven advice entries in the same order as the switch in the click handler.
        TypedArray iconArray = getResources().obtainTypedArray(R.array.advice_icon);
        Drawable drawable = iconArray.getDrawable(index);
        adviceIcon.setImageDrawable(drawable);
        titleText.setText(getResources().getStringArray(R.array.advice_title_array)[index]);
        subTitleText.setText(getResources().getStringArray(R.array.advice_sub_title_array)[index]);
        adviceButton.setText(getResources().getStringArray(R.array.advice_action)[index]);

        final int finalIndex = index;
        // Set again on each setAdvice call, replacing the listener for the previous advice.
        adviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStats.getInstance().onEventWithValue(getContext(), "advice_click", String.valueOf(finalIndex));
                // The host is finished before the chosen activity starts, so the result screen
                // does not stay on the back stack.
                getActivity().finish();
                switch (finalIndex) {
                    // The index maps to quick clean 0, chat junk 1, speed-up 2, cooling 3, photos
                    // 4, virus scan 5 and large files 6.
                    case 0:
                        UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_one_key_clean_click", "mind_clear_advice");
                        Intent intent = new Intent(getContext(), QuickCleanActivity.class);
                        startIntentSafely(intent);
                        break;
                    case 1:
                        UmengStats.getInstance().onEvent(getActivity(), "mind_clear_wechat_clean_click");
                        Intent intent1 = new Intent(getContext(), WeChatJunkActivity.class);
                        intent1.putExtra("from","advice");
                        startIntentSafely(intent1);
                        break;
                    case 2:
                        UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_memory_clean_click", "mind_clear_advice");
                        Intent intent2 = new Intent(getContext(), AccelerateActivity.class);
                        startIntentSafely(intent2);
                        break;
                    case 3:
                        UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_phone_cooling_click", "mind_clear_advice");
                        Intent intent3 = new Intent(getContext(), CoolDownActivity.class);
                        startIntentSafely(intent3);
                        break;
                    case 4:
                        UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_photo_clean_click", "mind_clear_advice");
                        startIntentSafely(new Intent(getContext(), PhotoFolderActivity.class));
                        break;
                    case 5:
                        UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_anti_virus_card_click", "mind_clear_advice");
                        Intent intent5 = new Intent(getContext(), VirusDetectionActivity.class);
                        startIntentSafely(intent5);
                        break;
                    case 6:
                        UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_large_file_clean_click", "mind_clear_advice");
                        Intent intent6 = new Intent(getContext(), DeepCleanActivity.class);
                        startIntentSafely(intent6);
                }
            }
        });

    }

    /**
     * Any exception from startActivity, such as a missing activity, is printed rather than thrown,
     * so a tap cannot crash the screen.
     */
    private void startIntentSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResultContent() {
        // Returns before any text, advice or score is set when the host is gone or going;
        // showResult still runs its remaining steps afterwards.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            CleanLog.error(TAG, "initNormalResultView activity is finishing");
            return;
        }
        setStatusBarColor(activity, 0);
        // Reset here; every case with its own texts then sets the value it needs, and the default
        // case keeps true.
        animating = true;
        int titleId = 0;
        String sub = null;
        switch (scene) {
            case 0:
                // Each scene excludes its own advice: 0 excludes quick clean, 1 speed-up, 3
                // cooling and 2 virus scan.
                setAdvice(0);
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = true;
                // Any other subScene, including the default 0, gets the clean animation with a
                // formatted size, or the no-need text when nothingToDo is set.
                if (subScene != 15 && subScene != 5 && subScene != 16) {
                    lottieView.setAnimation("clean_result_animation.json");
                    sub = nothingToDo ? activity.getString(R.string.no_need_clean_process_hint) : activity.getString(R.string.clean_process_hint, Formatter.formatShortFileSize(activity, releasedSize));
                    titleId = nothingToDo ? R.string.no_need_clean_process : R.string.clean_process_done;
                } else {
                    // The static-image branch starts the exit after 1 s, and because animating
                    // stays true, showResult also plays the animation with updateListener
                    // attached.
                    lottieView.cancelAnimation();
                    lottieView.setBackground(activity.getDrawable(R.drawable.clean_up_image));
                    sub = activity.getString(R.string.clean_to_fluent);
                    titleId = R.string.phone_clean_done;
                    handler.postDelayed(hideRunnable, 1000);
                }
                // Each scene saves its own slot from ClearConstants: scene 0 uses 0, 1 uses 9, 3
                // uses 10, 2 uses 14, 7 uses 20, 14 uses 17, 15 uses 18 and 16 uses 19.
                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(0).intValue(), ClearConstants.levelWeights.get(0).intValue());
                break;
            case 1:
                setAdvice(2);
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = true;
                lottieView.setAnimation("acceleration_result_animation.json");
                if (nothingToDo) {
                    sub = activity.getString(R.string.no_acceleration_summary);
                } else if (releasedSize < 1024) {
                    sub = activity.getString(R.string.app_release, releasedSize);
                } else {
                    sub = activity.getString(R.string.memory_release, Formatter.formatShortFileSize(activity, releasedSize));
                }

                titleId = nothingToDo ? R.string.no_acceleration_title : R.string.acceleration_done;
                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(9).intValue(), ClearConstants.levelWeights.get(9).intValue());
                break;
            case 3:
                setAdvice(3);
                UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_phone_cooling_clean_finish", "mind_clear_icon");
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = true;
                lottieView.setAnimation("cooling_result_animation.json");
                sub = nothingToDo ? activity.getString(R.string.temperature_ok_summary) : activity.getString(R.string.cooling_done_hint);
                titleId = nothingToDo ? R.string.temperature_ok : R.string.cooling_done;
                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(10).intValue(), ClearConstants.levelWeights.get(10).intValue());
                break;
            case 2:
                setAdvice(5);
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = true;
                lottieView.setAnimation("security_result_animation.json");
                sub = nothingToDo ? activity.getString(R.string.no_need_security_process_hint) : activity.getString(R.string.security_process_hint, releasedSize);
                titleId = nothingToDo ? R.string.no_need_security_process : R.string.security_process_done;

                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(14).intValue(), ClearConstants.levelWeights.get(14).intValue());
                break;
            case 7:
                setAdvice(-1);
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = false;

                // Here releasedSize goes into the text as a plain number, not as a size.
                sub = nothingToDo ? activity.getString(R.string.power_saving_ok_summary) : activity.getString(R.string.power_saving_summary, releasedSize);

                titleId = nothingToDo ? R.string.power_saving_ok : R.string.power_saving_done;
                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(20).intValue(), ClearConstants.levelWeights.get(20).intValue());
                break;
            case 14:
                setAdvice(-1);
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = false;
                sub = activity.getString(R.string.detect_done);
                titleId = R.string.detect_account_scan_title;
                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(17).intValue(), ClearConstants.levelWeights.get(17).intValue());
                break;
            case 15:
                setAdvice(-1);
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = false;
                sub = activity.getString(R.string.detect_done);
                titleId = R.string.detect_pay_scan_title;
                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(18).intValue(), ClearConstants.levelWeights.get(18).intValue());
                break;
            case 16:
                setAdvice(-1);
                headColor = activity.getResources().getColor(R.color.clean_head_bg_blue);
                setBackgroundRes(R.color.clean_head_bg_blue);
                animating = false;
                sub = activity.getString(R.string.upgrade_done);
                titleId = R.string.safe_upgrade_scan_title;
                PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(19).intValue(), ClearConstants.levelWeights.get(19).intValue());
                break;
            default:
                // Unknown scenes get a random advice but keep titleId 0, so the check below
                // returns and the title and hint keep their layout text.
                setAdvice(-1);
                break;
        }
        if (titleId == 0) {
            return;
        }
        resultHint.setText(sub);
        // Only the speed-up scene with nothingToDo reaches this title.
        if (titleId == R.string.no_acceleration_title) {
            if (getActivity() != null && useRandomSize) {
                // nextInt(300) gives 0 to 299, so the figure is 500 to 799; for example a draw of
                // 120 shows "620MB".
                long length = new Random().nextInt(300) + 500;
                resultTitle.setText(getActivity().getResources().getString(titleId, length + "MB"));
            } else {
                resultTitle.setText(R.string.no_acceleration_title_2);
            }
        } else {
            resultTitle.setText(titleId);
        }
    }

    private void pickNextAdvice() {
        pickRandomIndex();
    }

    private void startExitAnimation() {
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.final_result_top_info_height);
        int statusHeight = activity.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        DisplayMetrics dm = StorageUtils.getDisplayMetrics(activity);
        int height = dm.heightPixels - statusHeight;

        AnimatorSet wholeSet = new AnimatorSet();
        // The fade runs from 255 to 0 in 200 ms, linearly, and plays once.
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0).setDuration(200);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Scenes that played no animation skip the alpha change, but the value still runs
                // down to 0 and hides the view.
                if (animating) {
                    lottieView.setImageAlpha(value);
                }
                // Reaching 0 marks the end of the fade, so the animation view is removed from the
                // layout here.
                if (value == 0) {
                    lottieView.setVisibility(View.GONE);
                    onExitAnimationEnd();
                }
            }
        });

        // With one value, the top info moves from its current offset, set in showResult, to 0 over
        // 400 ms.
        ObjectAnimator topExitAnimator = ObjectAnimator.ofFloat(topInfoContainer, "translationY", 0).setDuration(400);
        ObjectAnimator bottomEnterAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", height, 0).setDuration(400);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.play(topExitAnimator).with(bottomEnterAnimator);
        // The fade plays first, and only after it do the top and bottom moves play together.
        wholeSet.play(alphaAnimator).before(finalSet);
        exitAnimatorSet = wholeSet;
        // On API 26 and later, the status bar colour follows the bottom panel's progress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ArgbEvaluator evaluator = new ArgbEvaluator();
            bottomEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Blends from headColor to white by the animated fraction, so the bar is white
                    // once the panel is in place.
                    Object color = evaluator.evaluate(animation.getAnimatedFraction(), headColor, Color.WHITE);
                    setStatusBarColor(activity, (Integer) color);
                }
            });
        }
        wholeSet.start();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Photo, APK and short-video taps only log an event; the other cards also start their
        // activity, and the chat-junk card passes "main" as its source.
        if (R.id.big_card_item_btn_acc == viewId || R.id.big_card_accelerate_total_layout == viewId) {
            Intent intent = new Intent(getActivity(), AccelerateActivity.class);
            startIntentSafely(intent);
            UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_memory_clean_card_click", "mind_clear_card");
        } else if (R.id.big_card_item_btn_security == viewId || R.id.big_card_security_total_layout == viewId) {
            Intent intent = new Intent(getActivity(), VirusDetectionActivity.class);
            startIntentSafely(intent);
            UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_anti_virus_card_click", "mind_clear_icon");
        } else if (R.id.big_card_item_btn_bigfile == viewId || R.id.big_card_bigfile_total_layout == viewId) {
            Intent intent = new Intent(getActivity(), DeepCleanActivity.class);
            startIntentSafely(intent);
            UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_large_file_clean_click", "mind_clear_icon");
        } else if (R.id.big_card_wechat_total_layout == viewId || R.id.big_card_item_btn_wechat == viewId) {
            if(R.id.big_card_wechat_total_layout == viewId || R.id.big_card_item_btn_wechat == viewId){
                UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_wechat_clean_click", "mind_clear_card");
            }else{
                UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_wechat_clean_click", "mind_clear_icon");
            }
            Intent intent = new Intent(getActivity(), WeChatJunkActivity.class);
            intent.putExtra("from","main");
            startIntentSafely(intent);
        } else if (R.id.app_item_photo_btn == viewId || R.id.app_card_photo_total_layout == viewId) {
            UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_photo_clean_click", "mind_clear_icon");
        } else if (R.id.app_item_apk_btn == viewId || R.id.app_card_apk_total_layout == viewId) {
            UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_apk_clean_click", "mind_clear_icon");
        } else if (R.id.app_item_shortvideo_btn == viewId || R.id.app_card_shortvideo_total_layout == viewId) {
            UmengStats.getInstance().onEventWithValue(getActivity(), "mind_clear_short_video_clean_click", "mind_clear_icon");
        }
        // Runs for every click that reaches this listener, including IDs matched by no branch, so
        // the host closes after any card tap.
        getActivity().finish();
    }

    /**
     * Called with 1 when onBackPressed did not consume the press; it takes no action, so the host
     * acts on the false return value.
     */
    private void onUnhandledBack(int button) {
    }

    /**
     * Called from the fade listener when alpha reaches 0; it has an empty body, and the top and
     * bottom slide still play after the fade.
     */
    private void onExitAnimationEnd() {
    }

}
