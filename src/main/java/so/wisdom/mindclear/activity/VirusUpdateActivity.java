/*
 * Shows a counted update screen before the quick clean: a Lottie circle plays while a percentage
 * climbs from 1% to 100% in 50 ms steps, then the update time is saved and QuickCleanActivity
 * starts with 19. launch skips this screen and starts QuickCleanActivity with the same 19 when
 * PrefsManager reports no update due. Home and back remove the pending tick and close the screen
 * without saving.
 */
package so.wisdom.mindclear.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.QuickCleanActivity;

public class VirusUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Counts ticks: values 1 to 100 are shown and 101 ends the run, so a full run takes about 101
     * × 50 ms, just over 5 seconds.
     */
    private int progress = 0;
    private int progressDelayMillis = 50;

    @BindView(R.id.tv_progress) protected TextView tvProgress;
    @BindView(R.id.circle) protected LottieAnimationView circle;
    @BindView(R.id.home_button) protected ImageView home_button;

    private UpdateHandler handler = new UpdateHandler(VirusUpdateActivity.this);

    public static void launch(Context context) {
        if (PrefsManager.getInstance().isVirusUpdateDue()) {
            context.startActivity(new Intent(context, VirusUpdateActivity.class));
        } else {
            QuickCleanActivity.start(context, 19);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this,VirusUpdateActivity.class);
        StatusBarUtils.setStatusBarColor(this, R.color.color_status_bar);
        StatusBarUtils.setStatusBarLightMode(this,false);
        setContentView(R.layout.activity_virus_update);

        ButterKnife.bind(this);

        setupAnimation();

        handler.sendEmptyMessageDelayed(0, progressDelayMillis);
    }

    private void setupAnimation() {
        // A repeat count of 1000 keeps the Lottie loop running well past the roughly 5-second
        // count.
        circle.setRepeatCount(1000);
        if (!circle.isAnimating()) {
            circle.playAnimation();
        }

        home_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.home_button == v.getId()) {
            finishUpdate();
        }
    }

    private void finishUpdate() {
        handler.removeMessages(0);
        finish();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finishUpdate();
    }

    /**
     * Holds the activity weakly, so a collected activity turns the tick into a no-op; otherwise
     * every message advances the count by one.
     */
    private static class UpdateHandler extends Handler {

        private WeakReference<VirusUpdateActivity> mActivityReference;

        public UpdateHandler(VirusUpdateActivity activity) {
            this.mActivityReference = new WeakReference<VirusUpdateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mActivityReference == null) {
                return;
            }

            VirusUpdateActivity activity = mActivityReference.get();
            if(activity == null) {
                return;
            }

            activity.advanceProgress();
        }
    }

    /**
     * The update time is written only when the count passes 100, so leaving early saves nothing.
     */
    private void advanceProgress() {
        try {
            ++progress;
            if (progress <= 100) {
                tvProgress.setText(progress + "%");
                handler.sendEmptyMessageDelayed(0, progressDelayMillis);
            } else {
                PrefsManager.getInstance().saveVirusUpdateTime();
                QuickCleanActivity.start(this, 19);
                finish();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
