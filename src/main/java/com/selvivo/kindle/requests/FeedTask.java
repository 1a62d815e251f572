/*
 * Loads a feed and then prefetches the data its activities need before handing the feed to
 * subclasses. onSuccess reads the feed from the response and looks up each activity in
 * GrokCacheManager. It collects the supporting requests from FeedUtils into one batch and runs
 * that batch on the shared LoadingKcaService; onFeedLoaded is called only when the batch answers.
 * A null or empty feed goes straight to onEmptyFeed, and failures of the feed request or the
 * follow-up batch both go through onFeedError.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.utils.FeedUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FeedTask extends KcaSingleTask {
    private static final Log LOG = new Log("GR.Task.Feed");

    private final LoadingKcaService kcaService;
    private final String viewerProfileUri;
    private final boolean isReviewPage;

    public FeedTask(LoadingKcaService kcaService, GetFeedRequest req, String viewerProfileUri, boolean isReviewPage) {
        super(req);
        this.kcaService = kcaService;
        this.viewerProfileUri = viewerProfileUri;
        this.isReviewPage = isReviewPage;
    }

    @Override
    public void onSuccess(KcaResponse kcaResponse) {
        Feed feed = (Feed) kcaResponse.getGrokResource();

        // A null resource and a zero-size feed are handled the same way: no batch is sent and
        // onFeedLoaded is never called for them.
        if (feed == null || feed.getSize() == 0) {
            onEmptyFeed();
            return;
        }

        // The capacity only sizes the list at the start; the list grows as needed.
        List<GrokServiceRequest> activityDataRequests = new ArrayList<GrokServiceRequest>(feed.getSize() * 6);

        for (int i = 0; i < feed.getSize(); i++) {
            // Activities are read from the cache, not requested, so an activity that is not
            // already cached is logged and skipped without failing the whole feed.
            Activity activity = (Activity) GrokCacheManager.getResource(feed.getURIAt(i));

            if (activity == null) {
                LOG.w(DataClassification.PUBLIC, true, "Activity missing: %s", feed.getURIAt(i));
                continue;
            }

            // The non-null test of viewerProfileUri is passed as its own flag, so a null viewer
            // turns that option off.
            List<GrokServiceRequest> feedRequests = FeedUtils.getActivitySupportingUrisRequests(activity, viewerProfileUri, viewerProfileUri != null, isReviewPage);
            
            if (feedRequests != null) {
                activityDataRequests.addAll(feedRequests);
            }
        }

        KcaBatchTask kcaTask = new KcaBatchTask(activityDataRequests) {

            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
                // Called whether or not every supporting request succeeded, and always with the
                // feed captured from the outer response.
                onFeedLoaded(feed);
            }

            @Override
            public boolean handleException (Exception ex) {
                return onFeedError(ex);
            }   
        };

        kcaService.execute(kcaTask);
    }

    @Override
    public boolean handleException (Exception ex) {
        return onFeedError(ex);
    }

    /**
      * Calls back to the UI that a feed was loaded.
      *
      * @param feed    the loaded feed to display
    **/
    public abstract void onFeedLoaded(Feed feed);
     
    /**
      * Calls back to the UI, notifying it that the feed response was empty.
    **/
    public abstract void onEmptyFeed();

    /**
      * Calls back to the UI, notifying it that loading the feed failed.
    **/
    public boolean onFeedError(Exception ex) {
        return false;
    }
}
