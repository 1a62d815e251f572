/*
 * Wraps another KcaService so that batch tasks also carry three extra requests: the current user's
 * pending friend count, unread message thread count and unviewed notification count. These extra
 * requests are sent at most once every five minutes across all instances. execute(KcaBatchTask)
 * adds the requests under keys above the task's highest key and hands the delegate an anonymous
 * DelegateKcaBatchTask, which strips those three entries back out when responses arrive. Each
 * count that arrives is sent as a local broadcast tagged with its NotificationType, and the
 * original task then receives only its own responses. forcePiggybackOnNextRequest clears the
 * shared timestamp so the next batch piggybacks regardless of timing.
 */
package com.selvivo.kindle.platform;

import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.kindle.grok.platform.MessageStatistic;
import com.amazon.kindle.restricted.webservices.grok.GetMessageStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetWebViewRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceConstants;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.HeadSocialRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.NotificationCenterFragment;
import com.selvivo.kindle.ui.fragments.notifications.NotificationsXmlParser;

import java.util.Collections;
import java.util.Map;

/**
 * Decorates a KcaService to check the remote server for the number of pending friend requests,
 * notifications, and threads, and returns this information to the caller by sending an intent.
 */
public class PiggybackKcaService implements KcaService {
    private static final Log LOG = new Log("GR.Kca.Piggyback");

    private final KcaService delegateService;
    private final ICurrentProfileProvider currentProfileProvider;
    private final LocalBroadcastManager localBroadcastManager;
    /**
     * Static, so shared by every instance; holds the elapsedRealtime value of the last piggybacked
     * batch, and null means none has been sent since start or since forcePiggybackOnNextRequest.
     */
    private static Long lastPiggybackTime = null;
    /**
     * Throttle window in milliseconds: 1000 * 60 * 5 = 300000, that is five minutes.
     */
    private static long MAX_REQUEST_FREQUENCY = 1000L * 60L * 5L;
    PreferenceManager preferenceManager;

    public PiggybackKcaService(KcaService delegateService, ICurrentProfileProvider currentProfileProvider,
                               LocalBroadcastManager localBroadcastManager) {
        // Injection fills the preferenceManager field; the constructor arguments are stored
        // separately below.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.currentProfileProvider = currentProfileProvider;

        this.localBroadcastManager = localBroadcastManager;
        this.delegateService = delegateService;
    }

    @Override
    public void execute(KcaSingleTask task) {
        // Single tasks pass through untouched; only batches carry the extra requests.
        delegateService.execute(task);
    }

    @Override
    public void execute(final KcaBatchTask kcaTask) {
        final Map<Integer, GrokServiceRequest> allRequests = kcaTask.getRequestsToPerform();

        // An empty batch goes straight through, which also keeps Collections.max below from
        // running on an empty key set; without a connected account nothing is added.
        if (allRequests.isEmpty() || !currentProfileProvider.isGoodreadsConnected()) {
            delegateService.execute(kcaTask);
            return;
        }

        // elapsedRealtime counts from boot and does not follow wall-clock changes. For example, a
        // last time of 100000 and a current time of 350000 give 250000, under 300000, so the batch
        // passes through unchanged.
        long currentTime = SystemClock.elapsedRealtime();
        if (null != lastPiggybackTime && (currentTime - lastPiggybackTime < MAX_REQUEST_FREQUENCY)) {
            delegateService.execute(kcaTask);
            return;
        } else {
            // The timestamp is recorded before the requests are even built, so a batch whose extra
            // requests fail still starts a new five-minute window.
            lastPiggybackTime = currentTime;
        }


        String userId = currentProfileProvider.getGoodreadsUserId();
        // get pending friends
        HeadSocialRequest headSocialRequest = new HeadSocialRequest("goodreads",
                userId, "inEdges");
        headSocialRequest.setRelationshipTypes(Collections.singletonList
                ("pendingFriend"));
        headSocialRequest.setReturnHeaders(true);

        // get the thread count
        final GetMessageStatsRequest messageStatsRequest =
                new GetMessageStatsRequest(userId);

        // get the notification count
        final GetWebViewRequest notificationsCountRequest =
                new GetWebViewRequest("%2Ffriend%2Frequests.xml%3F_nc%3Dtrue");

        // The new keys sit just above the task's highest key so they cannot overwrite its
        // requests; for example, with keys 0, 1 and 2 the extra requests get 3, 4 and 5.
        final Integer pendingFriendsKey = Collections.max(allRequests.keySet()) + 1;
        allRequests.put(pendingFriendsKey, headSocialRequest);
        final Integer unreadThreadsKey = pendingFriendsKey + 1;
        allRequests.put(unreadThreadsKey, messageStatsRequest);
        final Integer notificationsUnviewedKey = unreadThreadsKey + 1;
        allRequests.put(notificationsUnviewedKey, notificationsCountRequest);


        DelegateKcaBatchTask delegatingTask = new DelegateKcaBatchTask(kcaTask) {
            @Override
            public Map<Integer, GrokServiceRequest> getRequestsToPerform() {
                return allRequests;
            }

            @Override
            public void handleResponses(Map<Integer, KcaResponse> batchResponse) {
                // Removing the three extra responses here means the original task later sees only
                // the keys it asked for; a missing response yields null.
                KcaResponse pendingFriendRequestsResponse = batchResponse.remove(pendingFriendsKey);
                KcaResponse unreadThreadCountResponse = batchResponse.remove(unreadThreadsKey);
                KcaResponse unreadNotificationCountResponse = batchResponse.remove(notificationsUnviewedKey);
                final MessageStatistic messageStatistic;
                if (null != unreadThreadCountResponse) {
                    messageStatistic = (MessageStatistic) (unreadThreadCountResponse.getGrokResource());
                } else {
                    messageStatistic = null;
                }
                // The extra requests are also taken out of the request map so it again holds only
                // the task's own entries.
                allRequests.remove(pendingFriendsKey);
                allRequests.remove(unreadThreadsKey);
                allRequests.remove(notificationsUnviewedKey);

                final Integer pendingFriendCount;
                final Long unreadThreadCount;
                final Integer unviewedMessageCount;

                if (null != pendingFriendRequestsResponse) {
                    // The pending friend count comes from a response header, which is why the
                    // request above asks for headers to be returned.
                    pendingFriendCount = pendingFriendRequestsResponse
                            .getHeaderAsInt(GrokServiceConstants.HEADER_COLLECTION_COUNT_RESPONSE);
                } else {
                    pendingFriendCount = null;
                }

                if (null != messageStatistic) {
                    // Widened to Long here and narrowed back with intValue when broadcast.
                    unreadThreadCount = (long) messageStatistic.getUnreadThreadCount();
                } else {
                    unreadThreadCount = null;
                }

                if (null != unreadNotificationCountResponse) {
                    unviewedMessageCount =
                            NotificationsXmlParser.parseNotificationsUnviewedCount
                                    (unreadNotificationCountResponse.getHttpStatusString());
                } else {
                    unviewedMessageCount = null;
                }

                // Each count that was read goes out as its own broadcast with the same action,
                // told apart by the notification type extra; a null count logs a warning instead.
                if (null != pendingFriendCount) {
                    final Intent outgoing = new Intent(NotificationCenterFragment.INTENT_ACTION_NOTIFICATION_UPDATE);
                    outgoing.putExtra(NotificationCenterFragment.INTENT_EXTRA_NOTIFICATION_TYPE,
                            NotificationCenterFragment.NotificationType.FRIEND_REQUESTS);
                    outgoing.putExtra(NotificationCenterFragment.INTENT_EXTRA_KEY_NUM_NOTIFICATIONS,
                            pendingFriendCount);
                    localBroadcastManager.sendBroadcast(outgoing);
                } else {
                    LOG.w(DataClassification.NONE, false, "Error retrieving pending friend request count");
                }

                if (null != unreadThreadCount) {
                    final Intent outgoing = new Intent(NotificationCenterFragment.INTENT_ACTION_NOTIFICATION_UPDATE);
                    outgoing.putExtra(NotificationCenterFragment.INTENT_EXTRA_NOTIFICATION_TYPE,
                            NotificationCenterFragment.NotificationType.MESSAGES);
                    outgoing.putExtra(NotificationCenterFragment.INTENT_EXTRA_KEY_NUM_NOTIFICATIONS,
                            unreadThreadCount.intValue());
                    localBroadcastManager.sendBroadcast(outgoing);
                } else {
                    LOG.w(DataClassification.NONE, false, "Error retrieving unread thread count");
                }

                // Unlike the other two counts, a null unviewed count is skipped without a warning.
                if (null != unviewedMessageCount) {
                    try {
                        final Intent outgoing = new Intent(NotificationCenterFragment.INTENT_ACTION_NOTIFICATION_UPDATE);
                        outgoing.putExtra(NotificationCenterFragment.INTENT_EXTRA_NOTIFICATION_TYPE,
                                NotificationCenterFragment.NotificationType.NOTIFICATIONS);
                        outgoing.putExtra(NotificationCenterFragment.INTENT_EXTRA_KEY_NUM_NOTIFICATIONS,
                                unviewedMessageCount);
                        localBroadcastManager.sendBroadcast(outgoing);
                    } catch (NumberFormatException e) {
                        LOG.w(DataClassification.NONE, false, "Error retrieving unviewed notification count");
                    }

                }

                // The original task gets the responses only after all broadcasts are sent, and
                // without the three piggybacked entries.
                kcaTask.handleResponses(batchResponse);
            }
        };
        // The delegate runs the wrapper, so it sends the enlarged request map and calls the
        // wrapper's handleResponses.
        delegateService.execute(delegatingTask);
    }

    /**
     * Ensure that the next request for piggybacked information will not be throttled
     */
    public static void forcePiggybackOnNextRequest() {
        // With the timestamp null, the next non-empty batch from a connected profile skips the
        // time check and piggybacks.
        lastPiggybackTime = null;
    }

}
