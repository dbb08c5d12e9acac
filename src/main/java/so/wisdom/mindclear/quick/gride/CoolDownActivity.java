/*
 * Hosts the cool-down screen, sharing the acceleration screen's title bar and back indicator but
 * titled for cooling. Both on creation and on each new intent, showCoolDownFragment picks a
 * CleanAnimationFragment in mode 4 or 6, depending on AccelerationChecker.isAccelerationExpired. A
 * running animation is left alone, and a shown result screen stays unless the expiry check is
 * true. Opening the activity from the cool-down reminder notification also cancels that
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

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.clear.utils.ViewUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.CleanBaseActivity;
import so.wisdom.mindclear.quick.gride.process.AccelerationChecker;
import so.wisdom.mindclear.quick.gride.process.StatusBarStyler;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.utils.FragmentNavigator;

public class CoolDownActivity extends CleanBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, CoolDownActivity.class);

        StatusBarStyler.applyStatusBarStyle(this, false, true);
        StatusBarUtils.setLightStatusBar(this, !StatusBarUtils.isLightStatusBar(this));
        setContentView(R.layout.activity_common);
        titleView = findViewById(R.id.title);
        indicatorView = findViewById(R.id.indicator);
        indicatorView.setOnClickListener(this);
        titleView.setText(R.string.gride_cooldown_title);
        showCoolDownFragment();
        handleIntent(getIntent());
        // The intent type marks a launch from the cool-down reminder, so the reminder is removed
        // once opened.
        if ("mind_clear_notification_cooldown".equals(getIntent().getType())) {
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
        // A new intent may bring the activity back after the cool-down time has expired, so the
        // fragment choice is made again.
        showCoolDownFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {

    }

    /**
     * Mode 4 starts an actual cooling run and reports a stats event. Mode 6 plays the cooling
     * animation and leads to the result screen with its already-cooled flag set.
     */
    private void showCoolDownFragment() {
        Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean coolTimeExpire = AccelerationChecker.isAccelerationExpired(this);
        // An animation already in the container is not restarted, which also stops onNewIntent
        // from interrupting it.
        if (!(currFragment instanceof CleanAnimationFragment)) {
            if (coolTimeExpire || !(currFragment instanceof FinalResultFragment)) {
                if (coolTimeExpire) {
                    UmengStats.getInstance().onEventWithValue(this,  "mind_clear_phone_cooling_cleaning", "mind_clear_icon");
                    FragmentNavigator.getInstance().replaceFragment(this,
                            CleanAnimationFragment.newInstance(4, 0));
                } else {
                    FragmentNavigator.getInstance().replaceFragment(this,
                            CleanAnimationFragment.newInstance(6, 0));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The indicator acts as the back button.
        if (v.getId() == R.id.indicator) {
            onBackPressed();
        }
    }
}
