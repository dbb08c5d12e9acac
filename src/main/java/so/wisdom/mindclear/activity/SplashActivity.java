/*
 * Launch screen that shows the splash ad only once permissions are in place. When nothing is
 * missing, a SplashManager ad is loaded into splashimg, and its dismiss callback opens
 * MindClearActivity and closes this screen. Otherwise a consent dialog leads to the permission
 * request. Its result either shows the ad or, at most once, a tips dialog whose grant button may
 * request again or open the app details settings screen, handled on return under request code
 * 1001. Every negative button closes the splash.
 */
package so.wisdom.mindclear.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import so.wisdom.clear.utils.PermissionUtils;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.view.CustomDialog;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.cleanstate.SplashDismissListener;
import so.wisdom.mindclear.cleanstate.SplashAdController;
import so.wisdom.mindclear.cleanstate.SplashManager;

/**
 * 闪屏页面
 */
public class SplashActivity extends Activity {

    @BindView(R.id.splash_img) LinearLayout splashimg;

    /**
     * Kept so that onDestroy can cancel the ad; it stays null until showSplashAd runs.
     */
    private SplashAdController mAdController;
    /**
     * Set once the tips dialog has been shown or the user has come back from app settings; after
     * that, a denied permission result shows no further tips dialog.
     */
    private boolean mPermissionTipsClick = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().onEvent(this, "mind_clear_splash_show");
        UmengStats.getInstance().reportAppVisit(this,SplashActivity.class);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setStatusBarLightMode(this, false);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);


        // A true result from lacksPermissions leads to the permission dialog, while false goes
        // straight to the splash ad.
        if (!PermissionUtils.lacksPermissions(this)) {
            showSplashAd();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * The dismiss listener is registered in load before show is called, and it is the only route
     * from here to MindClearActivity.
     */
    private void showSplashAd() {
        mAdController = new SplashManager();
        mAdController.load(splashimg, new SplashDismissListener() {
            @Override
            public void onDismiss() {
                toMain();
            }
        });
        mAdController.show(this);
    }

    /**
     * finish keeps the splash out of the back stack, so pressing back on the main screen does not
     * return here.
     */
    private void toMain() {
        startActivity(new Intent(SplashActivity.this, MindClearActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the app details screen opened with request code 1001: with every
        // permission granted the ad is shown, otherwise the user is asked again.
        if (requestCode == 1001) {
            if (!PermissionUtils.lacksPermissions(this)) {
                showSplashAd();
            } else {
                requestMissingPermissions(true);
            }
            // Set whether or not the permissions are granted now, so a later denial result skips
            // the tips dialog.
            mPermissionTipsClick = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If lacksPermissions now returns false the ad is shown. Otherwise the tips dialog is
        // shown, at most once.
        if (requestCode == 1) {
            if (!PermissionUtils.lacksPermissions(this)) {
                showSplashAd();
            } else if (!mPermissionTipsClick) {
                showPermissionTipsDialog();
                mPermissionTipsClick = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an ad that showSplashAd created is cancelled.
        if (mAdController != null) {
            mAdController.cancel();
        }
    }

    /**
     * The first consent dialog: grant hands off to PermissionUtils.requestMissingPermissions, and
     * cancel closes the splash.
     */
    private void showPermissionDialog() {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getString(R.string.mind_clear_permission_grand),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UmengStats.getInstance().onEvent(SplashActivity.this, "mind_clear_cta_dialog_sure");
                        PermissionUtils.requestMissingPermissions(SplashActivity.this);
                    }
                }
        );

        dialogBuilder.setNegativeButton(getString(R.string.mind_clear_permission_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        UmengStats.getInstance().onEvent(this, "mind_clear_cta_dialog_show");
        dialogBuilder.create().show();
    }

    /**
     * The message lists the permissions that still have a rationale, and the permanently denied
     * ones when none do. Grant goes through requestMissingPermissions(false), so a set that is all
     * permanently denied opens app settings instead of this dialog again.
     */
    private void showPermissionTipsDialog() {
        ArrayList<String> permissions = PermissionUtils.getRationalePermissions(this);
        if (permissions.size() <= 0) {
            permissions = PermissionUtils.getPermanentlyDeniedPermissions(this);
        }
        String permissionMessage = PermissionUtils.buildPermissionMessage(this, permissions);
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.mind_clear_permission_msg, permissionMessage));
        dialogBuilder.setPositiveButton(getString(R.string.mind_clear_permission_grand),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestMissingPermissions(false);
                    }
                }
        );

        dialogBuilder.setNegativeButton(getString(R.string.mind_clear_permission_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        UmengStats.getInstance().onEvent(this, "mind_clear_permission_tips_show");
        dialogBuilder.create().show();
    }

    /**
     * Requests again while any permission can still be asked for. When only permanently denied
     * ones remain, force true shows the tips dialog and force false opens the app details screen
     * for result 1001. If both lists are empty, nothing happens. For example, coming from
     * onActivityResult with one permanently denied permission, force is true and the tips dialog
     * appears again.
     */
    private void requestMissingPermissions(boolean force) {
        ArrayList<String> permissions = PermissionUtils.getRationalePermissions(this);
        if (permissions.size() > 0) {
            PermissionUtils.requestMissingPermissions(this);
        } else {
            permissions = PermissionUtils.getPermanentlyDeniedPermissions(this);
            if (permissions.size() > 0) {
                if (force) {
                    showPermissionTipsDialog();
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1001);
                }
            }
        }
    }
}
