/*
 * Loads a feed in two stages. onSuccess takes the Feed resource, looks up each activity in
 * GrokCacheManager and gathers the requests for its supporting URIs into one BatchTask. Once that
 * batch answers, the same feed is handed to onFeedLoaded. A null or empty feed goes straight to
 * onEmptyFeed without any batch. Subclasses see failures only through onFeedError, because
 * handleException is final and simply forwards to it.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.utils.FeedUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches an activity-series feed, and then fetches all supporting resources for
 * all the supporting-uris for all the activities.
 */
public abstract class FeedSingleTask extends SingleTask {
	private static final Log LOG = new Log("GR.Task.FeedSingleTask");
	private final String viewerProfileUri; // might be null
	private final boolean isReviewPage;
	private final boolean skipCache;
	private String sectionName;

	/**
	 * Constructor which doesn't allow for caching override
	 */
	public FeedSingleTask(final GetFeedRequest request, final String viewerProfileUri, final boolean isReviewPage,
			final String sectionName) {
		// Passes skipCache as false, so supporting requests keep normal caching.
		this(request, viewerProfileUri, isReviewPage, false, sectionName);
	}

	public FeedSingleTask(final GetFeedRequest request, final String viewerProfileUri, final boolean isReviewPage,
			final boolean skipCache, final String sectionName) {
		super(request);
		this.viewerProfileUri = viewerProfileUri;
		this.isReviewPage = isReviewPage;
		this.skipCache = skipCache;
		this.sectionName = sectionName;
	}

	@Override
	public BaseTask.TaskChainResult onSuccess(final KcaResponse feedResponse) {
		final Feed feed = (Feed) feedResponse.getGrokResource();
		if ((feed == null) || (feed.getSize() == 0)) {
			onEmptyFeed();
			return null;
		}

		// The capacity only presizes the list; any number of requests can be added.
		final List batchRequests = new ArrayList(feed.getSize() * 6);
		List supportingUriRequests = null;
		for (int i = 0; i < feed.getSize(); ++i) {
			final Activity a = (Activity) GrokCacheManager.getResource(feed.getURIAt(i));
			// Activities missing from the cache are logged and skipped, so they add no requests,
			// but the feed is still delivered to onFeedLoaded.
			if (a == null) {
				LOG.w(DataClassification.PUBLIC, true, "Activity missing: %s", feed.getURIAt(i));
				continue;
			}
			
			// The viewer flag is true exactly when a viewer profile URI was supplied.
			supportingUriRequests = FeedUtils.getActivitySupportingUrisRequests(a, viewerProfileUri, viewerProfileUri != null ? true : false, isReviewPage);
			if (supportingUriRequests != null) {

				for (GrokServiceRequest serviceRequest : (List<GrokServiceRequest>) supportingUriRequests) {
					serviceRequest.setSectionName(sectionName);
				}

				batchRequests.addAll(supportingUriRequests);
			}
		}

		// Runs after the loop over the whole batch, so when skipCache is set, every supporting
		// request gets the no-cache header and bypasses the cache.
		if (skipCache) {
			for (GrokServiceRequest serviceRequest : (List<GrokServiceRequest>) batchRequests) {
				serviceRequest.setHeaderNoCache();
				serviceRequest.skipCache(true);
			}
		}

		return new BaseTask.TaskChainResult(new BatchTask(batchRequests) {
			@Override
			public BaseTask.TaskChainResult onResponse(final Map responses, boolean isAllBooksInLibray) {
				// The responses are not read here; the batch only ensures the supporting resources
				// are fetched before the feed is delivered.
				onFeedLoaded(feed);
				return null;
			}
		});
	}

	/**
	* Called with the feed once all its supporting resources were fetched
	*/
	abstract public void onFeedLoaded(final Feed feed);

	/**
	 * Called when the feed is missing or has no activities
	 */
	abstract public void onEmptyFeed();

	/**
	 * Called when the task fails; returns whether the exception was handled
	 */
	public boolean onFeedError(final Exception exception) {
		return false;
	}

	/**
	 * Delegates failures to onFeedError.
	 */
	public final boolean handleException(final Exception exception) {
		return onFeedError(exception);
	}

}
