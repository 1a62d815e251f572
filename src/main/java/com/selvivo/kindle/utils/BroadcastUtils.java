/*
 * Names and helpers for in-process messaging between components that hold no reference to each
 * other. A sender puts Serializable extras into an Intent whose action is one of the message or
 * invalidation strings and sends it through LocalBroadcastManager. A receiver registers an
 * IntentFilter for that action with the same manager and must be unregistered later. The KEY_*
 * constants name the extras both sides agree on; a value put under any other key is not found by a
 * receiver using these names.
 */
package com.selvivo.kindle.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ArrayAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Pair;

import com.selvivo.android.log.Log;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.statecontainers.GoodContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods to work with broadcast messages and Local Broadcast Receivers.
 *
 */
public class BroadcastUtils {


    private static final boolean USE_LOCALBROADCAST_MANAGER = true;
    private static final Log LOG = new Log("GR.BroadcastUtils");

    /**
     * Messages between fragments that don't have a common parent
     */
    public class Messages {
        /**
         * Message representing social state changed
         */
        public static final String SOCIAL_STATE_CHANGED = "com.selvivo.kindle.social_state_changed";

        /**
         * Message which allow widgets to update their WTR/stats information
         */
        public static final String UPDATE_WTR_SHELF = "com.selvivo.kindle.update_wtr_shelf";

        /**
         * Message to update activity stats
         */
        public static final String UPDATE_ACTIVITY_STATS = "com.selvivo.kindle.update_activity_stats";

        /**
         * Keys for various extras added to Intents.
         */
        public static final String BOOK_ID_KEY = "bookId";

        /**
         * Bundle key used with REQUEST_UPDATED_*_STATS request broadcasts
         */
        public static final String PROFILE_STATS_KEY = "com.selvivo.kindle.profile_stats_key";

        /**
         * Bundle key used to store the profile uri
         */
        public static final String PROFILE_URI_KEY = "com.selvivo.kindle.profile_uri_key";


        /**
         * Request broadcast to request the current Profile Stats
         */
        public static final String REQUEST_UPDATED_PROFILE_STATS = "com.selvivo.kindle.request_updated_profile_stats";

        /**
         * Request broadcast to request the current Library Stats
         */
        public static final String REQUEST_UPDATED_LIBRARY_STATS = "com.selvivo.kindle.request_updated_library_stats";

        /**
         * Bundle key used with UPDATED_*_STATS broadcasts
         */
        public static final String LIBRARY_STATS_KEY = "com.selvivo.kindle.library_stats_key";

        /**
         * Broadcast message with the updated Profile Stats information
         */
        public static final String UPDATED_PROFILE_STATS = "com.selvivo.kindle.updated_profile_stats";

        /**
         * Broadcast message with the updated Library Stats information
         */
        public static final String UPDATED_LIBRARY_STATS = "com.selvivo.kindle.updated_library_stats";

        /**
         * Broadcast message to call trapz for LeftNavBar actions
         */
        public static final String TRAPZ_LEFT_NAV_ACTIONS = "com.selvivo.kindle.fluidity.left_nav_actions";

        /**
         * Broadcast message to call trapz for non-LeftNavBar fluidity actions
         */
        public static final String TRAPZ_OTHER_ACTIONS = "com.selvivo.kindle.fluidity.other_actions";
    }

    /**
     * Use the Intent/Broadcast mechanism for broadcasting invalidation messages.
     */
    public class Invalidation {
        /**
         * Shared prefix for every invalidation action. For example, INVALIDATE_WTR is
         * "com.selvivo.kindle.invalidation.WTR", and receivers match on that full string.
         */
        private static final String namespace = "com.selvivo.kindle.invalidation";

        public static final String INVALIDATE_PROFILES = namespace + ".PROFILES";
        public static final String INVALIDATE_COMMENTS = namespace + ".COMMENTS";
        public static final String INVALIDATE_WTR = namespace + ".WTR";
        public static final String INVALIDATE_BOOKS = namespace + ".BOOKS";
        public static final String INVALIDATE_ACTIVITIES = namespace + ".ACTIVITIES";
        public static final String INVALIDATE_ALL = namespace + ".ALL";
    };

    /*
     * Keys for extra attributes within an Intent
     */
    public static final String KEY_CHECKMARK_ID = "checkmarkId";
    /**
     * Together with KEY_CHECKMARK_ID above, these are extra keys for a book's want-to-read shelf,
     * rating and URI.
     */
    public static final String KEY_SHELF_NAME_ID = "shelfnameId";
    public static final String KEY_CURRENT_USER_RATING = "currUserRating";
    public static final String KEY_BOOK_URI = "bookUri";

    /**
     * Extra keys for an activity's URI, like state and counts.
     */
    public static final String KEY_ACTIVITY_URI = "activityUri";
    public static final String KEY_LIKED = "liked";
    public static final String KEY_COMMENT_COUNT = "commentCount";
    public static final String KEY_LIKE_COUNT = "likeCount";


    /**
     * Send a broadcast intent with optional extras. For each name/value pair in the map, the
     * value is stored into the intent. It is expected that the value should be {@link Serializable}.
     *
     * @param context
     * @param message
     * @param extras
     */
    public static void sendBroadcast(Context context,
            String message, Map<String, Serializable> extras) {
        // The message becomes the Intent action, which is what IntentFilters match on. A null map
        // sends the intent with no extras, and each entry goes in through the Serializable
        // putExtra overload.
        Intent intent = new Intent(message);
        if (extras != null) {
            for (String k : extras.keySet()) {
                intent.putExtra(k, extras.get(k));
            }
        }

        // LocalBroadcastManager delivers only to receivers registered with it inside this process.
        // It does not reach other apps or receivers registered through Context.registerReceiver.
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Send a broadcast intent with the given name/value pairs as extras.
     *
     * @param context
     * @param message
     * @param extras
     */
    public static void sendBroadcast(Context context, String message, Pair<String, Serializable>... extras) {
        // Pairs are copied into a map, so with a repeated key the last pair wins. With no pairs,
        // the broadcast is sent without extras.
        Map<String, Serializable> extrasMap = new HashMap<String, Serializable>();
        for (Pair<String, Serializable> p : extras) {
            extrasMap.put(p.first, p.second);
        }
        BroadcastUtils.sendBroadcast(context, message, extrasMap);
    }

    /**
     * Send a broadcast to a message consumer
     *
     * @param context
     * @param message
     */
    public static void sendBroadcast(Context context, String message) {
        // The cast selects the Map overload rather than the varargs one.
        sendBroadcast(context, message, (Map<String, Serializable>) null);
    }

    /**
     * Register a receiver to receive local broadcast messages.
     *
     * @param context
     * @param message
     * @param receiver
     */
    public static void registerBroadcastReceiver(Context context,
            String message, BroadcastReceiver receiver) {
        // Wraps the single action in an IntentFilter. Use the IntentFilter overload to listen for
        // several actions with one receiver.
        registerBroadcastReceiver(context, new IntentFilter(message),
                receiver);
    }

    /**
     * Register a receiver to receive local broadcast messages.
     *
     * @param context
     * @param filter
     * @param receiver
     */
    public static void registerBroadcastReceiver(Context context,
            IntentFilter filter, BroadcastReceiver receiver) {
        // Only broadcasts sent after this call reach the receiver; LocalBroadcastManager keeps no
        // sticky broadcasts to replay.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                receiver, filter);
    }

    /**
     * Unregister a broadcast receiver
     *
     * @param context
     * @param receiver
     */
    public static void unregisterBroadcastReceiver(Context context,
            BroadcastReceiver receiver) {
        // A null receiver is skipped, so teardown code can call this with a receiver field that
        // was never set.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Applies an activity-stats broadcast (comment count; liked flag with its like count) to the
     * adapter's containers of that activity. Returns true if a container changed.
     */
    public static boolean onReceivedActivityStatsBroadcast(Intent intent, ArrayAdapter<ActivityStateContainer> adapter) {
        return onReceivedActivityStats(intent, adapter, false);
    }

    /**
     * As onReceivedActivityStatsBroadcast, for adapters that also hold containers built from an
     * activity URI alone (no activity), matched by that URI.
     */
    /** The adapter may also hold other containers (reviews); only activity entries are matched. */
    public static boolean onReceivedMixedStateActivityStatsBroadcast(Intent intent, ArrayAdapter<? extends GoodContainer> adapter) {
        return onReceivedActivityStats(intent, adapter, true);
    }

    private static boolean onReceivedActivityStats(Intent intent, ArrayAdapter<? extends GoodContainer> adapter, boolean mixedState) {
        final String activityUri = intent.getStringExtra(KEY_ACTIVITY_URI);
        boolean changed = false;
        for (int i = 0; adapter != null && activityUri != null && i < adapter.getCount(); i++) {
            if (!(adapter.getItem(i) instanceof ActivityStateContainer)) {
                continue;
            }
            final ActivityStateContainer container = (ActivityStateContainer) adapter.getItem(i);
            if (!activityUri.equals(mixedState ? container.getActivityUri() : container.getActivity().getURI())) {
                continue;
            }
            if (intent.hasExtra(KEY_COMMENT_COUNT)) {
                container.setCommentsCount(intent.getIntExtra(KEY_COMMENT_COUNT, 0));
            }
            if (intent.hasExtra(KEY_LIKED)) {
                container.setLiked(intent.getBooleanExtra(KEY_LIKED, false));
                container.setLikesCount(intent.getIntExtra(KEY_LIKE_COUNT, 0));
            }
            changed = true;
        }
        return changed;
    }
}
