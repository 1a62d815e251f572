/*
 * Pushes a new friend-request count to the notification center through an in-process local
 * broadcast. The broadcast carries the notification-update action, the friend-requests type and
 * the count.
 */
package com.selvivo.kindle.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.NotificationCenterFragment;

/**
 * Sends a local broadcast to update friend request notification number
 */
public abstract class FriendRequestUtilsKt {

  public static final void updateFriendRequestNotificationNumber(
      int numRequests
  ) {
    Intent notificationUpdateIntent =
        new Intent(NotificationCenterFragment.INTENT_ACTION_NOTIFICATION_UPDATE);
    notificationUpdateIntent.putExtra(
        NotificationCenterFragment.INTENT_EXTRA_NOTIFICATION_TYPE,
        NotificationCenterFragment.NotificationType.FRIEND_REQUESTS);
    notificationUpdateIntent.putExtra(
        NotificationCenterFragment.INTENT_EXTRA_KEY_NUM_NOTIFICATIONS, numRequests);
    // The application instance supplies the context, so callers need none. Only receivers
    // registered with LocalBroadcastManager in this process get the intent, and the count is sent
    // as given with no range check.
    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(notificationUpdateIntent);
  }
}
