/*
 * Hosts the clean screen and chooses its first page from the "clean_type" extra. start launches it
 * in a new task with that extra. onCreate records where the launch came from, dismisses the
 * reminder notification when launched from it, and sets the title for the type. handleIntent then
 * picks the page. Types 17, 18 and 19 go straight to a FinalResultFragment. Types 5, 7, 11, 15 and
 * 16 go to a ProgressFragment, or to a result page when "scan_size" is 0. Any other type goes to a
 * CleanScanFragment. fromSource and scanSize are set in onCreate before showCleanFragment reads
 * them.
 */
package so.wisdom.mindclear.quick;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.clear.utils.ViewUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.CleanBaseActivity;
import so.wisdom.mindclear.quick.result.CleanScanFragment;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.quick.result.ProgressFragment;
import so.wisdom.mindclear.utils.FragmentNavigator;

public class QuickCleanActivity extends CleanBaseActivity {
    private static final String TAG = QuickCleanActivity.class.getSimpleName();
    private  Context appContext;
    /**
     * Passed to CleanScanFragment; it can end up null when the launch intent lacks the source
     * extra.
     */
    private String fromSource = "";
    private int scanSize = -1;
    public static void start(Context context, int cleanType) {
        try {
            Intent intent = new Intent(context, QuickCleanActivity.class);
            intent.putExtra("clean_type", cleanType);
            // NEW_TASK lets a context that is not an activity start this screen; a failed launch
            // is only printed and never reaches the caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        UmengStats.getInstance().reportAppVisit(this, QuickCleanActivity.class);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        // fromSource is null when the extra is absent; a launch whose intent type marks the clean
        // notification overrides it and cancels the notification with id ViewUtils.reminderNotificationId.
        fromSource = intent.getStringExtra("mind_clear_from_key");
        if ("mind_clear_notification_clean".equals(getIntent().getType())) {
            fromSource = "mind_clear_notification";
            NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (systemService != null) {
                systemService.cancel(ViewUtils.reminderNotificationId);
            }
        }
        if (intent != null){
            intent.getStringExtra("refer");
        }

        // The value is -1 when the extra is absent, so only an explicit 0 makes showCleanFragment
        // skip the progress page for the typed cleans.
        scanSize = intent.getIntExtra("scan_size", -1);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setFullScreen(this, true);
        setContentView(R.layout.activity_common);
        TextView titleView = findViewById(R.id.title);
        // Each branch reads the extra again. Types 5, 15, 11 and 7 take string resources, and 17,
        // 18 and 19 take fixed texts. Any other value, including -1, gets the one-key clean title.
        // For example, type 16 shows the one-key title even though showCleanFragment groups it
        // with the typed cleans.
        if(intent.getIntExtra("clean_type", -1) == 5){
            titleView.setText(appContext.getString(R.string.app_apk_title));
        }else if(intent.getIntExtra("clean_type", -1) == 15){
            titleView.setText(appContext.getString(R.string.app_short_video_title));
        }else if(intent.getIntExtra("clean_type", -1) == 11){
            titleView.setText(appContext.getString(R.string.gride_wechat_title));
        }else if(intent.getIntExtra("clean_type", -1) == 7){
            titleView.setText(appContext.getString(R.string.photo_similar));
        } else if (intent.getIntExtra("clean_type", -1) == 17) {
            titleView.setText("微信账号检测");

        }else if(intent.getIntExtra("clean_type", -1) == 18){
            titleView.setText("支付环境检测");

        }else if(intent.getIntExtra("clean_type", -1) == 19){
            titleView.setText("病毒库升级");
        } else {
            titleView.setText(appContext.getString(R.string.one_key_clean));
        }
        // The indicator view closes the screen, the same as a back press.
        findViewById(R.id.indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // handleIntent reads the intent again. For example, clean_type 17 leads to a result page
        // and no scan.
        handleIntent(getIntent());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CleanLog.debug(TAG, "onBackPressed");
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            int cleanType = intent.getIntExtra("clean_type", -1);
            showCleanFragment(cleanType);
        }
    }

    private void showCleanFragment(int cleanType) {
        androidx.fragment.app.Fragment cleanFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Starts as whatever fragment already sits in the container, such as one restored after
        // recreation; only the generic path at the end uses it.
        cleanFragment = fragmentManager.findFragmentById(R.id.fragment_container);

        // Types 18, 17 and 19 open FinalResultFragment directly, with first arguments 15, 14 and
        // 16 respectively, zero sizes and true. commitAllowingStateLoss lets the commit run even
        // after the activity state has been saved.
        if(cleanType == 18){
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, FinalResultFragment.newInstance(15,
                            cleanType,
                            0L,
                            true,
                            0L,
                            false))
                    .commitAllowingStateLoss();
            return;
        }
        if(cleanType == 17){
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, FinalResultFragment.newInstance(14,
                            cleanType,
                            0L,
                            true,
                            0L,
                            false))
                    .commitAllowingStateLoss();
            return;
        }
        if(cleanType == 19){
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, FinalResultFragment.newInstance(16,
                            cleanType,
                            0L,
                            true,
                            0L,
                            false))
                    .commitAllowingStateLoss();
            return;
        }
        // This is the same set of types that ProgressFragment.startClean sends with the CLEAN
        // action and a clean_type extra.
        if(cleanType == 11||cleanType == 15||cleanType == 5||cleanType == 16||cleanType == 7) {
            // A scan size of 0 shows the result page with first argument 0. The default -1 or any
            // positive size goes to a ProgressFragment with an empty path list.
            if(scanSize == 0){
                fragmentManager.beginTransaction().replace(R.id.fragment_container, FinalResultFragment.newInstance(0,cleanType, 0L, true, 0L, false))
                        .commitAllowingStateLoss();
                return;
            }

            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new ProgressFragment(new ArrayList<String>(), cleanType))
                    .commitAllowingStateLoss();
            return;
        }

        // When PrefsManager says a clean was already done, a new CleanScanFragment with mode 2
        // replaces any existing page. Otherwise a fragment already in the container is passed on
        // as it is, and a mode 1 fragment is created only when the container is empty.
        if (PrefsManager.getInstance().isCleanUp()) {
            cleanFragment = new CleanScanFragment(fromSource, 2);
        } else if (cleanFragment == null) {
            cleanFragment = new CleanScanFragment(fromSource, 1);
        }

        FragmentNavigator.getInstance().replaceFragment(this, cleanFragment);
    }


}
