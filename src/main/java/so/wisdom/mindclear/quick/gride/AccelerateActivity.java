/*
 * Hosts the phone-acceleration screen: it sets up a shared title bar and back indicator, then
 * fills the fragment container with a CleanAnimationFragment or a FinalResultFragment. The choice
 * in showFragment depends on what the container already holds, on
 * AccelerationChecker.needsAcceleration and on whether the cached process list has entries. It
 * runs on first creation with fixed arguments, and again when a new intent arrives, using that
 * intent's extras. Opening it from the acceleration reminder notification also cancels that
 * notification.
 */
package so.wisdom.mindclear.quick.gride;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.clear.utils.ViewUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.CleanBaseActivity;
import so.wisdom.mindclear.quick.gride.model.CleanItem;
import so.wisdom.mindclear.quick.gride.process.AccelerationChecker;
import so.wisdom.mindclear.quick.gride.process.ProcessListCache;
import so.wisdom.mindclear.quick.gride.process.StatusBarStyler;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.utils.FragmentNavigator;

public class AccelerateActivity extends CleanBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, AccelerateActivity.class);

        StatusBarStyler.applyStatusBarStyle(this, false, true);
        StatusBarUtils.setLightStatusBar(this, !StatusBarUtils.isLightStatusBar(this));
        setContentView(R.layout.activity_common);
        titleView = findViewById(R.id.title);
        indicatorView = findViewById(R.id.indicator);
        indicatorView.setOnClickListener(this);
        titleView.setText(R.string.function_acceleration);
        // Type 2 maps to animation mode 1 and hasScaned false skips the process-list check, so a
        // first launch shows mode 1 when acceleration is needed and mode 5 otherwise.
        showFragment(2, false);
        // The intent type marks a launch from the reminder notification, so the reminder is
        // removed once the user has acted on it.
        if ("mind_clear_notification_acc".equals(getIntent().getType())) {
            NotificationManager nm =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(ViewUtils.reminderNotificationId);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Missing extras default to type 1 and a completed scan, so a bare intent leads to
            // animation mode 2 or a result screen.
            showFragment(intent.getIntExtra("acceleration_type", 1)
                    , intent.getBooleanExtra("has_scan", true));
            handleExtras(intent);
        }
    }

    private void handleExtras(Intent intent) {

    }

    /**
     * Leaves a running CleanAnimationFragment untouched, and keeps a shown FinalResultFragment
     * unless acceleration is needed again. Type 1 maps to mode 2 and any other type to mode 1; for
     * example, type 2 gives mode 1.
     */
    private void showFragment(int type, boolean hasScaned) {
        Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean needAccelerate = AccelerationChecker.needsAcceleration(this);
        if (!(currFragment instanceof CleanAnimationFragment)) {
            if (needAccelerate || !(currFragment instanceof FinalResultFragment)) {
                if (needAccelerate) {
                    if (hasScaned) {
                        List<CleanItem> appList = ProcessListCache.getInstance().getAppList();
                        // An empty or null cached app list means there is nothing to accelerate,
                        // so the result screen is shown directly instead of an animation.
                        boolean showAppType = appList != null && appList.size() != 0;

                        if (showAppType) {
                            FragmentNavigator.getInstance().replaceFragment(this,
                                    CleanAnimationFragment.newInstance(type != 1 ? 1 : 2, 0));
                        } else {
                            FragmentNavigator.getInstance().replaceFragment(this,
                                    FinalResultFragment.newInstance(
                                            1, 0, true, 0, true));
                        }
                    } else {
                        FragmentNavigator.getInstance().replaceFragment(this,
                                CleanAnimationFragment.newInstance(
                                        type != 1 ? 1 : 2, 0));
                    }
                } else {
                    FragmentNavigator.getInstance().replaceFragment(this,
                            CleanAnimationFragment.newInstance(5, 0));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.indicator) {
            onBackPressed();
        }
    }
}
