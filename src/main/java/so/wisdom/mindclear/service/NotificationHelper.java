/*
 * Builds the ongoing cleaner notification from a custom RemoteViews layout. Its icon and four
 * buttons each open a deep link into one of DeepLinkRouter's routes, tagged refer=notification. On
 * O and later it also registers the high-importance channel the notification posts to.
 * cancelCleanNotification removes the notification by the shared ongoing id that MindCleanService
 * posts it under, and the two activity-class setters only store into static fields.
 */
package so.wisdom.mindclear.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.ViewUtils;
import so.wisdom.mindclear.R;

public class NotificationHelper {
    private static Class<?> mainActivityClass;
    private static Class<?> secondaryActivityClass;

    public static Notification buildCleanNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.clean_notification_layout);
        // On one device brand the root layout's padding is zeroed. The brand is lower-cased before
        // the comparison so that case differences still match.
        boolean shouldAlwaysHaveOffset = "xiaomi".equals(Build.BRAND.toLowerCase());
        if (shouldAlwaysHaveOffset) {
            contentView.setViewPadding(R.id.clean_notification_layout, 0, 0, 0, 0);
        }

        // Each URI uses the scheme, host and path that DeepLinkRouter accepts, so a tap starts the
        // matching activity with a refer extra.
        Intent mainIntent = buildRouteIntent("so.wisdom.mindclear.cleaner://home/storage/main");
        Intent quickCleanIntent = buildRouteIntent("so.wisdom.mindclear.cleaner://home/storage/quickclean");
        Intent accelerateIntent = buildRouteIntent("so.wisdom.mindclear.cleaner://home/storage/accelerate");
        Intent coolDownIntent = buildRouteIntent("so.wisdom.mindclear.cleaner://home/storage/cooldown");
        Intent settingsIntent = buildRouteIntent("so.wisdom.mindclear.cleaner://home/storage/setting");

        // All five PendingIntents share request code 60000 but stay distinct because their data
        // URIs differ. FLAG_UPDATE_CURRENT lets a rebuild refresh an existing PendingIntent
        // instead of making a new one.
        contentView.setOnClickPendingIntent(R.id.clean_notification_icon, PendingIntent.getActivity(context, 60000, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        contentView.setOnClickPendingIntent(R.id.notification_memory_layout, PendingIntent.getActivity(context, 60000, quickCleanIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        contentView.setOnClickPendingIntent(R.id.notification_acc_layout, PendingIntent.getActivity(context, 60000, accelerateIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        contentView.setOnClickPendingIntent(R.id.notification_cooldown_layout, PendingIntent.getActivity(context, 60000, coolDownIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        contentView.setOnClickPendingIntent(R.id.notification_setting_layout, PendingIntent.getActivity(context, 60000, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT));


        // The channel id given to the builder matches the channel created below. Before O the id
        // is ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mind_often_notification");
        // Ongoing keeps the notification from being swiped away, and only-alert-once stops a
        // re-post under the same id from alerting again.
        builder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.mind_clean_small_icon).setOngoing(true)
                .setGroup("mind_notification_clean").setOnlyAlertOnce(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId("mind_often_notification").setContent(contentView);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("mind_often_notification", "mind_notice", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setDescription("custom view notice");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            // This runs on every build. Re-creating a channel that already exists does not reset
            // its importance or lights.
            notificationManager.createNotificationChannel(channel);
        }
        CleanLog.debug(NotificationHelper.class.getSimpleName(), "getCustomNotification");
        return builder.build();
    }

    private static Intent buildRouteIntent(String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri.Builder uriBuilder = Uri.parse(deepLink).buildUpon();
        // Adds refer=notification, which DeepLinkRouter copies into the target activity as a
        // string extra.
        uriBuilder.appendQueryParameter("refer", "notification");
        intent.setData(uriBuilder.build());
        // NEW_TASK lets the launch start a task from outside any activity. CLEAR_TOP drops the
        // activities above an existing instance of the target in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void cancelCleanNotification(Context context) {
        CleanLog.debug(NotificationHelper.class.getSimpleName(), "closeOften");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ViewUtils.ongoingNotificationId);
    }

    public static void setMainActivityClass(Class<?> activityClass) {
        mainActivityClass = activityClass;
    }

    public static void setSecondaryActivityClass(Class<?> activityClass) {
        secondaryActivityClass = activityClass;
    }

}
