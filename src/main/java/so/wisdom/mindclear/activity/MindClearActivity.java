/*
 * onCreate sets the status bar, wires the pager and tab layout through MainTabsController,
 * installs the shortcuts and, unless PrefsManager already holds the consent, shows the policy
 * dialog. All lasting state sits in PrefsManager: the consent flag, the last entry time and the
 * protected day count. onResume updates that count each time the screen comes back.
 */
package so.wisdom.mindclear.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.Date;

import so.wisdom.clear.utils.DateUtils;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.view.CustomDialog;
import so.wisdom.common.view.ViewPagerX;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.cleanstate.MainTabsController;
import so.wisdom.mindclear.utils.BuglyManager;
import so.wisdom.mindclear.utils.ShortcutHelper;

/**
 * 主页面: the clean, file manager and my tabs. On the first run it asks the user to accept the
 * user license and privacy policy, and only then starts Bugly. It also sets up the launcher
 * shortcuts and counts the days of use shown as protected days.
 */
public class MindClearActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, MindClearActivity.class);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_mind_clear);

        ViewPagerX pager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Needs the inflated pager and tab layout, so it must follow setContentView; the tabs use
        // this activity's own fragment manager.
        new MainTabsController(getLayoutInflater(), getSupportFragmentManager())
                .setupTabs(this, pager, tabLayout);

        // Runs on every create, before and regardless of the consent check.
        ShortcutHelper.setupDynamicShortcuts(this);
        if (!PrefsManager.getInstance().isPassPolicy()) {
            showPolicyDialog();
        }
    }

    /**
     * Counted on resume, before the tabs resume, so the my tab shows the new day at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        countProtectDay();
    }

    /**
     * Adds one protected day on the first use of each calendar day. The first use ever compares
     * with time 0 and so counts as a new day.
     */
    private void countProtectDay() {
        long now = System.currentTimeMillis();
        long lastEnter = PrefsManager.getInstance().getProtectLastEnterTime();
        // For example, a last entry at 23:50 and a resume at 00:10 fall on different days and add
        // one; a second resume at 00:30 matches 00:10 and adds nothing.
        if (!DateUtils.isSameDay(new Date(lastEnter), new Date(now))) {
            PrefsManager.getInstance().incrementProtectDays();
        }
        // Saved on every resume, so the next check compares with the latest resume rather than the
        // first one of the day.
        PrefsManager.getInstance().setProtectLastEnterTime(now);
    }

    /**
     * Without a message the dialog shows UserLicenseManager's text with its licence and policy
     * links. Accepting stores the consent and starts Bugly, which does nothing before it.
     * Declining closes the main screen, and the dialog comes again on the next start.
     */
    private void showPolicyDialog() {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getString(R.string.policy_dialog_title));
        dialogBuilder.setPositiveButton(getString(R.string.policy_agree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saved before the init call, so the consent stands even if init throws.
                        PrefsManager.getInstance().setPassPolicy(true);
                        BuglyManager.getInstance().init(getApplicationContext());
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.policy_disagree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only this activity finishes, and the consent flag stays unset.
                        finish();
                    }
                });
        dialogBuilder.create().show();
    }
}
