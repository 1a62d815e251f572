/*
 * Turns one page of a GrokCollection of profile URIs into profile containers. For each URI it
 * builds a profile request, with the current user as viewer, and a matching statistics request,
 * then runs them all in one batch. A LinkedHashMap keyed by profile URI keeps each request pair
 * together in collection order, so the batch handler can read both responses for each profile. The
 * resulting list and the collection travel as a Pair to onChainSuccess and then to onSocialLoaded.
 */
package com.selvivo.kindle.requests;

import android.util.Pair;

import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.statecontainers.ProfileContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles getting a paged set of social data.
 */
public abstract class ProfileTask extends SingleTask {
    /**
     * Set as the viewer URI on every profile request built in onSuccess.
     */
    private final String currentProfileUri;

    public ProfileTask(GrokServiceRequest request, String currentProfileUri) {
        super(request);
        this.currentProfileUri = currentProfileUri;
    }

    @Override
    public TaskChainResult onSuccess(KcaResponse kcaResponse) {
        final GrokCollection gc = (GrokCollection)kcaResponse.getGrokResource();
        final int totalNumGrokResources = gc.getSize();

        // Insertion order makes the profile list follow the collection's order. A duplicate URI
        // overwrites its entry, so it yields only one container.
        final Map requestMap = new LinkedHashMap(totalNumGrokResources);
        // Two requests per profile, so a page of 10 URIs gives a batch of 20 requests.
        final List requests = new ArrayList(totalNumGrokResources * 2);

        for (int i = 0; i < totalNumGrokResources; i++) {
            final String profileUri = gc.getURIAt(i);
            final GetProfileRequest getProfileRequest =
                    (GetProfileRequest)GrokResourceUtils.getRequest(profileUri, null);
            getProfileRequest.setViewerURI(currentProfileUri);
            final String profileStatsUri =
                    GrokResourceUtils.getProfileStatsURIFromProfile(profileUri);
            final GetProfileStatisticsRequest getProfileStatisticsRequest =
                    (GetProfileStatisticsRequest)GrokResourceUtils.getRequest(profileStatsUri, null);
            // Index 0 is always the profile request and index 1 the stats request; the batch
            // handler reads the responses by these positions.
            final GrokServiceRequest[] rq = {getProfileRequest, getProfileStatisticsRequest};
            requestMap.put(profileUri, rq);
            requests.addAll(Arrays.asList(rq));
        }

        final BatchTask batchTask = new BatchTask(requests) {
            @Override
            public TaskChainResult onResponse(Map responses, boolean isCachedData) {
                List<ProfileContainer> profileList = new ArrayList<>(totalNumGrokResources);
                Iterator iterator = requestMap.keySet().iterator();
                while (iterator.hasNext()) {
                    final String key = (String)iterator.next();
                    final GrokServiceRequest[] requestArr = (GrokServiceRequest[])requestMap.get(key);
                    final Profile userProfile = (Profile)
                            ((KcaResponse)responses.get(requestArr[0])).getGrokResource();
                    // A profile without a resource is skipped along with its stats. Missing stats
                    // alone still yield a container, with null stats.
                    if (null == userProfile) {
                        continue;
                    }
                    final ProfileStats userProfileStats = (ProfileStats)
                            ((KcaResponse)responses.get(requestArr[1])).getGrokResource();
                    profileList.add(new ProfileContainer(userProfile, userProfileStats));
                }
                // The collection is passed along so the caller can follow its next-page link, if
                // present.
                return new TaskChainResult(null, new Pair(profileList, gc));
            }
        };

        return new TaskChainResult(batchTask);
    }

    /**
     * Reached through the Object override; first holds the container list and second the
     * collection built in the batch handler.
     */
    public void onChainSuccess(Pair<List, GrokCollection> pair) {
        super.onChainSuccess(pair);
        onSocialLoaded(pair.first, pair.second);
    }

    @Override
    public void onChainSuccess(Object obj) {
        // Casts the chain's untyped result to a Pair; a result of any other type throws
        // ClassCastException here.
        this.onChainSuccess((Pair)obj);
    }

    /**
     * Handles result of a single page of social data, with a link for the following
     * requests, if present.
     *
     * @param socialContainers first list of ProfileContainers parsed
     * @param collection       parsed GrokCollection of Profiles with possible next URI
     */
    public abstract void onSocialLoaded(List<ProfileContainer> socialContainers,
                                        GrokCollection collection);
}
