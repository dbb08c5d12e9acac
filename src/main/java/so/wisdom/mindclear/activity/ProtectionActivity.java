/*
 * Shows a screen of three permission rows (the suspend, notice and usage layouts), each with a
 * button whose text and style show whether that permission is on. onResume re-reads every state
 * through refreshSwitchStates, so the buttons update when the user comes back from a settings
 * screen that a click opened. A click on a row asks for the permission only while it is still off.
 * For the suspend row, handleSuspendClick branches on needsRomFloatPermission() and
 * needsRomBackgroundStart() the same way refreshSwitchStates does, so the permission that is
 * requested is the one the button reports.
 */
package so.wisdom.mindclear.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import so.wisdom.clear.utils.PermissionSettings;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;

public class ProtectionActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set to true when the ROM-specific request path is taken, and back to false when that path
     * throws and the overlay request is used instead.
     */
    private boolean isSuspendPermissionClicked;
    private RelativeLayout suspendedLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout usageLayout;
    private TextView suspendedButton;
    private TextView subtitleView;
    private TextView noticeButton;
    private TextView usageButton;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this,ProtectionActivity.class);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_protection);

        initTitleBar();

        mHandler = new Handler();
        isSuspendPermissionClicked = false;
        // bindViews must run after setContentView, because findViewById searches the inflated
        // layout; the buttons it caches get their first text in onResume.
        bindViews();
    }

    private void initTitleBar() {
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.phone_need_safe_protect));
        // The indicator view acts as the back control: it only finishes this activity.
        findViewById(R.id.indicator).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        suspendedLayout = findViewById(R.id.suspended_protect_layout);
        noticeLayout = findViewById(R.id.notice_protect_icon_layout);
        usageLayout = findViewById(R.id.usage_protect_icon_layout);
        suspendedLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        suspendedButton = findViewById(R.id.suspended_btn_view);
        subtitleView = findViewById(R.id.protection_activity_subtitle);
        noticeButton = findViewById(R.id.notice_btn_view);
        usageButton = findViewById(R.id.usage_btn_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the states here rather than in onCreate picks up changes made in the system
        // settings screens that this activity opens.
        refreshSwitchStates();
    }

    @Override
    public void onClick(View v) {
        // Only the three row layouts register this listener in bindViews; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.suspended_protect_layout:
                handleSuspendClick(ProtectionActivity.this);
                break;
            case R.id.notice_protect_icon_layout:
                openNotificationSettings();
                break;
            case R.id.usage_protect_icon_layout:
                openUsageAccessSettings(ProtectionActivity.this);
                break;

        }
    }

    /**
     * Each row maps a boolean to one of two looks: phone_switch_has_open with gray_text_light and
     * big_card_bg_btn_grey when the permission is on, and phone_switch_to_open with white and
     * big_card_bg_btn_blue when it is off.
     */
    private void refreshSwitchStates() {
        boolean isSuspendOpen = false;
        Log.i("tag", "current brand: " + Build.BRAND);
        // When either ROM check applies, the float permission is read if needsRomFloatPermission()
        // is true, and the background-start permission otherwise. For example, float false with
        // background true reads hasBackgroundStartPermission. The subtitle also switches to the
        // text that names both.
        if ((PermissionSettings.needsRomFloatPermission()) || (PermissionSettings.needsRomBackgroundStart())) {
            isSuspendOpen = PermissionSettings.needsRomFloatPermission()
                    ? PermissionSettings.hasRomFloatPermission(this) : PermissionSettings.hasBackgroundStartPermission(this);
            subtitleView.setText(R.string.protection_open_suspend_back_start);
        } else {
            subtitleView.setText(R.string.protection_open_suspend);
            // When neither ROM check applies, the plain overlay permission decides the suspend
            // row.
            isSuspendOpen = PermissionSettings.hasOverlayPermission(getApplicationContext());
        }

        if (isSuspendOpen) {
            suspendedButton.setText(getString(R.string.phone_switch_has_open));
            suspendedButton
                    .setTextColor(getColor(R.color.gray_text_light));
            suspendedButton
                    .setBackground(getDrawable(R.drawable.big_card_bg_btn_grey));
        } else {
            suspendedButton.setText(getString(R.string.phone_switch_to_open));
            suspendedButton
                    .setTextColor(getColor(R.color.white));
            suspendedButton
                    .setBackground(getDrawable(R.drawable.big_card_bg_btn_blue));
        }

        // This uses the same app-wide notification check as openNotificationSettings, so the
        // button and the click agree.
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(this);
        boolean isNotification = notificationCompat.areNotificationsEnabled();
        if (isNotification) {
            noticeButton.setText(getString(R.string.phone_switch_has_open));
            noticeButton
                    .setTextColor(getColor(R.color.gray_text_light));
            noticeButton
                    .setBackground(getDrawable(R.drawable.big_card_bg_btn_grey));
        } else {
            noticeButton.setText(getString(R.string.phone_switch_to_open));
            noticeButton
                    .setTextColor(getColor(R.color.white));
            noticeButton
                    .setBackground(getDrawable(R.drawable.big_card_bg_btn_blue));
        }

        if (PermissionSettings.hasUsageStatsPermission(getApplicationContext())) {
            usageButton.setText(getString(R.string.phone_switch_has_open));
            usageButton
                    .setTextColor(getColor(R.color.gray_text_light));
            usageButton
                    .setBackground(getDrawable(R.drawable.big_card_bg_btn_grey));
        } else {
            usageButton.setText(getString(R.string.phone_switch_to_open));
            usageButton
                    .setTextColor(getColor(R.color.white));
            usageButton
                    .setBackground(getDrawable(R.drawable.big_card_bg_btn_blue));
        }
    }

    /**
     * Returns true when a request was started, meaning the permission was missing. The check runs
     * against this activity, while the request is launched from the activity that was passed in.
     */
    private boolean requestSuspendPermission(Activity activity) {
        boolean hasPermission = true;
        if (PermissionSettings.needsRomFloatPermission()) {
            hasPermission = PermissionSettings.hasRomFloatPermission(this);
            if (hasPermission == false) {
                PermissionSettings.requestRomFloatPermission(activity);
            }
        } else {
            // This branch is reached only when needsRomFloatPermission() is false.
            // handleSuspendClick calls this method only if one of the two ROM flags is set, so
            // here needsRomBackgroundStart() is true.
            hasPermission = PermissionSettings.hasBackgroundStartPermission(this);
            if (hasPermission == false) {
                PermissionSettings.requestBackgroundStartPermission(activity);
            }
        }

        return !hasPermission;
    }

    /**
     * The overlay counterpart of requestSuspendPermission, with the same return meaning: true only
     * when the permission was off and a request was made.
     */
    private boolean requestBackgroundPermission(Activity activity) {
        boolean isOpen = PermissionSettings.hasOverlayPermission(getApplicationContext());

        if (!isOpen) {
            PermissionSettings.requestOverlayPermission(activity);
        }

        return !isOpen;
    }

    /**
     * Branches exactly as refreshSwitchStates does. If the ROM-specific request throws any
     * Exception, the overlay permission is requested instead. The result tells whether some
     * request was started.
     */
    private boolean handleSuspendClick(Activity activity) {
        boolean needRequest = false;
        if ((PermissionSettings.needsRomFloatPermission()) || (PermissionSettings.needsRomBackgroundStart())) {
            try {
                isSuspendPermissionClicked = true;
                needRequest = requestSuspendPermission(activity);
            } catch (Exception e) {
                isSuspendPermissionClicked = false;
                needRequest = requestBackgroundPermission(activity);
            }
        } else {
            needRequest = requestBackgroundPermission(activity);
        }

        return needRequest;
    }

    /**
     * A click does nothing while notifications are already on; the settings screen opens only when
     * they are off.
     */
    private void openNotificationSettings() {
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(this);
        boolean isOpened = notificationCompat.areNotificationsEnabled();
        if (!isOpened) {
            PermissionSettings.openNotificationSettings(this);
        }
    }

    /**
     * The usage-access request is made only while hasUsageStatsPermission returns false.
     */
    private void openUsageAccessSettings(Activity activity) {
        if (!PermissionSettings.hasUsageStatsPermission(getApplicationContext())) {
            PermissionSettings.requestUsageStatsPermission(activity);
        }
    }
}
