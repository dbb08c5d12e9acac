/*
 * Plays a processing animation, runs handleAction on every scan result held in the activity's
 * SafeViewModel, and opens the final result page when the animation ends. setupAnimation starts
 * playback and then calls populateEntries. populateEntries sums the three store counts into
 * resultCount, snapshots the lists, posts the actions through DelayedTaskRunner and resets the
 * saved problem count to zero. The update listener reads resultCount when the animation reaches
 * its end.
 */
package so.wisdom.mindclear.quick.security.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.DelayedTaskRunner;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.quick.security.config.ConfigPrefs;
import so.wisdom.mindclear.quick.security.database.SafeInfo;
import so.wisdom.mindclear.quick.security.viewmodel.SafeViewModel;
import so.wisdom.mindclear.utils.FragmentNavigator;

public class SafeProcessingFragment extends BaseCleanFragment {
    private Activity activity;
    private View rootView;
    private LottieAnimationView animView;
    private int resultCount;

    public static SafeProcessingFragment newInstance() {
        return new SafeProcessingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the update listener, which casts it to FragmentActivity to navigate.
        activity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation, so inflation and animation setup run once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_safe_processing, container, false);
            setupAnimation();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further update callbacks, so a destroyed fragment does not navigate.
        if(animView != null) {
            if (animView.isAnimating()) {
                animView.cancelAnimation();
            }
        }
        super.onDestroy();
    }

    private void setupAnimation() {
        animView = rootView.findViewById(R.id.safe_anim);
        animView.addAnimatorUpdateListener(updateListener);
        animView.playAnimation();

        populateEntries();
    }

    private void populateEntries() {
        final SafeViewModel model = ViewModelProviders.of(this.getActivity()).get(SafeViewModel.class);
        // Counts are taken now, before the posted actions run; for example 2 general, 1 privacy
        // and 0 threat entries give resultCount 3.
        resultCount = model.getGeneralCount() + model.getPrivacyCount() + model.getThreatCount();

        // References are copied into a new list, so the runnable iterates a fixed set even if the
        // store lists change later.
        final List<SafeInfo> entries = new ArrayList<>();
        List<SafeInfo> temp = model.getGeneralList();
        if (temp != null) {
            entries.addAll(temp);
        }
        temp = model.getPrivacyList();
        if (temp != null) {
            entries.addAll(temp);
        }
        temp = model.getThreatList();
        if (temp != null) {
            entries.addAll(temp);
        }

        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                for (SafeInfo entry : entries) {
                    entry.handleAction(getActivity(), null, null);
                }
            }
        });

        // Written right after posting, without waiting for the posted actions.
        ConfigPrefs.saveSafeProblemCount(rootView.getContext().getApplicationContext(), 0);
    }

    // opens the result page once the animation has finished
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The exact fraction 1 is reached only at the end of a pass; resultCount is filled by
            // populateEntries, which setupAnimation calls right after starting playback.
            if (animation.getAnimatedFraction() == 1) {
                FragmentNavigator.getInstance().replaceFragment((FragmentActivity) activity, FinalResultFragment.newInstance(
                        2, resultCount, false, 0L, false));
            }
        }
    };
}
