/*
 * Hosts the security scan screen. On creation it reports the visit and styles the status bar. It
 * then sets the shared container layout with a title and a back indicator that finishes the
 * activity, and shows the scan fragment. showFragment reuses whatever fragment already sits in the
 * container and creates a SafeScanFragment only when it is empty.
 */
package so.wisdom.mindclear.quick.security.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.CleanBaseActivity;
import so.wisdom.mindclear.quick.gride.process.StatusBarStyler;
import so.wisdom.mindclear.utils.FragmentNavigator;

public class VirusDetectionActivity extends CleanBaseActivity {
    private Context appContext;

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        UmengStats.getInstance().reportAppVisit(this, VirusDetectionActivity.class);

        StatusBarStyler.applyStatusBarStyle(this, false, true);
        // Flips the light-status-bar flag to the opposite of its current state.
        StatusBarUtils.setLightStatusBar(this, !StatusBarUtils.isLightStatusBar(this));

        this.setContentView(R.layout.activity_common);

        TextView title = this.findViewById(R.id.title);
        title.setText(appContext.getString(R.string.big_security_btn));

        findViewById(R.id.indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        handleIntent(this.getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleIntent(Intent data) {
        // The fragment is shown only for a non-null intent.
        if (data != null) {
            showFragment();
            data.getIntExtra("ENTRANCE", 1);
        }
    }

    private void showFragment() {
        Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // After recreation the restored fragment is already in the container and is passed on
        // instead of a fresh one.
        if (f == null) {
            f= new SafeScanFragment();
        }
        FragmentNavigator.getInstance().replaceFragment(this, f);
    }
}
