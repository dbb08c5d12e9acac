/*
 * Hosts the power-saving screen. It reports the visit, styles the status bar, and puts a
 * PowerFragment in the fragment container unless a result is already being shown. Whether that
 * fragment does a real save or only a preview depends on how long ago the last real save was
 * recorded: within 15 minutes of one, each run is a preview. The back indicator in the header
 * triggers the back action.
 */
package so.wisdom.mindclear.quick.power;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.gride.process.StatusBarStyler;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.quick.base.ui.CleanBaseActivity;
import so.wisdom.mindclear.utils.FragmentNavigator;

public class PowerActivity extends CleanBaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView backView;
	private Context appContext;

	public static void start(Context context) {
		Intent intent = new Intent(context, PowerActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengStats.getInstance().reportAppVisit(this, PowerActivity.class);
		setContentView(R.layout.activity_common);
		StatusBarStyler.applyStatusBarStyle(this, false, true);

		// Flips the light status bar flag to the opposite of its current state, after the styler
		// has run.
		StatusBarUtils.setLightStatusBar(this, !StatusBarUtils.isLightStatusBar(this));

		appContext = getApplicationContext();
		showFragment();

		titleView = findViewById(R.id.title);
		backView = findViewById(R.id.indicator);
		backView.setOnClickListener(this);
		titleView.setText(R.string.super_power_saving);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		boolean stale = isStale();
		// An existing PowerFragment is kept. A FinalResultFragment is kept only while the last
		// save is recent; otherwise a new PowerFragment replaces whatever is there.
		if (!(fragment instanceof PowerFragment)) {
			if (stale || !(fragment instanceof FinalResultFragment)) {
				// Preview is true when the last save is not stale.
				fragment = PowerFragment.newInstance(!stale);
				FragmentNavigator.getInstance().replaceFragment(this, fragment );
			}
		}
	}

	private boolean isStale() {
		final long lastPowerSaveTime = LocalSettings.getLongSetting(appContext, "last_power_saving_time");
		final long curTime = System.currentTimeMillis();
		// Stale means more than 900000 ms have passed. For example, a save 10 minutes ago gives
		// 600000, which is not stale, so the next run is a preview.
		return curTime - lastPowerSaveTime > 1000 * 60 * 15;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.indicator:
				onBackPressed();
				break;
		}
	}
}
