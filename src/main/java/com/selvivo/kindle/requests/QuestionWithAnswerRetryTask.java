/*
 * Refetches the top answer for a question the container already holds, then in a second batch
 * fetches activity stats for the question and, if an answer came back, stats for that answer and
 * the answerer's profile. onSuccess reads the answers response and builds
 * ProfileAndActivitiesData. ProfileAndActivitiesTask uses the request map and profile request
 * stored there to find each result among the batch responses, looking them up by the same request
 * objects. Both stages change the one shared container: handleException flags it as missing data,
 * and only a finished second stage clears that flag.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Answers;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.restricted.grok.MutableActivityStatsImpl;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnswersRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.statecontainers.QuestionWithAnswerContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A task that attempts to get full entity information for an already-present QuestionWithAnswerContainer.
 * We already have the question data, so let's have a streamlined request process for getting the Answer,
 * and, if one exists, the activity stats and profile info we need.
 * 
 * @see QuestionWithAnswerTask
 */
public abstract class QuestionWithAnswerRetryTask extends SingleTask<QuestionWithAnswerRetryTask.ProfileAndActivitiesData, Object> {
    /**
     * Shared with the inner task, which writes the stats and profile results into this same
     * object.
     */
    private final QuestionWithAnswerContainer container;
    /**
     * May be null; when set, it is attached to every stats and profile request so that the results
     * are fetched for this viewer.
     */
    private final String viewerProfileUri;

    public QuestionWithAnswerRetryTask(QuestionWithAnswerContainer container, String viewerProfileUri) {
        // Reads the question from the container at construction, so the container must already
        // hold a question with a URI.
        super(new GetAnswersRequest(container.getQuestion().getQuestionURI(), 1, null));
        this.container = container;
        this.viewerProfileUri = viewerProfileUri;
    }


    @Override
    public boolean handleException(Exception e) {
        // Flags the container so that its holder can tell the retry failed; a later successful run
        // clears the flag in ProfileAndActivitiesTask.
        this.container.setMissingData(true);
        return false;
    }


    @Override
    public TaskChainResult<ProfileAndActivitiesData, Object> onSuccess(KcaResponse response) {
        // Keyed by activity URI so the inner task can find each stats request again by its URI; if
        // the question and answer share an activity URI, the second put replaces the first and
        // only one request is sent.
        Map<String, GrokServiceRequest> getActivityStatsRequests = new HashMap<String, GrokServiceRequest>();

        // We have the question, so we need to assemble the activity stats request for the question activity ID
        Question question = this.container.getQuestion();
        String questionActivityURI = question.getActivityURI();
        // The question's stats are requested even when no answer exists, so the second stage
        // always has at least one request.
        GetActivityStatsRequest getQuestionActivityStatsRequest =
            new GetActivityStatsRequest(GrokResourceUtils.parseIdFromURI(questionActivityURI));
        if (this.viewerProfileUri != null) {
            getQuestionActivityStatsRequest.setProfileURI(this.viewerProfileUri);
        }
        getActivityStatsRequests.put(questionActivityURI, getQuestionActivityStatsRequest);

        // Try to get the answer out of the Answers collection we have
        Answers answersCollection;
        List<Answer> answers;
        try {
            answersCollection = KcaRequestUtils.getGrokResourceFromResponse(response);
            answers = answersCollection.parseAnswers();
        } catch (GrokResourceException e) {
            // A parse failure here aborts the whole chain, unlike the per-item handling in
            // QuestionWithAnswerTask.
            throw new RuntimeException("Error getting Answers from response");
        }

        // Take the first answer, if there is one
        Answer answer = null;
        // A null or empty answer list leaves answer null, and only the question stats request goes
        // out.
        if (answers != null && !answers.isEmpty()) {
            answer = answers.get(0);
        }

        // If we got the answer we expected, we'll need the "answer" activity stats and the profile of
        // the person who answered
        GetProfileRequest getAnswererProfileRequest = null;
        if (answer != null) {
            // Storing the answer now is what makes the inner task look up the answer stats and
            // profile later.
            this.container.setAnswer(answer);

            // Answer activity stats
            String answerActivityURI = answer.getActivityURI();
            GetActivityStatsRequest getAnswerActivityStatsRequest =
                new GetActivityStatsRequest(GrokResourceUtils.parseIdFromURI(answerActivityURI));
            if (this.viewerProfileUri != null) {
                getAnswerActivityStatsRequest.setProfileURI(this.viewerProfileUri);
            }
            getActivityStatsRequests.put(answerActivityURI, getAnswerActivityStatsRequest);

            // Answerer Profile
            String answererProfileURI = answer.getAnswererProfileURI();
            // The cast assumes getRequest returns a GetProfileRequest for a profile URI.
            getAnswererProfileRequest = (GetProfileRequest) GrokResourceUtils.getRequest(answererProfileURI, null);
            if (this.viewerProfileUri != null) {
                getAnswererProfileRequest.setViewerURI(this.viewerProfileUri);
            }
        }

        // Build up our next task
        List<GrokServiceRequest> allRequests = new ArrayList<GrokServiceRequest>(1 + getActivityStatsRequests.size());
        // Profile first, then stats; with an answer this gives 1 + 2 = 3 requests, or 2 if both
        // activity URIs match; without one, only the question stats request.
        if (getAnswererProfileRequest != null) {
            allRequests.add(getAnswererProfileRequest);
        }
        allRequests.addAll(getActivityStatsRequests.values());

        // getProfileRequest stays null when there is no answer; the inner task reads it only on
        // the answer path.
        ProfileAndActivitiesData data = new ProfileAndActivitiesData(getAnswererProfileRequest,
            getActivityStatsRequests);

        // Passes the same data object that the chained task receives, so the request objects match
        // the keys of its response map.
        return new TaskChainResult<ProfileAndActivitiesData, Object>(data, new ProfileAndActivitiesTask(allRequests, data));
    }

    /**
     * Our secondary task batch requests activity stats and the answerer's Profile.
     */
    private class ProfileAndActivitiesTask extends BatchTask<Object, Object> {
        /**
         * Holds the exact request objects sent in this batch, which are needed to pick their
         * responses out of the map.
         */
        private ProfileAndActivitiesData data;

        public ProfileAndActivitiesTask(Collection<GrokServiceRequest> requests, ProfileAndActivitiesData data) {
            super(requests);
            this.data = data;
        }

        @Override
        public TaskChainResult<Object, Object> onResponse(
                Map<GrokServiceRequest, KcaResponse> responses, boolean success) {

            ActivityStats questionActivityStats;

            // Look for question activity stats
            String questionActivityURI = container.getQuestion().getActivityURI();
            // Looks up the question stats by the activity URI used as the key in onSuccess.
            try {
                GrokServiceRequest getQuestionActivityStatsRequest =
                    data.getActivityStatsRequests.get(questionActivityURI);
                questionActivityStats =
                    KcaRequestUtils.getGrokResourceFromResponses(responses, getQuestionActivityStatsRequest);
            } catch (GrokResourceException e) {
                throw new RuntimeException("Error getting question ActivityStatistics from response", e);
            }

            // Missing question activity stats
            if (questionActivityStats == null) {
                // Missing stats are replaced by a new object built from the URI, so the container
                // never receives null question stats.
                questionActivityStats = new MutableActivityStatsImpl(questionActivityURI);
            }
            container.setQuestionActivityStatistics(questionActivityStats);

            // If we have an Answer...
            Answer answer = container.getAnswer();
            // Reads the answer back from the container, where onSuccess stored it.
            if (answer != null) {

                // Look for ActivityStats
                ActivityStats answerActivityStats;
                String answerActivityURI = answer.getActivityURI();
                try {
                    GrokServiceRequest getAnswerActivityStatsRequest =
                        data.getActivityStatsRequests.get(answerActivityURI);
                    answerActivityStats =
                        KcaRequestUtils.getGrokResourceFromResponses(responses, getAnswerActivityStatsRequest);
                } catch (GrokResourceException e) {
                    throw new RuntimeException("Error getting answer ActivityStatistics from response", e);
                }

                // Missing answer activity stats
                if (answerActivityStats == null) {
                    answerActivityStats = new MutableActivityStatsImpl(answerActivityURI);
                }
                container.setAnswerActivityStatistics(answerActivityStats);

                // Look for answerer Profile
                Profile answererProfile;
                try {
                    // The answerer profile is stored as returned, with no replacement if it comes
                    // back null.
                    answererProfile = KcaRequestUtils.getGrokResourceFromResponses(responses, data.getProfileRequest);
                } catch (GrokResourceException e) {
                    throw new RuntimeException("Error getting answerer Profile from response", e);
                }

                // Record Profile
                container.setAnswerer(answererProfile);
            }

            // Reached only if every lookup above succeeded, since each failure throws before this
            // point.
            container.setMissingData(false);

            // Returns no data and no further task.
            return new TaskChainResult<Object, Object>(null, null);
        }
    }

    /**
     * Carries the second-stage requests from onSuccess to ProfileAndActivitiesTask.
     */
    static class ProfileAndActivitiesData {
        /**
         * Null when no answer was found.
         */
        public final GrokServiceRequest getProfileRequest;
        public final Map<String, GrokServiceRequest> getActivityStatsRequests;

        public ProfileAndActivitiesData(GrokServiceRequest getProfileRequest,
                Map<String, GrokServiceRequest> getActivityStatsRequests) {
            this.getProfileRequest = getProfileRequest;
            this.getActivityStatsRequests = getActivityStatsRequests;
        }
    }
}
