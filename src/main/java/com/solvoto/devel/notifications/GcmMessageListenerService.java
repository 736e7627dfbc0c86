/*
 * Turns each incoming GCM push bundle into a NotificationModel and posts it as a system
 * notification. onMessageReceived parses the bundle's string values into the model and hands it to
 * sendNotification. sendNotification asks the model for a back stack of activity intents, picks a
 * tag and id, and then either posts the notification or, for a call that is not pending, cancels
 * it. Call and community-topic pushes reuse their own id, so a later push for the same call or
 * topic replaces the earlier one. Other pushes get a fresh id from GcmNotificationID.
 */
package com.solvoto.devel.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.model.call.CallStatusEnum;
import com.solvoto.devel.notifications.model.NotificationModel;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;

public class GcmMessageListenerService extends GcmListenerService {

    protected static final String 		LOG_TAG = GcmMessageListenerService.class.getName();


    @Override
    public void onMessageReceived(String from, Bundle data) {

        LogUtils.d(LOG_TAG, "onMessageReceived called");

        if (data == null || data.isEmpty()) {
            return;
        }

        LogUtils.d(LOG_TAG, "Received Push Notification: " + data.toString());

        NotificationModel notificationModel = new NotificationModel();
        // siteId, appId and userId have no default, so each must be present as a decimal integer
        // or Integer.parseInt throws NumberFormatException; the optional ids fall back to "0", and
        // communityTypeId falls back to "-1".
        notificationModel.setSiteId(Integer.parseInt(data.getString("siteId")));
        notificationModel.setMessageType(data.getString("messageType"));
        notificationModel.setAppTitle(data.getString("appTitle"));
        notificationModel.setAppId(Integer.parseInt(data.getString("appId")));
        notificationModel.setUserId(Integer.parseInt(data.getString("userId")));
        notificationModel.setAnnouncementId(Integer.parseInt(data.getString("announcementId", "0")));
        notificationModel.setCommunityId(Integer.parseInt(data.getString("communityId", "0")));
        notificationModel.setCommunityTopicId(Integer.parseInt(data.getString("communityTopicId", "0")));
        notificationModel.setCommunityTypeId(Integer.parseInt(data.getString("communityTypeId", "-1")));
        notificationModel.setCommunityMessageAuthorUserId(Integer.parseInt(data.getString("communityMessageAuthorUserId", "0")));
        notificationModel.setContactUserId(Integer.parseInt(data.getString("contactUserId", "0")));
        notificationModel.setCallId(Integer.parseInt(data.getString("callId", "0")));
        notificationModel.setCallStatusId(Integer.parseInt(data.getString("callStatusId", "0")));
        notificationModel.setTitle(data.getString("title"));
        notificationModel.setBody(data.getString("body"));

        sendNotification(notificationModel);
    }

    private void sendNotification(NotificationModel notificationModel) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The list is ordered bottom to top: HomePagingActivity first, then whatever the model
        // appends, then the DeepLinkingActivity intent it returns, which ends up last and so is
        // the activity shown when the notification is tapped.
        ArrayList<Intent> intents = new ArrayList<>();
        intents.add(HomePagingActivity.makeIntent(GcmMessageListenerService.this));
        Intent selectedIntent = notificationModel.buildTargetIntentWithBackstack(GcmMessageListenerService.this, intents);
        selectedIntent.setAction(Long.toString(System.currentTimeMillis())); // unique action so each PendingIntent is distinct
        intents.add(selectedIntent);

        Intent[] intentsArray = intents.toArray(new Intent[intents.size()]);

        int notificationId;
        String tag;

        // A call push whose status is anything but PENDING removes the notification for that call
        // instead of posting one; e.g. callId 42 with another status cancels tag "call", id 42 and
        // returns.
        if (notificationModel.getCallId() != 0) {

            notificationId = notificationModel.getCallId();
            tag = "call";

            if (notificationModel.getCallStatusId() != CallStatusEnum.PENDING) {

                notificationManager.cancel("call", notificationId);
                return;
            }

        } else if (notificationModel.getCommunityTopicId() != 0) {

            notificationId = notificationModel.getCommunityTopicId();
            tag = "community-topic";

        } else {
            notificationId = GcmNotificationID.getID(getApplicationContext());
            tag = "general";
        }

        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent and FLAG_ONE_SHOT
        // lets the tap fire only once.
        PendingIntent contentIntent = PendingIntent.getActivities(GcmMessageListenerService.this,
                0, intentsArray,
                (PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_stat_notify)
                .setContentTitle(notificationModel.getTitle())
                .setContentText(notificationModel.getBody())
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationModel.getBody()))
                .setContentIntent(contentIntent)
                .setChannelId(getString(R.string.app_name));

        // Notification channels exist only from API 26 (O); the channel id matches the app name
        // passed to setChannelId, while its user-visible name is taken from this push's title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_name), notificationModel.getTitle(), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Android identifies a notification by tag plus id, so the same number under "call" and
        // "community-topic" does not collide.
        notificationManager.notify(tag, notificationId, mBuilder.build());
    }
}
