/*
 * Loads the activity stats and the answerer's profile for one already-loaded answer in a single
 * batch and writes them into its AnswerContainer. The constructor builds both requests with the
 * two static helpers, then reads typed references back from the batch so onResponse can look up
 * each response. onResponse fills the container and clears its missing-data flag, while
 * handleException marks the data as missing instead. No task is chained after this batch.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.grok.MutableActivityStatsImpl;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.ui.statecontainers.AnswerContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A retry task that gets user and answer metadata for a single answer in a single request batch.
 * If this fails, it does not retry.
 */
public abstract class AnswersWithMetadataRetryTask extends BatchTask<Object, Object> {
    
    /**
     * Shared with the caller: both the success path and the failure path write into it.
     */
    private final AnswerContainer container;
    private final GetActivityStatsRequest getAnswerActivityStatsRequest;
    private final GetProfileRequest getAnswererProfileRequest;

    /**
     * The superclass builds the batch from the two requests, so the fields are read back from
     * getRequestsToPerform instead of being kept from the helper calls. Exactly two requests are
     * expected.
     */
    public AnswersWithMetadataRetryTask(AnswerContainer container, String viewerProfileUri) {
        super(getAnswerActivityStatsRequest(container.getAnswer(), viewerProfileUri), getAnswererProfileRequest(container.getAnswer(), viewerProfileUri));
        this.container = container;
        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(getRequestsToPerform().values());
        // The order of the values is not relied on. The type of the first element decides which
        // request is the stats request and which is the profile request.
        if (requests.get(0) instanceof GetActivityStatsRequest) {
            getAnswerActivityStatsRequest = ((GetActivityStatsRequest)(requests.get(0)));
            getAnswererProfileRequest = ((GetProfileRequest)(requests.get(1)));
        } else {
            getAnswerActivityStatsRequest = ((GetActivityStatsRequest)(requests.get(1)));
            getAnswererProfileRequest = ((GetProfileRequest)(requests.get(0)));
        }
    }
    
    /**
     * Builds a stats request from the ID parsed out of the answer's activity URI. The viewer
     * profile is attached only when known, so a null viewer gives a request without one.
     */
    public static GetActivityStatsRequest getAnswerActivityStatsRequest(Answer answer, String viewerProfileURI) {
        String answerActivityURI = answer.getActivityURI();
        GetActivityStatsRequest getAnswerActivityStatsRequest = new GetActivityStatsRequest(
                GrokResourceUtils.parseIdFromURI(answerActivityURI));
        if (viewerProfileURI != null) {
            getAnswerActivityStatsRequest.setProfileURI(viewerProfileURI);
        }
        return getAnswerActivityStatsRequest;
    }
    
    /**
     * Unlike the stats helper, this sets the viewer URI even when it is null. The cast expects
     * GrokResourceUtils.getRequest to turn an answerer profile URI into a GetProfileRequest.
     */
    public static GetProfileRequest getAnswererProfileRequest(Answer answer, String viewerProfileURI) {
        GetProfileRequest getAnswererProfileRequest = 
                (GetProfileRequest)GrokResourceUtils.getRequest(answer.getAnswererProfileURI(), null);
        getAnswererProfileRequest.setViewerURI(viewerProfileURI);
        return getAnswererProfileRequest;
    }
    
    @Override
    public boolean handleException(Exception ex) {
        // Records that the container still lacks its metadata; returning false ends the handling
        // here.
        container.setMissingData(true);
        return false;
    }

    @Override
    public final BaseTask.TaskChainResult<Object, Object> onResponse(Map<GrokServiceRequest, KcaResponse> responses,
                                                                       boolean allSucceeded) {
        
        Answer answer = container.getAnswer();
        String answerActivityURI = answer.getActivityURI();
        
        ActivityStats answerActivityStats;
        try {
            answerActivityStats = (ActivityStats)KcaRequestUtils
               .getGrokResourceFromResponses(responses, getAnswerActivityStatsRequest);
        } catch (GrokResourceException e) {
            // A stats resource that fails to parse aborts the whole response as an unchecked
            // exception.
            throw new RuntimeException("Error getting answer ActivityStats from response", e);
        }
        if (answerActivityStats == null) {
            // Missing stats are replaced by empty stats for the answer's activity
            answerActivityStats = new MutableActivityStatsImpl(answerActivityURI);
        }
        container.setAnswerActivityStatistics(answerActivityStats);

        Profile answererProfile;
        try {
            answererProfile = (Profile)KcaRequestUtils
               .getGrokResourceFromResponses(responses, getAnswererProfileRequest);
        } catch (GrokResourceException e) {
            throw new RuntimeException("Error getting answerer Profile from response", e);
        }
        // The profile is stored even if the response held none; only missing stats get a
        // substitute.
        container.setAnswerer(answererProfile);
        // Cleared only after both lookups, so the flag is never cleared if either lookup threw.
        container.setMissingData(false);
        
        // all done with requests; nothing more to do.
        return null;
    }
}
