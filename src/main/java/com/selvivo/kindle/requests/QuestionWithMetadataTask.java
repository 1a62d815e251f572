/*
 * Loads a question and then, in one follow-up batch, the data needed to show it: a book, the
 * asker's profile, the viewer's profile and the activity stats. The single question request is
 * passed to the base task. When that request succeeds, its response is used to build the batch,
 * which runs on the given service. When the batch returns, each resource is looked up by its own
 * request object and all five values go to the subclass's onSuccess hook. A missing question, or
 * any missing required resource, ends in a RuntimeException instead of a callback.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullResource;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches a full question with associated book, asker profile, viewer profile, and activity stats.
 */
public abstract class QuestionWithMetadataTask extends KcaSingleTask {
    private static final Log LOG = new Log("GR.Task.QuestionWithMetadata");
    private final LoadingKcaService kcaService;
    private final String viewerProfileURI;

    public QuestionWithMetadataTask(LoadingKcaService kcaService, GetQuestionRequest getQuestionRequest, String viewerProfileURI) {
        super(getQuestionRequest);
        this.kcaService = kcaService;
        this.viewerProfileURI = viewerProfileURI;
    }

    @Override
    public void onSuccess(KcaResponse response) {
        processGetQuestionResponse(response);
    }

    private void processGetQuestionResponse(KcaResponse response) {
        // A null resource and a NullResource both count as a failed fetch, so no metadata batch is
        // started for a missing question.
        if ((response.getGrokResource() == null) || (response.getGrokResource() instanceof NullResource)) {
            throw new RuntimeException("Could not fetch question");
        }
        final Question question = (Question) response.getGrokResource();

        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(2);

        final GetBookRequest getBookRequest = new GetBookRequest(GrokResourceUtils.parseIdFromURI(question.getResourceURI()));
        requests.add(getBookRequest);

        final GetProfileRequest getAskerProfileRequest;
        // A question without an asker URI sends no asker request, and that null request later
        // becomes a null asker profile rather than an error.
        if (question.getAskerProfileURI() != null) {
            getAskerProfileRequest = (GetProfileRequest) GrokResourceUtils.getRequest(question.getAskerProfileURI(), null);
            getAskerProfileRequest.setViewerURI(viewerProfileURI);
            requests.add(getAskerProfileRequest);
        } else {
            getAskerProfileRequest = null;
        }

        // The viewer URI is set on every profile request and, as the profile URI, on the stats
        // request, so every lookup is made for the same viewer.
        final GetProfileRequest getViewerProfileRequest = (GetProfileRequest) GrokResourceUtils.getRequest(viewerProfileURI, null);
        getViewerProfileRequest.setViewerURI(viewerProfileURI);
        requests.add(getViewerProfileRequest);

        final String activityURI = question.getActivityURI();
        final GetActivityStatsRequest getActivityStatsRequest = new GetActivityStatsRequest(GrokResourceUtils.parseIdFromURI(activityURI));
        getActivityStatsRequest.setProfileURI(viewerProfileURI);
        requests.add(getActivityStatsRequest);

        final GetProfileRequest asker = getAskerProfileRequest;
        // The callback captures the request objects themselves, because the batch response map is
        // keyed by request, not by URI.
        kcaService.execute(new KcaBatchTask(requests) {
            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean success) {
                processGetMetadataResponse(question, getBookRequest, asker, getViewerProfileRequest, getActivityStatsRequest, responses, success);
            }
        });
    }

    private void processGetMetadataResponse(Question question,
                                            GetBookRequest getBookRequest,
                                            GetProfileRequest getAskerProfileRequest,
                                            GetProfileRequest getViewerProfileRequest,
                                            GetActivityStatsRequest getActivityStatsRequest,
                                            Map<GrokServiceRequest, KcaResponse> responseMap,
                                            boolean allSuccess) {

        // Each lookup throws when its response or resource is missing. onSuccess is therefore
        // reached only when the book, viewer profile and stats all loaded, and only askerProfile
        // may be null.
        Book book = getRequiredResourceFromResponse(getBookRequest, responseMap);
        Profile askerProfile = getRequiredResourceFromResponse(getAskerProfileRequest, responseMap);
        Profile viewerProfile = getRequiredResourceFromResponse(getViewerProfileRequest, responseMap);
        ActivityStats stats = getRequiredResourceFromResponse(getActivityStatsRequest, responseMap);

        onSuccess(question, book, askerProfile, viewerProfile, stats);
    }

    /**
     * Returns null for a null request, and otherwise that request's resource. A missing response,
     * a null resource or a NullResource throws. The cast to T is unchecked, so the caller's
     * variable type must match what the request returns, or a ClassCastException follows at the
     * assignment.
     */
    private <T> T getRequiredResourceFromResponse(GrokServiceRequest req, Map<GrokServiceRequest, KcaResponse> responseMap) {
        GrokResource result;
        if (req == null) {
            result = null;
        } else {
            KcaResponse resp = responseMap.get(req);
            if (resp == null) {
                throw new RuntimeException("No response for request" + req);
            }
            result = resp.getGrokResource();
            if ((result == null) || (result instanceof NullResource)) {
                throw new RuntimeException("Could not fetch grok resource from response: " + resp);
            }
        }
        return (T) result;
    }

    /**
     * Called from the batch callback with all the loaded data; askerProfile is null when the
     * question had no asker URI.
     */
    protected abstract void onSuccess(Question question, Book book, Profile askerProfile, Profile viewerProfile, ActivityStats stats);
}
