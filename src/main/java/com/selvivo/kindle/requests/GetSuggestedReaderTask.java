/*
 * Loads the first reader suggested to the current user through two chained batches. The first
 * batch fetches the suggestions, plus the user's own profile stats when the three-argument
 * constructor was used. onResponse then builds a second batch for the suggested reader's profile
 * and stats. That batch produces a Pair of a SocialStateContainer and the user's stats, which
 * onChainSuccess unpacks into onSuggestionsLoaded. An empty suggestion list ends the chain with a
 * Pair of two nulls, and an exception calls onSuggestionsLoaded with two nulls.
 */
package com.selvivo.kindle.requests;

import android.util.Pair;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.grok.Suggestions;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.SocialState;

import java.util.Map;

/**
 * Common logic for handling GetSuggestedReaderRequest request.
 */
public abstract class GetSuggestedReaderTask extends BatchTask {
    /**
     * Null when the two-argument constructor was used; onResponse checks for null before reading
     * the user's stats from the response map.
     */
    private final GetProfileStatisticsRequest getUserProfileStatsRequest;
    private final GetSuggestionsRequest getSuggestionsRequest;
    /**
     * Set as the viewer URI on the suggested reader's profile request.
     */
    private final String currentProfileUri;

    /**
     * Creates a task that does not fetch the user's own profile stats.
     */
    protected GetSuggestedReaderTask(GetSuggestionsRequest getSuggestionsRequest,
                                     String currentProfileUri) {
        super(getSuggestionsRequest);
        this.getSuggestionsRequest = getSuggestionsRequest;
        this.currentProfileUri = currentProfileUri;
        this.getUserProfileStatsRequest = null;
    }

    /**
     * Creates a task that also fetches the user's own profile stats with the given request.
     */
    protected GetSuggestedReaderTask(GetSuggestionsRequest getSuggestionsRequest,
                                     String currentProfileUri,
                                     GetProfileStatisticsRequest getUserProfileStatsRequest) {
        // Both requests go to the same first batch, so their responses arrive together in the map
        // passed to onResponse.
        super(getSuggestionsRequest, getUserProfileStatsRequest);
        this.getSuggestionsRequest = getSuggestionsRequest;
        this.currentProfileUri = currentProfileUri;
        this.getUserProfileStatsRequest = getUserProfileStatsRequest;
    }

    @Override
    public boolean handleException(Exception exception) {
        // Any exception is reported as a load with neither a suggested reader nor stats.
        onSuggestionsLoaded(null, null);
        return true;
    }

    /**
     * Called with the suggested reader and the user's own stats; either may be null if it could not be loaded.
     */
    public abstract void onSuggestionsLoaded(SocialStateContainer suggestedReader,
                                             ProfileStats profileStats);

    /**
     * Loads the profile and stats of the first suggested reader, together with the user's own stats if they were
     * requested.
     */
    @Override
    public TaskChainResult onResponse(Map response, boolean isCachedData) {
        final Suggestions suggestions =
                (Suggestions)((KcaResponse)response.get(getSuggestionsRequest)).getGrokResource();
        // A null resource or a size of zero ends the chain here with two nulls, so any stats
        // already fetched for the user are dropped.
        if (suggestions == null || suggestions.getSize() <= 0) {
            return new TaskChainResult(null, new Pair(null, null));
        }
        final ProfileStats userProfileStats = getUserProfileStatsRequest == null ? null
                : (ProfileStats)((KcaResponse)response.get(getUserProfileStatsRequest)).getGrokResource();
        // Only the first suggestion is used; with three suggested URIs, the second and third are
        // ignored.
        final String suggestedUserProfileURI = suggestions.getURIAt(0);
        final GetProfileRequest getSuggestedProfileReq =
                (GetProfileRequest)GrokResourceUtils.getRequest(suggestedUserProfileURI, null);
        getSuggestedProfileReq.setViewerURI(currentProfileUri);
        // The stats URI is derived from the profile URI, so both requests in the second batch
        // refer to the same reader.
        String suggestedUserProfileStatsURI =
                GrokResourceUtils.getProfileStatsURIFromProfile(suggestedUserProfileURI);
        final GetProfileStatisticsRequest getSuggestedUserProfileStatsRequest =
                (GetProfileStatisticsRequest)GrokResourceUtils.getRequest(suggestedUserProfileStatsURI, null);

        BatchTask batchTask =
                new BatchTask(getSuggestedProfileReq, getSuggestedUserProfileStatsRequest) {
                    @Override
                    public TaskChainResult onResponse(Map response,
                                                      boolean isCachedData) {
                        Profile suggestedUserProfile = (Profile)
                                ((KcaResponse)response.get(getSuggestedProfileReq)).getGrokResource();
                        ProfileStats suggestedUserProfileStats = (ProfileStats)
                                ((KcaResponse)response.get(getSuggestedUserProfileStatsRequest)).getGrokResource();
                        SocialStateContainer container = null;
                        // Both profile and stats are required to build the container; if either is
                        // missing the container stays null, but the user's own stats are still
                        // passed on.
                        if (suggestedUserProfile != null && suggestedUserProfileStats != null) {
                            container = new SocialStateContainer(suggestedUserProfile, suggestedUserProfileStats,
                                    SocialState.NO_RELATIONSHIP_STATE);
                        }
                        // userProfileStats was captured from the first batch's response and is
                        // carried into the final Pair alongside the reader.
                        return new TaskChainResult(null, new Pair(container, userProfileStats));
                    }
                };
        // Returning the nested batch continues the chain with it instead of finishing at this
        // step.
        return new TaskChainResult(batchTask);
    }

    /**
     * Unpacks the Pair in the order built in onResponse: the reader container first, the user's
     * stats second.
     */
    public void onChainSuccess(Pair pair) {
        super.onChainSuccess(pair);
        onSuggestionsLoaded((SocialStateContainer)pair.first, (ProfileStats)pair.second);
    }

    @Override
    public void onChainSuccess(Object obj) {
        // Routes the untyped chain result to the Pair overload; a result that is not a Pair would
        // throw ClassCastException here.
        this.onChainSuccess((Pair)obj);
    }
}
