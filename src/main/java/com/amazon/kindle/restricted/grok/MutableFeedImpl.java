/*
 * Maintains one page of an activity feed, parsed from a service response or a stored row, and
 * overlays local edits that the server has not yet returned. setPendingCreation and
 * setPendingDeletion record a URI with an expiry five minutes ahead and at once insert it into, or
 * drop it from, mURIs. parseJSON later rebuilds mURIs from the server items, hides pending
 * deletions, and merges still-pending creations back in by timestamp. Ordering relies on
 * mFeedItemTimestamps holding a timestamp for every URI in the list. isFresh reports the feed as
 * not fresh once the latest pending expiry has passed.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.log.LogMessage;
import com.amazon.ebook.util.log.PlatformLog;
import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableFeed;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableFeedImpl extends AbstractGrokCollection implements MutableFeed {
    private static final PlatformLog PLATFORM_LOG = PlatformLog.getInstance("MutableFeedImpl");
    private static final LogMessage FEED_RESPONSE_ERROR = new LogMessage("FeedResponseError", new String[]{"reason"});
    /**
     * Five minutes; flushExpiredMarkers drops a pending creation or deletion marker once this much
     * time has gone by since it was set.
     */
    private static final long PENDING_ACTION_TIMEOUT_MS = 300000;
    /**
     * Sentinel for mPendingActionExpirationTime meaning there is no pending expiry to wait for.
     */
    private static final int NO_PENDING_EXPIRATIONS = -1;
    /**
     * Stored in mLimit when the request gives no limit.
     */
    private static final int DEFAULT_LIMIT_NO_LIMIT = -1;
    /**
     * Used for server items that carry no timestamp, so any pending creation with a non-negative
     * timestamp is merged ahead of them.
     */
    private static final Long DEFAULT_FEED_ITEM_TIMESTAMP = new Long(0);
    /**
     * Activity URI to the time in milliseconds at which its pending-creation marker expires.
     */
    private HashMap mPendingCreationMarkers;
    /**
     * Activity URI to the timestamp used to position a pending creation; Long.MAX_VALUE when the
     * caller gave none.
     */
    private HashMap mPendingCreationTimestamps;
    /**
     * Activity URI to the expiry time of a pending deletion; while an entry is present, parseJSON
     * omits that URI from the server items.
     */
    private HashMap mPendingDeletionMarkers;
    /**
     * Timestamp for every URI currently in mURIs, whether from the server or pending; the
     * insertion code compares against it, so a listed URI without an entry would make compareTo
     * fail.
     */
    private HashMap mFeedItemTimestamps;
    /**
     * Activity URI to whether the server listed the interactions.activities permission for it.
     */
    private HashMap mActivityInteractionPermissions;
    /**
     * Expiry of the most recently recorded pending action, or NO_PENDING_EXPIRATIONS; each new
     * pending action overwrites it.
     */
    private long mPendingActionExpirationTime;

    public MutableFeedImpl(ResultSet resultSet) throws GrokResourceException {
        super(resultSet);
    }

    public MutableFeedImpl(GrokServiceRequest request, GrokServiceResponse response)
        throws GrokResourceException {
        super(request, response);
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public synchronized void parse(ResultSet resultSet) throws GrokResourceException {
        super.parse(resultSet);
        // Ensures the maps exist after loading from a row, so the pending setters and
        // hasInteractionPermission can use them directly.
        initializeMaps();
    }

    @Override
    public synchronized void parse(GrokServiceRequest request, GrokServiceResponse response)
        throws GrokResourceException {
        super.parse(request, response);

        // Only a GetFeedRequest carries the limit, owner URI, type parameters and paging token
        // read below; any other request fails with code 1 after the base parse has already run.
        if (!(request instanceof GetFeedRequest)) {
            throw new GrokResourceException("Missing required GetFeedRequest", 1);
        }

        Integer limit = ((GetFeedRequest) request).getLimit();
        // A missing limit becomes DEFAULT_LIMIT_NO_LIMIT.
        if (limit != null) {
            try {
                mLimit = limit;
            } catch (NumberFormatException e) {
                mLimit = DEFAULT_LIMIT_NO_LIMIT;
            }
        } else {
            mLimit = DEFAULT_LIMIT_NO_LIMIT;
        }

        mOwnerURI = ((GetFeedRequest) request).getURI();

        mType = GrokResourceUtils.getCollectionType("feed",
            ((GetFeedRequest) request).getTypeParams());

        // The request's start-after token is kept as this page's token, separate from
        // mNextPageToken, which comes from the response.
        mToken = ((GetFeedRequest) request).getStartAfter();
    }

    /**
     * Parse the feed grok response.
     */
    @Override
    protected void parseJSON() {
        // Creates the maps if needed, since every path below reads or clears them.
        initializeMaps();
        
        // Raw resources fall back to mJSON; with neither present, the current URIs are left
        // untouched.
        if (mResources == null) {
            if (mJSON == null) {
                return;
            }
            mResources = mJSON;
        }

        JSONObject jsonObj = (JSONObject)JSONValue.parse(mResources);
        // json-simple returns null for text it cannot parse; the method then logs and keeps the
        // previous mURIs.
        if (jsonObj == null) {
            PLATFORM_LOG.error(FEED_RESPONSE_ERROR, new String[] { "Failed to create feed JSONObject" }, null);
            return;
        } else {
            mNextPageToken = (String)jsonObj.get("next_page_token");
            
            JSONArray jsonFeedItems = (JSONArray)jsonObj.get("items");
            if (jsonFeedItems == null) {
                PLATFORM_LOG.error(FEED_RESPONSE_ERROR, new String[] { "Failed to get JSON feed items" }, null);
                return;
            }
            
            // Expired markers are dropped before filtering, so a deletion older than five minutes
            // no longer hides a URI the server still returns.
            flushExpiredMarkers(mPendingCreationMarkers);
            flushExpiredMarkers(mPendingDeletionMarkers);
            // Once the last pending expiry has passed, the sentinel is restored, which lets
            // isFresh fall back to the base check.
            if (mPendingActionExpirationTime != NO_PENDING_EXPIRATIONS &&
                System.currentTimeMillis() > mPendingActionExpirationTime) {
                mPendingActionExpirationTime = NO_PENDING_EXPIRATIONS;
            }
            List uris = new LinkedList();
            // Timestamps and permissions are rebuilt from this response only; pending creations
            // get their timestamps back in mergeSortedURIs.
            mFeedItemTimestamps.clear();
            mActivityInteractionPermissions.clear();
            
            JSONObject jsonFeedItem;
            boolean interactionPermission;
            for (Iterator feedItemsIter = jsonFeedItems.iterator(); feedItemsIter.hasNext();) {
                jsonFeedItem = (JSONObject)feedItemsIter.next();
                if (jsonFeedItem == null) {
                    PLATFORM_LOG.error(FEED_RESPONSE_ERROR, new String[] { "null feed item" }, null);
                    continue;
                } else {
                    JSONObject jsonActivity = (JSONObject)jsonFeedItem.get("activity");
                    if (jsonActivity == null) {
                        PLATFORM_LOG.error(FEED_RESPONSE_ERROR, new String[] { "null activity" }, null);
                        continue;
                    } else {
                        String activityURI = (String)jsonActivity.get("activity_uri");
                        // Empty URIs and URIs pending deletion are left out of the list and get no
                        // timestamp, which keeps the rule that every listed URI has one.
                        if (StringUtil.isNotEmpty(activityURI) &&
                            !mPendingDeletionMarkers.containsKey(activityURI)) {
                            uris.add(activityURI);

                            // json-simple parses JSON integers as Long, hence the cast; a missing
                            // timestamp becomes 0.
                            Long timestamp = (Long)jsonActivity.get("timestamp");
                            mFeedItemTimestamps.put(activityURI, (timestamp == null) ?
                                DEFAULT_FEED_ITEM_TIMESTAMP : timestamp);
                        }
                        // The permission is recorded even for URIs filtered out above; the scan
                        // stops at the first interactions.activities entry.
                        JSONArray jsonPermissions = (JSONArray)jsonFeedItem.get("permissions");
                        interactionPermission = false;
                        for (Iterator permsIter = (jsonPermissions == null) ? Collections.EMPTY_LIST.iterator() : jsonPermissions.iterator(); permsIter.hasNext();) {
                            if ("interactions.activities".equals((String)permsIter.next())) {
                                interactionPermission = true;
                                // We have permission to interact on this activity,
                                // So, bail out of the loop.
                                break;
                            }
                        }
                        mActivityInteractionPermissions.put(activityURI, new Boolean(interactionPermission));
                    }
                }
            }

            // Pending creations that the server now returns are no longer pending.
            Set pendingURIs = new HashSet(mPendingCreationMarkers.keySet());
            // Example: pending {p, q} and server [a, p]; p is now returned, so it loses its marker
            // and timestamp, while q stays pending and is merged below.
            pendingURIs.retainAll(uris);
            for (Iterator pendingsIter = pendingURIs.iterator(); pendingsIter.hasNext();) {
                String activityURI = (String)pendingsIter.next();
                mPendingCreationMarkers.remove(activityURI);
                mPendingCreationTimestamps.remove(activityURI);
            }

            // The remaining pending URIs, ordered by descending creation timestamp, are merged into
            // the server order.
            List sortedPendingURIs = sortPendingURIs();
            mergeSortedURIs(sortedPendingURIs, uris);
            mURIs = (String[])uris.toArray(new String[uris.size()]);
        }
    }

    @Override
    public synchronized void setPendingDeletion(String pendingURI) {
        mPendingCreationMarkers.remove(pendingURI);
        mPendingCreationTimestamps.remove(pendingURI);

        // This expiry becomes the feed-wide pending expiration, so isFresh reports false once five
        // minutes have passed.
        Long expiration = new Long(System.currentTimeMillis() + PENDING_ACTION_TIMEOUT_MS);
        mPendingDeletionMarkers.put(pendingURI, expiration);
        mPendingActionExpirationTime = expiration.longValue();

        // index tracks the iterator position so the match can be removed by position; the break
        // exits before the iterator touches the modified list.
        int index = 0;
        ArrayList urisList = new ArrayList(Arrays.asList(mURIs));
        for (Iterator uriIter = urisList.iterator(); uriIter.hasNext();) {
            String feedURI = (String)uriIter.next();
            if (StringUtil.isEqual(feedURI, pendingURI)) {
                urisList.remove(index);
                break;
            }
            ++index;
        }
        mURIs = (String[])urisList.toArray(new String[urisList.size()]);
    }

    @Override
    public synchronized void setPendingCreation(String pendingURI, Long creationTimestamp) {
        Long expirationTime = new Long(System.currentTimeMillis() + PENDING_ACTION_TIMEOUT_MS);
        mPendingCreationMarkers.put(pendingURI, expirationTime);
        mPendingActionExpirationTime = expirationTime.longValue();

        if (creationTimestamp != null) {
            mPendingCreationTimestamps.put(pendingURI, creationTimestamp);
        } else {
            mPendingCreationTimestamps.put(pendingURI, new Long(Long.MAX_VALUE));
        }
        
        insertSortedURI(pendingURI, (Long)mPendingCreationTimestamps.get(pendingURI));
    }

    /**
     * Removes markers whose expiry is earlier than now through the key set view, so the map itself
     * shrinks; for creation markers the matching sort timestamp goes too, keeping the two creation
     * maps aligned. Null keys and null expiries are kept.
     */
    private synchronized void flushExpiredMarkers(Map pendingItems) {
        if (pendingItems != null) {
            Set keySet = pendingItems.keySet();
            if (keySet != null) {
                long currTime = System.currentTimeMillis();
                for (Iterator keysIter = keySet.iterator(); keysIter.hasNext();) {
                    Object key = keysIter.next();
                    if (key != null) {
                        Long expiration = (Long)(pendingItems.get(key));
                        if (expiration != null && expiration.longValue() < currTime) {
                            keysIter.remove();
                            if (pendingItems == mPendingCreationMarkers) {
                                mPendingCreationTimestamps.remove(key);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new list of the pending-creation URIs, sorted descending by their entry in
     * mPendingCreationTimestamps; every pending URI has one, because both maps are filled and
     * emptied together.
     */
    private List sortPendingURIs() {
        LinkedList sortedPendingURIs;

        Set pendingURIsSet = mPendingCreationMarkers.keySet();
        if (pendingURIsSet == null) {
            sortedPendingURIs = new LinkedList();
        } else {
            sortedPendingURIs = new LinkedList(pendingURIsSet);
            Collections.sort(sortedPendingURIs, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String uri1 = (String)o1;
                    String uri2 = (String)o2;
                    Long timestamp1 = (Long)mPendingCreationTimestamps.get(uri1);
                    Long timestamp2 = (Long)mPendingCreationTimestamps.get(uri2);
                    return timestamp2.compareTo(timestamp1);
                }
                public boolean equals(Object obj) { return false; }
                
            });
        }
        return sortedPendingURIs;
    }

    /**
     * Walks the server list with one iterator. For each pending URI it advances past items with a
     * newer timestamp and inserts before the first item whose timestamp is less than or equal to
     * its own, or appends at the end if there is none. Example: server [a:300, b:200, c:100] and
     * pending p:250 give [a, p, b, c]. The iterator never rewinds, so each later pending URI lands
     * at or after the previous insertion point.
     */
    private void mergeSortedURIs(List sortedPendingURIs, List uris) {
        ListIterator listIter = uris.listIterator();

        for (Iterator pendingsIter = sortedPendingURIs.iterator(); pendingsIter.hasNext();) {
            String insertedURI = (String)pendingsIter.next();
            Long insertedTimestamp = (Long)mPendingCreationTimestamps.get(insertedURI);

            while (listIter.hasNext()) {
                String sortedURI = (String)listIter.next();
                Long sortedTimestamp = (Long)mFeedItemTimestamps.get(sortedURI);

                if (insertedTimestamp.compareTo(sortedTimestamp) < 0) {
                    continue;
                }
                // Step back so the pending item goes before this older one.
                if (listIter.hasPrevious()) {
                    // next() has always just returned an element here, so this step back always
                    // happens.
                    listIter.previous();
                }
                break;
            }

            listIter.add(insertedURI);
            // The inserted URI gets a timestamp entry, so later insertions can compare against it
            // and getFirstFeedItemTimestamp can return it.
            mFeedItemTimestamps.put(insertedURI, insertedTimestamp);
        }
    }

    /**
     * Applies the same placement rule as mergeSortedURIs to a single URI against the current
     * mURIs. Example: [a:300, b:200] and 250 give [a, x, b]; Long.MAX_VALUE never compares below
     * any timestamp, so it lands at the front.
     */
    private void insertSortedURI(String insertedURI, Long insertedTimestamp) {
        List urisList = new LinkedList(Arrays.asList(mURIs));

        ListIterator it = urisList.listIterator();
        while (it.hasNext()) {
            String sortedURI = (String) it.next();
            Long sortedTimestamp = (Long) mFeedItemTimestamps.get(sortedURI);

            if (insertedTimestamp.compareTo(sortedTimestamp) < 0) {
                continue;
            }
            if (it.hasPrevious()) {
                it.previous();
            }
            break;
        }

        it.add(insertedURI);

        mFeedItemTimestamps.put(insertedURI, insertedTimestamp);

        mURIs = (String[])urisList.toArray(new String[urisList.size()]);
    }

    private void initializeMaps() {
        if (mPendingCreationMarkers == null) {
            mPendingCreationMarkers = new HashMap();
        }
        if (mPendingCreationTimestamps == null) {
            mPendingCreationTimestamps = new HashMap();
        }
        if (mPendingDeletionMarkers == null) {
            mPendingDeletionMarkers = new HashMap();
        }
        if (mFeedItemTimestamps == null) {
            mFeedItemTimestamps = new HashMap();
        }
        if (mActivityInteractionPermissions == null) {
            mActivityInteractionPermissions = new HashMap();
        }
    }

    @Override
    public boolean isFresh() {
        // After the pending expiry the feed reports itself not fresh; otherwise, including when no
        // action is pending, the base class decides.
        if (mPendingActionExpirationTime != NO_PENDING_EXPIRATIONS &&
            System.currentTimeMillis() > mPendingActionExpirationTime) {
            return false;
        }

        return super.isFresh();
    }

    @Override
    public boolean hasInteractionPermission(String uri) {
        // URIs never seen in a response, including locally created ones, report no permission.
        Boolean perm = (Boolean)mActivityInteractionPermissions.get(uri);
        return (perm != null && perm.booleanValue()) ? true : false;
    }

    @Override
    public GrokResource getMutable() {
        return this;
    }

    public Long getFirstFeedItemTimestamp() {
        // Returns 0 when no timestamps or URIs are known; otherwise the timestamp of the first
        // URI in mURIs.
        return (mFeedItemTimestamps == null || mFeedItemTimestamps.isEmpty() ||
                mURIs == null || mURIs.length == 0) ?
                    Long.valueOf(0L) :
                    (Long)mFeedItemTimestamps.get(mURIs[0]);
    }

}
