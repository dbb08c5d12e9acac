/*
 * Shows the about screen, with a back button, a fixed title, two rows that open the privacy policy
 * and the user agreement in a web screen, a manual upgrade check and a hidden tap counter that
 * turns on a debug preference. The three text rows share this activity's onClick, while the back
 * button and the logo image have their own listeners. The upgrade red point is refreshed on every
 * resume and again when a manual check reports back.
 */
package so.wisdom.mindclear.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.activity.WebActivity;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.utils.BuglyManager;

/**
 * 关于页面
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Red-dot image beside the upgrade row. It is set in initViews, which onCreate runs before the
     * first onResume hands it to the upgrade manager.
     */
    private ImageView upgradeRedPoint;
    private static final String logTag = AboutActivity.class.getSimpleName();
    private ImageView logonIdView;
    /**
     * Counts logo taps while the debug preference is off. It starts at 0 and only ever goes up
     * while this screen lives.
     */
    private int devModeClickCount;

    public AboutActivity() {
        devModeClickCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, AboutActivity.class);
        setContentView(R.layout.about_activity);
        // Each init step looks up views in the layout, so all three must follow setContentView.
        initBackButton();
        initTitle();
        initViews();
    }

    private void initTitle() {
        TextView tittle = findViewById(R.id.topbar_name);
        tittle.setText("关于");
    }

    private void initBackButton() {
        ImageView backButton = findViewById(R.id.topbar_image);
        backButton.setImageResource(R.drawable.home_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        TextView privacy = findViewById(R.id.privacy_policy);
        TextView userAgreement = findViewById(R.id.user_agreement);
        TextView upgrade = findViewById(R.id.item_upgrade);
        TextView versionText = findViewById(R.id.version_view);
        upgradeRedPoint = findViewById(R.id.upgrade_red_point);

        privacy.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        upgrade.setOnClickListener(this);

        versionText.setText("6.1.5");

        logonIdView = findViewById(R.id.image_logon_id);
        logonIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the preference reads as debug, a tap only shows a notice. Otherwise each
                // tap adds one, and the sixth tap (count 6 > 5) writes the debug flag and asks for
                // a restart.
                if (!PrefsManager.getInstance().isDebug()) {
                    devModeClickCount++;
                    if (devModeClickCount > 5) {
                        PrefsManager.getInstance().setDebug(true);
                        Toast.makeText(AboutActivity.this, "开启开发模式,请重启应用！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AboutActivity.this, "当前已是开发模式！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the red point on every return to this screen, passing null where the manual
        // check in onClick passes its reported upgrade info.
        BuglyManager.getInstance().onUpgradeInfo(upgradeRedPoint, null);
    }

    @Override
    public void onClick(View view) {
        // Shared by the privacy, agreement and upgrade rows. Each case logs a stats event with the
        // same value before acting, and any other view id does nothing.
        switch (view.getId()) {
            case R.id.privacy_policy:
                UmengStats.getInstance().onEventWithValue(AboutActivity.this, "mind_clear_privacy_click", "mind_clear_icon");
                WebActivity.start(AboutActivity.this, getString(R.string.privacy), "http://app.example/cl/privacy.html");
                break;
            case R.id.user_agreement:
                UmengStats.getInstance().onEventWithValue(AboutActivity.this, "mind_clear_user_agreement_click", "mind_clear_icon");
                WebActivity.start(AboutActivity.this, getString(R.string.user_license), "http://app.example/cl/user_license.html");
                break;
            case R.id.item_upgrade:
                UmengStats.getInstance().onEventWithValue(AboutActivity.this, "mind_clear_update_check", "mind_clear_icon");
                // The check's answer arrives in this listener, which hands the reported info to
                // the same red-point update that onResume uses.
                BuglyManager.getInstance().checkUpdate(this, new UpgradeListener() {
                    @Override
                    public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                        BuglyManager.getInstance().onUpgradeInfo(upgradeRedPoint, strategy);
                    }
                });
                break;
        }
    }

}
