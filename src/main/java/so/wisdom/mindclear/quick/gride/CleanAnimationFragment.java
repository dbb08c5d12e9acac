/*
 * Plays the acceleration or cooling animation and, when it reaches the end, records the
 * acceleration time, swaps in a FinalResultFragment and broadcasts completion events. The mode,
 * given through newInstance and restored from arguments, picks the layout, background, animation
 * file, progress display and result arguments. Modes 1 and 5 show a percentage and modes 2 and 3
 * play the plain acceleration animation. Modes 4 and 6 start cooling and fade the background
 * between two colors. Creating the view also starts the memory-clean service, and a receiver
 * registered for the fragment's lifetime reports a stats event when that service broadcasts its
 * result.
 */
package so.wisdom.mindclear.quick.gride;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;
import so.wisdom.mindclear.quick.gride.process.CoolingHelper;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.gride.process.ProcessListCache;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.service.MindCleanService;
import so.wisdom.mindclear.utils.FragmentNavigator;

public class CleanAnimationFragment extends BaseCleanFragment {
    private Activity activity;
    private View rootView;
    private LottieAnimationView animationView;
    private TextView infoView;
    private long duration;
    /**
     * Defaults to 1, the percentage-progress mode, when no mode is given in arguments.
     */
    private int mode = 1;
    private ArgbEvaluator colorEvaluator;
    private int startColor;
    private int endColor;
    /**
     * Fraction seen on the previous update, used to find jumps in the color fade.
     */
    private float lastFraction;
    private MemoryResultReceiver resultReceiver;
    /**
     * Called on each animation frame; it updates progress or background color, and on the final
     * frame (fraction exactly 1) it runs the completion step once for the current mode.
     */
    private ValueAnimator.AnimatorUpdateListener animationListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float fraction = valueAnimator.getAnimatedFraction();
            if (mode == 1 || mode == 5) {
                // Shows whole percent, truncated; for example a fraction of 0.456 displays "45%".
                infoView.setText(String.format("%d%%", (int) (fraction * 100)));
            } else if (mode == 4 || mode == 6) {
                Object color = colorEvaluator.evaluate(fraction, startColor, endColor);
                // Fill in skipped color steps so the background fades smoothly
                if (fraction - lastFraction > 0.005f) {
                    float f = lastFraction + 0.004f;
                    while(f < fraction) {
                        color = colorEvaluator.evaluate(f, startColor, endColor);
                        setBackgroundColor((Integer) color);
                        f += 0.004f;
                    }
                }
                lastFraction = fraction;
                setBackgroundColor((Integer) color);
            }
            if (fraction == 1f) {
                if (mode == 1) {
                    LocalSettings.getInstance(activity).recordAccelerationTime(1);
                    // The callers in this document pass a duration of 0, so in mode 1 the result
                    // screen replaces the animation on completion.
                    if (duration == 0 || ProcessListCache.getInstance().getAppList() == null) {
                        FinalResultFragment fin = FinalResultFragment.newInstance(1, 0, true, 0, true);
                        FragmentNavigator.getInstance().replaceFragment((FragmentActivity) activity, fin);
                    }
                    LocalSettings.getInstance(activity).recordAccelerationTime(1);
                } else if (mode == 5) {
                    LocalSettings.getInstance(activity).recordAccelerationTime(1);
                    FinalResultFragment fin = FinalResultFragment.newInstance(1, 0, true, 0, false);
                    FragmentNavigator.getInstance().replaceFragment((FragmentActivity) activity, fin);

                    LocalSettings.getInstance(activity).recordAccelerationTime(1);
                } else if (mode == 2 || mode == 3) {
                    LocalSettings.getInstance(activity).recordAccelerationTime(1);
                    // The third argument is true only when no duration was passed, for example
                    // duration 0 gives true.
                    FinalResultFragment finalr = FinalResultFragment.newInstance(1, duration, duration == 0, 0, false);
                    FragmentNavigator.getInstance().replaceFragment((FragmentActivity) activity, finalr);
                } else {
                    LocalSettings.getInstance(activity).recordAccelerationTime(2);
                    if (mode == 6) {
                        FinalResultFragment finalr = FinalResultFragment.newInstance(3,
                                0, true, 0, false);
                        FragmentNavigator.getInstance().replaceFragment((FragmentActivity) activity, finalr);

                    } else {
                        FinalResultFragment finalr = FinalResultFragment.newInstance(3, 0, false, 0, false);
                        FragmentNavigator.getInstance().replaceFragment((FragmentActivity) activity, finalr);

                    }
                    // This extra broadcast with clean_type 2 is sent only from the cooling branch,
                    // in addition to the clean_type 6 and 1 events every mode sends below.
                    Intent coolIntent = new Intent("so.wisdom.mindclear.intent.UPDATE_ITEM");
                    coolIntent.putExtra("event", "complete");
                    coolIntent.putExtra("clean_type", 2);
                    getActivity().sendBroadcast(coolIntent);
                }
                Intent finalIntent = new Intent("so.wisdom.mindclear.intent.UPDATE_ITEM");
                finalIntent.putExtra("event", "complete");
                finalIntent.putExtra("clean_type", 6);
                getActivity().sendBroadcast(finalIntent);
                Intent finishIntent = new Intent("so.wisdom.mindclear.intent.UPDATE_ITEM");
                finishIntent.putExtra("event", "complete");
                finishIntent.putExtra("clean_type", 1);
                getActivity().sendBroadcast(finishIntent);
            }
        }
    };

    /**
     * Mode and duration are kept in arguments too, so a fragment recreated by the system keeps
     * them.
     */
    public static CleanAnimationFragment newInstance(int mode, long duration) {
        CleanAnimationFragment fragment = new CleanAnimationFragment();
        fragment.mode = mode;
        fragment.duration = duration;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putLong("duration", duration);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments take precedence over the fields set in newInstance, so a recreated
            // instance gets the same mode and duration.
            mode = getArguments().getInt("mode", 1);
            duration = getArguments().getLong("duration");
        }
        activity = getActivity();
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("so.wisdom.mindclear.intent.CLEAN_MEMORY_RESULT");
        resultReceiver = new MemoryResultReceiver();
        // The receiver is registered only when attached to an activity; onDestroy unregisters it
        // under the same check.
        if (activity != null) {
            activity.registerReceiver(resultReceiver, receiverFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per instance, so the service start and animation setup in
        // initAnimation are not repeated when the view is recreated.
        if (rootView == null) {
            // Modes 4 and 6 use the cooling layout; every other mode uses the acceleration layout.
            if (mode == 6) {
                rootView = inflater.inflate(R.layout.cooling_animation, container, false);
            } else {
                rootView = inflater.inflate(mode == 4 ?
                        R.layout.cooling_animation : R.layout.acceleration_animation, container, false);
            }
            initAnimation();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        if (activity != null) {
            if (resultReceiver != null) {
                activity.unregisterReceiver(resultReceiver);
            }
        }
        super.onDestroy();
    }

    /**
     * Requires rootView to be inflated first, since it looks up the animation and info views
     * there.
     */
    private void initAnimation() {
        animationView = rootView.findViewById(R.id.acceleration_anim);
        infoView = rootView.findViewById(R.id.animation_info);
        startCleanService();
        setStatusBarColor(getActivity(), 0);
        // Modes 1 and 5 use the scan animation, modes 2 and 3 the plain acceleration animation,
        // and all other modes start cooling with a purple background and set no animation file
        // here.
        if (mode == 1 || mode == 5) {
            UmengStats.getInstance().onEventWithValue(getActivity(),  "mind_clear_phone_acceleration_cleaning", "mind_clear_icon");
            setBackgroundRes(R.color.accelerate_process_background);
            animationView.setAnimation("acceleration_scan_animation.json");
        } else if (mode != 2 && mode != 3) {
            CoolingHelper.startCooling(getActivity());
            setBackgroundRes(R.color.purple_500);
        } else {
            setBackgroundRes(R.color.color_blue);
            animationView.setAnimation("acceleration_animation.json");
        }
        // The fade colors run from purple_500 to the acceleration background, matching the purple
        // start used by the cooling modes.
        startColor = activity.getResources().getColor(R.color.purple_500);
        endColor = activity.getResources().getColor(R.color.accelerate_process_background);
        colorEvaluator = new ArgbEvaluator();
        animationView.setRenderMode(RenderMode.AUTOMATIC);
        // Removing the listener before adding it keeps a single registration, so the completion
        // step cannot run twice per frame.
        animationView.removeUpdateListener(animationListener);
        animationView.addAnimatorUpdateListener(animationListener);
        animationView.playAnimation();
    }

    private void startCleanService() {
        if (getActivity() != null) {
            Intent cleanMemoryIntent = new Intent(getActivity(), MindCleanService.class);
            cleanMemoryIntent.setAction("so.wisdom.mindclear.intent.CLEAN_MEMORY");
            getActivity().startService(cleanMemoryIntent);
        }
    }

    /**
     * Receives the memory-clean result broadcast registered in onCreate and only reports a finish
     * stats event.
     */
    private class MemoryResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("so.wisdom.mindclear.intent.CLEAN_MEMORY_RESULT".equals(action)) {
                UmengStats.getInstance().onEventWithValue(getActivity(),  "mind_clear_phone_acceleration_clean_finish", "mind_clear_icon");
            }
        }
    }
}
