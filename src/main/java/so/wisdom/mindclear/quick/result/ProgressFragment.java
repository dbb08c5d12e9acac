/*
 * Runs a clean through MindCleanService and shows an animated progress page until the cleaned size
 * arrives. onCreateView restores paths and type from the arguments, creates a CleanWorkerPresenter
 * with this fragment as its view, and registers CleanProgressReceiver for the two clean actions.
 * onViewCreated calls presenter.requestStart. startClean sends the service intent and starts both
 * animations. Broadcasts pass through the receiver to presenter.onWorkerEvent. onSizeReported
 * switches to the result page after a delay. The receiver registered in onCreateView is
 * unregistered in onDestroy.
 */
package so.wisdom.mindclear.quick.result;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Locale;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.cache.CacheManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.presenter.CleanWorkerPresenter;
import so.wisdom.mindclear.presenter.ServiceContract;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;
import so.wisdom.mindclear.service.MindCleanService;

public class ProgressFragment extends BaseCleanFragment implements ServiceContract.View {
    private static final String TAG = "ProgressFragment";
    private android.view.View rootView;
    private Context context;
    private boolean started = false;
    /**
     * Set once startClean has run; isFinished reports it to the presenter side.
     */
    private boolean cleanDone = false;
    private int count = 0;
    private TextView progressText;
    private ConstraintLayout container;
    protected ServiceContract.Presenter presenter;
    private ImageView progressImage;
    private ImageView cleanRound;

    /**
     * Registered on the context in onCreateView and unregistered in onDestroy; it forwards service
     * broadcasts to presenter.
     */
    protected ProgressFragment.CleanProgressReceiver receiver;

    private ArrayList<String> selectedPaths;
    private int cleanType = -1;

    /**
     * Bound to the main looper, so the delayed result switch in onSizeReported runs on the UI
     * thread.
     */
    private Handler handler;
    private LottieAnimationView animationView;


    /**
     * A fragment created this way has an empty path list and type -1, which runs the quick cache
     * clean and reports as one-key clean, unless the system recreates it with its arguments.
     */
    public ProgressFragment() {
        selectedPaths = new ArrayList<>();
    }

    public ProgressFragment(ArrayList<String> paths, int cleanType) {
        selectedPaths = paths;
        this.cleanType = cleanType;
        // Kept in the arguments too, so a fragment that the system recreates cleans the same way.
        Bundle args = new Bundle();
        args.putStringArrayList("paths", paths);
        args.putInt("clean_type", cleanType);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = getContext();
        // Arguments override the constructor values, which matters after recreation. A missing
        // "paths" key leaves selectedPaths null, and a missing type falls back to -1.
        if (getArguments() != null) {
            selectedPaths = getArguments().getStringArrayList("paths");
            cleanType = getArguments().getInt("clean_type", -1);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_one_key_clear_after, container, false);
        }

        presenter = new CleanWorkerPresenter();
        presenter.setView(this);

        receiver = new ProgressFragment.CleanProgressReceiver();
        IntentFilter filter = new IntentFilter();
        // Both actions startClean may send are listened for, so progress from either kind of clean
        // reaches the presenter.
        filter.addAction("so.wisdom.mindclear.intent.QUICK_CLEAN_CACHE");
        filter.addAction("so.wisdom.mindclear.intent.CLEAN");

        context.registerReceiver(receiver, filter);

        progressText = rootView.findViewById(R.id.progress_text);

        this.container = rootView.findViewById(R.id.container);
        progressImage = rootView.findViewById(R.id.progress);
        cleanRound = rootView.findViewById(R.id.clean_round);
        animationView = rootView.findViewById(R.id.trash_clean_av);

        handler = new Handler(Looper.getMainLooper());
        // The page visit is reported under the same name getStatName later uses for the finish
        // event.
        UmengStats.getInstance().onEventWithValue(getContext(), "mind_clear_cleaning_page", getStatName(cleanType));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The start is requested only after all view fields are set, since startClean uses
        // progressText and animationView.
        presenter.requestStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation repeats many times, so it is cancelled here instead of running on after
        // the fragment is gone.
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        // Pairs with registerReceiver in onCreateView.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void startClean() {
        try {
            Intent service = new Intent(context, MindCleanService.class);
            // Types 5, 7, 11, 15 and 16 send CLEAN with their type. Any other value, including 0
            // and -1, sends QUICK_CLEAN_CACHE and first stores selectedPaths as ScanState's
            // ignored packages.
            if (cleanType == 11 || cleanType == 15 || cleanType == 5 || cleanType == 16 || cleanType == 7) {
                service.putExtra("clean_type", cleanType);
                service.setAction("so.wisdom.mindclear.intent.CLEAN");
            } else {
                service.setAction("so.wisdom.mindclear.intent.QUICK_CLEAN_CACHE");
                ScanState.getInstance().setIgnoredPackages(selectedPaths);
            }
            context.startService(service);
        } catch (Exception error) {
            // Both exceptions and errors are only printed, so the animations below still start
            // when the service cannot be started.
            error.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        // Set even when starting the service failed, so isFinished returns true after every
        // startClean call.
        cleanDone = true;

        animateProgressText();
        startProgressAnimation();

    }

    private void startProgressAnimation() {
        // A count of 1000 keeps the animation looping until onDestroy cancels it; the isAnimating
        // check avoids restarting one already playing.
        animationView.setRepeatCount(1000);
        if (!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    private void animateProgressText() {
        // Counts down from 99 to a random end of 10 to 19 over 2250 ms. For example, Math.random()
        // of 0.57 gives 15.7, cast to 15, so the text runs from 99 down to 15. Every value has two
        // digits, so "%2d" adds no padding.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(99, (int) (Math.random() * 10 + 10));
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(2250L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                progressText.setText(String.format(Locale.US, "%2d", animatedValue));
            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean isFinished() {
        return cleanDone;
    }

    @Override
    public void onSizeReported(final long cleanedSize) {
        CleanLog.debug(TAG, "cleanedSize:" + cleanedSize);
        // Waits 750 ms, then clears the cache and shows the result page with the reported size
        // (nothing to clean when it is 0); a detached fragment skips the page switch but still
        // clears the cache.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheManager.getInstance().clearCache();
                if (getActivity() != null) {
                    try {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, FinalResultFragment.newInstance(0, cleanedSize, cleanedSize <= 0, 0L, false))
                                .commitAllowingStateLoss();
                        UmengStats.getInstance().onEventWithValue(getContext(), "mind_clear_clean_finish_page",
                                getStatName(cleanType));
                    } catch (Exception e) {
                        CleanLog.error(TAG, "showCleanedMemoryCache error is " + e.getMessage());
                    }
                }
            }
        }, 750);
    }

    /**
     * Maps the type to a stats event name. Any unlisted type, including 16, 0 and -1, counts as
     * the one-key clean.
     */
    private String getStatName(int type) {
        if (type == 11) {
            return "mind_clear_wechat_clean";
        } else if (type == 5) {
            return "mind_clear_apk_clean";
        } else if (type == 15) {
            return "mind_clear_short_video_clean";
        } else if (type == 1) {
            return "mind_clear_large_file_clean";
        } else if (type == 7) {
            return "mind_clear_photo_clean";
        }

        return "mind_clear_one_key_clean";
    }

    /**
     * An inner class, so it calls the presenter of the fragment that registered it. The action,
     * the "event" extra and "clean_size" (0 when absent) are forwarded, and a null intent or
     * action is ignored.
     */
    final class CleanProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String event = intent.getStringExtra("event");
                long clearSize = intent.getLongExtra("clean_size", 0);
                presenter.onWorkerEvent(intent.getAction(), event, clearSize);
            }
        }
    }
}
