/*
 * Loads a page of questions, with an optional highlighted question placed first, then fetches each
 * question's top answer, then fetches activity stats for every question and answer and a profile
 * for every answerer, filling one QuestionWithAnswerContainer per question. The three stages run
 * as chained batch tasks. onResponse builds the containers and answer requests into AnswersData.
 * AnswersTask turns the answers into deduplicated stats and profile requests held in
 * ProfilesAndActivitiesData, and ProfilesAndActivitiesTask reads those results back by the same
 * URI keys. The containers and the page token are carried through each data object, and a failure
 * for a single question only flags its container instead of stopping the page.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Answers;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.grok.Questions;
import com.amazon.kindle.restricted.grok.MutableActivityStatsImpl;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnswersRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.ui.statecontainers.QuestionWithAnswerContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A task that fetches Questions with their top Answers.
 * 
 * There are three phases to this task:
 * 
 * 1.) Make a request for an optional {@link Question} that we should make sure to include in the
 * result and a {@link GetQuestionsRequest} for the questions we need to display. First we call
 * {@link #processQuestion} for the highlighted Question, if it exists, then for each regular Question.
 * 
 * 2.) Get top Answers for the questions we found in part 1 by dispatching
 * GetAnswersRequests for each Question URI.
 * 
 * 3.) Collect all the activity stats and Profiles of answerers in a Task.
 */
public abstract class QuestionWithAnswerTask extends BatchTask<QuestionWithAnswerTask.AnswersData, QuestionWithAnswerTask.QuestionWithAnswerTaskResult> {
    private static final Log LOG = new Log("GR.Task.QuestionWithAnswer");

    /**
     * Kept so onResponse can pick this request's response out of the batch map; it is always part
     * of the first batch.
     */
    private final GetQuestionsRequest getQuestionsForBookRequest;
    /**
     * Optional; when null, no highlight is requested and none is placed first.
     */
    private final GetQuestionRequest getHighlightedQuestionRequest;
    /**
     * May be null; it decides whether spoilers are shown to their author and is attached to every
     * stats and profile request.
     */
    private final String viewerProfileUri;

    public QuestionWithAnswerTask(GetQuestionsRequest getQuestionsForBookRequest,
            GetQuestionRequest getHighlightedQuestionRequest, String viewerProfileUri) {
        // Runs as a static helper because the request list must exist before the super constructor
        // call, ahead of any field assignment.
        super(buildRequests(getQuestionsForBookRequest, getHighlightedQuestionRequest));
        this.viewerProfileUri = viewerProfileUri;
        this.getQuestionsForBookRequest = getQuestionsForBookRequest;
        this.getHighlightedQuestionRequest = getHighlightedQuestionRequest;
    }

    @Override
    public TaskChainResult<AnswersData, QuestionWithAnswerTaskResult> onResponse(
            Map<GrokServiceRequest, KcaResponse> responses, boolean success) {

        Map<String, GrokServiceRequest> getAnswersRequests = new HashMap<String, GrokServiceRequest>();
        List<QuestionWithAnswerContainer> containers = new ArrayList<QuestionWithAnswerContainer>();
        // Stays null when there is no highlight request or it failed, and then no question is
        // skipped in the loop below.
        Question highlightedQuestion = null;

        // We may get a highlighted response.
        if (this.getHighlightedQuestionRequest != null) {
            // Retrieve the highlighted question
            try {
                highlightedQuestion =
                    KcaRequestUtils.getGrokResourceFromResponses(responses, this.getHighlightedQuestionRequest);
            } catch (GrokResourceException e) {
                // A failed highlight is only logged, so the page still loads without it.
                LOG.w(DataClassification.CONFIDENTIAL, false, e, "Error retrieving question for highlight, pressing on...");
            }

            if (highlightedQuestion != null) {
                // Processed before the regular questions so that its container comes first in the
                // list.
                processQuestion(highlightedQuestion, containers, getAnswersRequests);
            }
        }

        // ALL THE QUESTIONS
        Questions questionsCollection;
        List<Question> questions;
        try {
            questionsCollection =
                KcaRequestUtils.getGrokResourceFromResponses(responses, this.getQuestionsForBookRequest);
            // A failure reading the main question list aborts the chain, because the page cannot
            // be built without it.
            questions = questionsCollection.parseQuestions();
        } catch (GrokResourceException e) {
            throw new RuntimeException("Error getting questions from responses", e);
        }

        for (Question question : questions) {

            // If we already got the highlighted question, its URI will be in
            // the response for this request; skip it
            if (highlightedQuestion == null || !highlightedQuestion.getURI().equals(question.getURI())) {
                processQuestion(question, containers, getAnswersRequests);
            }
        }

        // There weren't any questions
        if (containers.isEmpty()) {
            AnswersData data = new AnswersData(containers, null, null);
            return new TaskChainResult<AnswersData, QuestionWithAnswerTask.QuestionWithAnswerTaskResult>(data, data);
        }

        // Launch a request for answers to these questions
        AnswersData data = new AnswersData(containers, questionsCollection.getNextPageToken(), getAnswersRequests);
        // The containers list passed on is the same object that every later stage fills in.
        return new TaskChainResult<AnswersData, QuestionWithAnswerTask.QuestionWithAnswerTaskResult>(data, new AnswersTask(data.getAnswersRequests.values(), data));
    }


    /**
     * Creates the container for one question and queues its answer request, keyed by question URI
     * so AnswersTask can find the response again.
     */
    private void processQuestion(Question question, List<QuestionWithAnswerContainer> containers,
            Map<String, GrokServiceRequest> getAnswersRequests) {

        QuestionWithAnswerContainer container = new QuestionWithAnswerContainer(question);

        // This is the viewer's question and it's a spoiler, let them see it.
        if (question.getContainsSpoiler() && this.viewerProfileUri != null
                && this.viewerProfileUri.equals(question.getAskerProfileURI())) {
            container.setQuestionSpoilerHidden(false);
        }

        // New containers start as not missing data; later stages set the flag only for the pieces
        // that fail.
        container.setMissingData(false);
        containers.add(container);

        String questionURI = question.getQuestionURI();
        // A repeated question URI overwrites the earlier map entry, so only one answer request per
        // URI is sent.
        getAnswersRequests.put(questionURI, new GetAnswersRequest(questionURI, 1, null));
    }

    /**
     * Our third task gets ActivityStatistics and Profiles for the Question and Answer of each result.
     * These requests are deduped, since multiple questions may be associated with the same Answer and multiple
     * Answers may come from the same Profile.
     */
    private class ProfilesAndActivitiesTask extends BatchTask<QuestionWithAnswerTaskResult, QuestionWithAnswerTaskResult> {
        /**
         * Holds the containers and the two URI-keyed request maps built by AnswersTask.
         */
        private ProfilesAndActivitiesData data;

        public ProfilesAndActivitiesTask(Collection<GrokServiceRequest> requests, ProfilesAndActivitiesData data) {
            super(requests);
            this.data = data;
        }


        @Override
        public TaskChainResult<QuestionWithAnswerTaskResult, QuestionWithAnswerTaskResult> onResponse(
                Map<GrokServiceRequest, KcaResponse> profileAndActivityStatsResponses, boolean success) {

            // For each question...
            for (QuestionWithAnswerContainer currentContainer : data.containers) {
                ActivityStats questionActivityStats;

                // Look for question activity stats
                String questionActivityURI = currentContainer.getQuestion().getActivityURI();
                try {
                    // Several containers can share one activity URI, in which case they read the
                    // same deduplicated request and response.
                    GrokServiceRequest getActivityStatsRequest =
                        data.getActivityStatsRequests.get(questionActivityURI);
                    questionActivityStats = KcaRequestUtils.getGrokResourceFromResponses(profileAndActivityStatsResponses, getActivityStatsRequest);
                } catch (GrokResourceException e) {
                    // A container flagged here, or earlier in AnswersTask, is never unflagged in
                    // this loop.
                    currentContainer.setMissingData(true);
                    continue;
                }

                // Missing question activity stats
                if (questionActivityStats == null) {
                    // A null result is replaced with a new stats object built from the URI, so the
                    // container always gets non-null stats.
                    questionActivityStats = new MutableActivityStatsImpl(questionActivityURI);
                }
                currentContainer.setQuestionActivityStatistics(questionActivityStats);

                // If we have an Answer for this Question...
                Answer currentAnswer = currentContainer.getAnswer();
                // Null when AnswersTask found no answer or failed to read one, in which case only
                // the question stats are set.
                if (currentAnswer != null) {
                    // Look for ActivityStats
                    ActivityStats answerActivityStats;
                    String answerActivityURI = currentAnswer.getActivityURI();
                    try {
                        GrokServiceRequest getActivityStatsRequest =
                            data.getActivityStatsRequests.get(answerActivityURI);
                        answerActivityStats = KcaRequestUtils.getGrokResourceFromResponses(profileAndActivityStatsResponses, getActivityStatsRequest);
                    } catch (GrokResourceException e) {
                        currentContainer.setMissingData(true);
                        continue;
                    }

                    // Missing answer activity stats
                    if (answerActivityStats == null) {
                        answerActivityStats = new MutableActivityStatsImpl(answerActivityURI);
                    }
                    currentContainer.setAnswerActivityStatistics(answerActivityStats);

                    // Look for answerer Profile
                    Profile currentProfile;
                    String answererProfileURI = currentAnswer.getAnswererProfileURI();
                    try {
                        // Profiles are shared by answerer URI, so two answers by one person get
                        // the same response.
                        currentProfile = KcaRequestUtils.getGrokResourceFromResponses(profileAndActivityStatsResponses, data.getProfileRequests.get(answererProfileURI));
                    } catch (GrokResourceException e) {
                        currentContainer.setMissingData(true);
                        continue;
                    }
                    // The profile is stored as returned, even if it is null.
                    currentContainer.setAnswerer(currentProfile);
                }
            }

            // We've retrieved everything we need, yay!
            QuestionWithAnswerTaskResult result =
                new QuestionWithAnswerTaskResult(data.containers, data.nextPageToken);
            // Returns the same object as both chain values, with no further task.
            return new TaskChainResult<QuestionWithAnswerTaskResult, QuestionWithAnswerTaskResult>(result, result);
        }
    }

    /**
     * Our second task batch fetches answers for all the questions we have then dispatches a new set of requests
     * to the next phase for ActivityStats & Profile info.
     */
    private class AnswersTask extends BatchTask<ProfilesAndActivitiesData, QuestionWithAnswerTaskResult> {
        /**
         * Holds the containers, the page token and the question-URI-keyed answer requests from the
         * first stage.
         */
        private AnswersData data;

        public AnswersTask(Collection<GrokServiceRequest> requests, AnswersData data) {
            super(requests);
            this.data = data;
        }

        @Override
        public TaskChainResult<ProfilesAndActivitiesData, QuestionWithAnswerTaskResult> onResponse(
                Map<GrokServiceRequest, KcaResponse> responses, boolean success) {

            // Both maps are keyed by URI so that repeated profiles and activities each produce
            // only one request; for example, three questions answered by two people with all
            // activity URIs distinct give 2 profile and 6 stats requests.
            Map<String, GrokServiceRequest> getProfileRequests = new HashMap<String, GrokServiceRequest>();
            Map<String, GrokServiceRequest> getActivityStatsRequests = new HashMap<String, GrokServiceRequest>();

            // For each question...
            for (QuestionWithAnswerContainer currentContainer : data.containers) {
                Question question = currentContainer.getQuestion();

                // Dispatch a request for the ActivityStatistics for the Question (may already be pending)
                String questionActivityURI = question.getActivityURI();
                // The question stats request is added before the answer is read, so it is sent
                // even for containers whose answers fail below.
                if (!getActivityStatsRequests.containsKey(questionActivityURI)) {
                    GetActivityStatsRequest getQuestionActivityStatsRequest =
                        new GetActivityStatsRequest(GrokResourceUtils.parseIdFromURI(questionActivityURI));
                    if (QuestionWithAnswerTask.this.viewerProfileUri != null) {
                        getQuestionActivityStatsRequest.setProfileURI(QuestionWithAnswerTask.this.viewerProfileUri);
                    }
                    getActivityStatsRequests.put(questionActivityURI, getQuestionActivityStatsRequest);
                }

                // There will *usually* be only one answer... so get the first one
                GrokServiceRequest getAnswersRequest = data.getAnswersRequests.get(question.getQuestionURI());
                List<Answer> answers = null;
                try {
                    Answers answersCollection =
                        KcaRequestUtils.getGrokResourceFromResponses(responses, getAnswersRequest);
                    // A null collection leaves answers null, which is treated the same as no
                    // answer rather than as a failure.
                    if (answersCollection != null) {
                        answers = answersCollection.parseAnswers();
                    }
                } catch (GrokResourceException e) {
                    // We couldn't get our Answer... mark the container as missing data, then
                    // move on with your life
                    currentContainer.setMissingData(true);
                    continue;
                }

                Answer currentAnswer = null;
                if (answers != null && !answers.isEmpty()) {
                    // Only the first answer is used; any others in the list are ignored.
                    currentAnswer = answers.get(0);
                }

                if (currentAnswer != null) {
                    currentContainer.setAnswer(currentAnswer);
                    // This is the viewer's answer and it's a spoiler, let them see it.
                    if (currentAnswer.getContainsSpoiler() && QuestionWithAnswerTask.this.viewerProfileUri != null
                            && QuestionWithAnswerTask.this.viewerProfileUri.equals(currentAnswer.getAnswererProfileURI())) {
                        currentContainer.setAnswerSpoilerHidden(false);
                    }

                    // Request answer activity stats
                    String answerActivityURI = currentAnswer.getActivityURI();
                    // Skips adding a request if another question already queued one for this
                    // activity URI.
                    if (!getActivityStatsRequests.containsKey(answerActivityURI)) {
                        GetActivityStatsRequest getAnswerActivityStatsRequest =
                            new GetActivityStatsRequest(GrokResourceUtils.parseIdFromURI(answerActivityURI));
                        if (QuestionWithAnswerTask.this.viewerProfileUri != null) {
                            getAnswerActivityStatsRequest.setProfileURI(QuestionWithAnswerTask.this.viewerProfileUri);
                        }
                        getActivityStatsRequests.put(answerActivityURI, getAnswerActivityStatsRequest);
                    }

                    // Request answer profile
                    String answererProfileURI = currentAnswer.getAnswererProfileURI();
                    if (!getProfileRequests.containsKey(answererProfileURI)) {
                        GetProfileRequest getAnswererProfileRequest =
                            (GetProfileRequest) GrokResourceUtils.getRequest(answererProfileURI, null);
                        if (QuestionWithAnswerTask.this.viewerProfileUri != null) {
                            getAnswererProfileRequest.setViewerURI(QuestionWithAnswerTask.this.viewerProfileUri);
                        }
                        getProfileRequests.put(answererProfileURI, getAnswererProfileRequest);
                    }
                }
            }

            // Dispatch the next batch of requests
            List<GrokServiceRequest> allRequests =
                new ArrayList<GrokServiceRequest>(getProfileRequests.size() + getActivityStatsRequests.size());
            // Profile requests are listed before stats requests; responses are still looked up
            // through the maps, not by their position in the list.
            allRequests.addAll(getProfileRequests.values());
            allRequests.addAll(getActivityStatsRequests.values());

            // No more requests, we're done.
            if (allRequests.isEmpty()) {
                ProfilesAndActivitiesData profilesAndActivitiesData =
                    new ProfilesAndActivitiesData(data.containers, data.nextPageToken, null, null);
                return new TaskChainResult<ProfilesAndActivitiesData, QuestionWithAnswerTaskResult>(
                    profilesAndActivitiesData, profilesAndActivitiesData);
            }

            // There are some outstanding requests for the next phase
            ProfilesAndActivitiesData profilesAndActivitiesData =
                new ProfilesAndActivitiesData(data.containers, data.nextPageToken, getProfileRequests,
                    getActivityStatsRequests);
            return new TaskChainResult<ProfilesAndActivitiesData, QuestionWithAnswerTaskResult>(
                profilesAndActivitiesData, new ProfilesAndActivitiesTask(allRequests, profilesAndActivitiesData));
        }
    }


    /**
     * Extends the result type so this stage's data can also be returned directly as the final
     * result.
     */
    static class ProfilesAndActivitiesData extends QuestionWithAnswerTaskResult {
        /**
         * Keyed by answerer profile URI; null when no third stage is chained.
         */
        public final Map<String, GrokServiceRequest> getProfileRequests;
        /**
         * Keyed by the question or answer activity URI; null when no third stage is chained.
         */
        public final Map<String, GrokServiceRequest> getActivityStatsRequests;

        public ProfilesAndActivitiesData(List<QuestionWithAnswerContainer> containers, String nextPageToken,
                Map<String, GrokServiceRequest> getProfileRequests,
                Map<String, GrokServiceRequest> getActivityStatsRequests) {
            super(containers, nextPageToken);
            this.getProfileRequests = getProfileRequests;
            this.getActivityStatsRequests = getActivityStatsRequests;
        }
    }

    /**
     * Extends the result type so the empty-page case can return it as the final result.
     */
    static class AnswersData extends QuestionWithAnswerTaskResult {
        /**
         * Key is the URI of a Question, value is the pending request for an Answer. There should never be more
         * than one request per Question to dispatch.
         */
        public final Map<String, GrokServiceRequest> getAnswersRequests;

        public AnswersData(List<QuestionWithAnswerContainer> containers, String nextPageToken, Map<String, GrokServiceRequest> getAnswersRequests) {
            super(containers, nextPageToken);
            this.getAnswersRequests = getAnswersRequests;
        }
    }

    /**
     * The highlight request, when present, is placed before the questions request.
     */
    private static Collection<GrokServiceRequest> buildRequests(GetQuestionsRequest getQuestionsForBookRequest, GetQuestionRequest getHighlightedQuestionRequest) {
        Collection<GrokServiceRequest> ret = new ArrayList<GrokServiceRequest>();
        if (getHighlightedQuestionRequest != null) {
            ret.add(getHighlightedQuestionRequest);
        }
        ret.add(getQuestionsForBookRequest);
        return ret;
    }

    /**
     * The containers are in display order, with the highlight first when one loaded; nextPageToken
     * is null when the page was empty.
     */
    public static class QuestionWithAnswerTaskResult {
        public final List<QuestionWithAnswerContainer> containers;
        public final String nextPageToken;

        QuestionWithAnswerTaskResult(List<QuestionWithAnswerContainer> containers, String nextPageToken) {
            this.containers = containers;
            this.nextPageToken = nextPageToken;
        }
    }
}
