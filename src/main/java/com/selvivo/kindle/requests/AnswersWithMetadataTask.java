/*
 * Loads a page of answers, with an optional highlighted answer, and then the metadata for each:
 * the answerers' profiles and the answers' activity stats. The first batch holds the answers
 * request and the highlighted-answer request. Its onResponse wraps every answer in an
 * AnswerContainer, collects one stats request per distinct activity URI and one profile request
 * per distinct answerer, and chains ProfilesAndActivitiesTask with them. That inner task fills the
 * containers in place and returns the final result with the next page token, and
 * ProfilesAndActivitiesData carries the containers and request maps between the two steps.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Answers;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.grok.MutableActivityStatsImpl;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnswerRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnswersRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.ui.statecontainers.AnswerContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A task that loads answers and then chains a batch that loads the answerers' profiles
 * and the answers' activity stats.
 */
public abstract class AnswersWithMetadataTask 
    extends BatchTask<AnswersWithMetadataTask.ProfilesAndActivitiesData, AnswersWithMetadataTask.AnswersWithMetadataTaskResult> {
    
    /**
     * Un-hides the viewer's own spoiler answers and is attached to the metadata requests.
     */
    private final String viewerProfileURI;
    /**
     * Used to drop the highlighted answer from the page so that it appears only once, at the top.
     */
    private final String highlightedAnswerURI;
    private final GetAnswersRequest getAnswersRequest;
    private final GetAnswerRequest getHighlightedAnswerRequest;
    
    public AnswersWithMetadataTask(GetAnswersRequest getAnswersRequest, 
            GetAnswerRequest getHighlightedAnswerRequest, 
            String viewerProfileURI, String highlightedAnswerURI) {
        
        // The superclass needs the request collection before any field can be assigned, so the
        // static builder creates it.
        super(buildRequests(getAnswersRequest, getHighlightedAnswerRequest));
        this.viewerProfileURI = viewerProfileURI;
        this.highlightedAnswerURI = highlightedAnswerURI;
        
        this.getAnswersRequest = getAnswersRequest;
        this.getHighlightedAnswerRequest = getHighlightedAnswerRequest;
    }
    
    /**
     * The highlighted request is optional. With null, the batch holds only the answers request.
     */
    private static Collection<GrokServiceRequest> buildRequests(GetAnswersRequest getAnswersRequest, 
            GetAnswerRequest getAnswerRequest) {
        Collection<GrokServiceRequest> ret = new ArrayList<GrokServiceRequest>();
        ret.add(getAnswersRequest);
        if (getAnswerRequest != null) {
            ret.add(getAnswerRequest);
        }
        return ret;
    }

    @Override
    public final BaseTask.TaskChainResult<AnswersWithMetadataTask.ProfilesAndActivitiesData,
                                 AnswersWithMetadataTask.AnswersWithMetadataTaskResult>
            onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
        
        // Keyed by answerer profile URI and by activity URI, so answers that share one get a
        // single request. For example, three answers by one answerer with distinct activity URIs
        // give one profile request and three stats requests.
        Map<String, GrokServiceRequest> getProfileRequests = 
                new HashMap<String, GrokServiceRequest>();
        Map<String, GrokServiceRequest> getActivityStatsRequests = 
                new HashMap<String, GrokServiceRequest>();
        List<AnswerContainer> containers = new ArrayList<AnswerContainer>();
        
        // If a highlighted answer was requested, process it first so that it leads the list
        Answers answersCollection;
        try {
            // A highlighted answer that comes back empty is skipped, and the page is processed
            // alone.
            if (getHighlightedAnswerRequest != null) {
                Answer highlightedAnswer = ((Answer)KcaRequestUtils
                       .getGrokResourceFromResponses(responses, getHighlightedAnswerRequest));
               if (highlightedAnswer != null) {
                   processAnswer(highlightedAnswer, containers, getProfileRequests, getActivityStatsRequests);
               }
            }
            
            answersCollection = (Answers)KcaRequestUtils
                    .getGrokResourceFromResponses(responses, getAnswersRequest);
        } catch (GrokResourceException e) {
            throw new RuntimeException("Error getting Answers from response", e);
        }
        
        List<Answer> answers;
        try {
            // Errors in fetching or parsing are rethrown unchecked, so a bad page fails the whole
            // task instead of yielding partial containers.
            answers = answersCollection.parseAnswers();
        } catch (GrokResourceException e) {
            throw new RuntimeException("Error parsing answers from response", e);
        }
        for (Answer answer : answers) {
            // Answers are skipped only on a URI match, so the page's copy is left out whenever
            // highlightedAnswerURI is set, even if no highlighted request was sent. A null
            // highlightedAnswerURI keeps every answer.
            if (highlightedAnswerURI == null || !highlightedAnswerURI.equals(answer.getURI())) {
                processAnswer(answer, containers, getProfileRequests, getActivityStatsRequests);
            }
        }
        
        BaseTask.TaskChainResult result;
        
        // processAnswer adds to both maps for the first container, so both maps are empty only
        // when there are no containers. The next page token is dropped in that case.
        if (getProfileRequests.isEmpty() && getActivityStatsRequests.isEmpty()) {
            // No answers: the data is returned as the final result and no task is chained.
            ProfilesAndActivitiesData data = 
                new ProfilesAndActivitiesData(containers,
                        null, null, null);
            result = new BaseTask.TaskChainResult<>(data, data);
        } else {
            ProfilesAndActivitiesData data = 
                    new ProfilesAndActivitiesData(containers,
                            answersCollection.getNextPageToken(), 
                            getProfileRequests, getActivityStatsRequests);
           
           // Stats requests are listed before profile requests. The next step finds responses
           // through the maps, so this order does not matter there.
           List<GrokServiceRequest> allRequests = new ArrayList<GrokServiceRequest>(
                   getProfileRequests.size() + getActivityStatsRequests.size());
           allRequests.addAll(getActivityStatsRequests.values());
            allRequests.addAll(getProfileRequests.values());
            
            ProfilesAndActivitiesTask profilesAndActivitiesTask = 
                    new ProfilesAndActivitiesTask(allRequests, 
                            data);
            // The same container objects go to the chained task, which fills them in place.
            result = new BaseTask.TaskChainResult<>(data, profilesAndActivitiesTask);
        }
        
        return result;
    }

    /**
     * Wraps one answer and registers its metadata requests. An existing request is reused when the
     * activity URI or answerer URI was already seen.
     */
    private void processAnswer(Answer answer, List<AnswerContainer> containers, 
           Map<String, GrokServiceRequest> getProfileRequests, 
           Map<String, GrokServiceRequest> getActivityStatsRequests) {
       
       AnswerContainer container = new AnswerContainer(answer);
       // The spoiler is un-hidden only when the answer has a spoiler flag, the viewer is known and
       // the viewer is the answerer. Otherwise the container keeps its default spoiler state.
       if (answer.getContainsSpoiler() && viewerProfileURI != null && 
               viewerProfileURI.equals(answer.getAnswererProfileURI())) {
           // The viewer's own spoiler answer is shown unhidden.
           container.setAnswerSpoilerHidden(false);
       }
       containers.add(container);
       String answerActivityURI = answer.getActivityURI();
       // Builds the same kind of request as the retry task's stats helper, with the viewer URI
       // attached only when it is non-null.
       if (!getActivityStatsRequests.containsKey(answerActivityURI)) {
           GetActivityStatsRequest getAnswerActivityStatsRequest = new GetActivityStatsRequest(
                   GrokResourceUtils.parseIdFromURI(answerActivityURI));
           if (viewerProfileURI != null) {
               getAnswerActivityStatsRequest.setProfileURI(viewerProfileURI);
           }
           getActivityStatsRequests.put(answerActivityURI, getAnswerActivityStatsRequest);
       }
       
       String answererProfileURI = answer.getAnswererProfileURI();
       if (!getProfileRequests.containsKey(answererProfileURI)) {
           GetProfileRequest getAnswererProfileRequest = 
                   (GetProfileRequest)GrokResourceUtils.getRequest(answererProfileURI, null);
           // Set even when the viewer URI is null.
           getAnswererProfileRequest.setViewerURI(viewerProfileURI);
           getProfileRequests.put(answererProfileURI, getAnswererProfileRequest);
       }
   }
    
    /**
     * The second step: a batch of the stats and profile requests whose responses are written into
     * the containers from the first step.
     */
    private class ProfilesAndActivitiesTask 
        extends BatchTask<AnswersWithMetadataTask.AnswersWithMetadataTaskResult, 
                          AnswersWithMetadataTask.AnswersWithMetadataTaskResult>
    {
    
        private ProfilesAndActivitiesData data;
    
        public ProfilesAndActivitiesTask(Collection<GrokServiceRequest> requests, 
                ProfilesAndActivitiesData data) {
            super(requests);
            this.data = data;
        }
    
        @Override
        public BaseTask.TaskChainResult<AnswersWithMetadataTaskResult, AnswersWithMetadataTaskResult> 
                onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
            
            // Each container finds its requests through the URI-keyed maps, so containers with the
            // same answerer read the same profile response.
            for (AnswerContainer container : data.containers) {
                Answer answer = container.getAnswer();
                String answerActivityURI = answer.getActivityURI();
                
    
                ActivityStats answerActivityStats;
                try {
                    answerActivityStats = (ActivityStats)KcaRequestUtils
                       .getGrokResourceFromResponses(responses, data.getActivityStatsRequests.get(answerActivityURI));
                } catch (Exception e) {
                    // A failed stats lookup skips this container entirely: it gets no stats, no
                    // answerer, and its missing-data flag is left untouched.
                    continue;
                }
                if (answerActivityStats == null) {
                    // Missing stats are replaced by empty stats for the answer's activity
                    answerActivityStats = new MutableActivityStatsImpl(answerActivityURI);
                }
                container.setAnswerActivityStatistics(answerActivityStats);
                
                String answererProfileURI = answer.getAnswererProfileURI();
                Profile answererProfile;
                try {
                    answererProfile = (Profile)KcaRequestUtils
                       .getGrokResourceFromResponses(responses, data.getProfileRequests.get(answererProfileURI));
                } catch (Exception e) {
                    // Here the stats are already stored, so the container keeps them but gets no
                    // answerer, and its missing-data flag is not cleared.
                    continue;
                }
                container.setAnswerer(answererProfile);
                // Reached only after both lookups succeeded; a null profile still counts as
                // success.
                container.setMissingData(false);
            }
            // The request maps are not carried into the final result.
            AnswersWithMetadataTaskResult answersWithMetadataTaskResult = 
                    new AnswersWithMetadataTaskResult(data.containers, data.nextPageToken);
            return new BaseTask.TaskChainResult<AnswersWithMetadataTaskResult, AnswersWithMetadataTaskResult>
                (answersWithMetadataTaskResult, answersWithMetadataTaskResult);
        }
    }

    /**
     * The first step's result, extended with the request maps so the second step can find each
     * container's requests by URI. Both maps are null when there are no answers.
     */
    static class ProfilesAndActivitiesData extends AnswersWithMetadataTaskResult {
        public final Map<String, GrokServiceRequest> getProfileRequests;
        public final Map<String, GrokServiceRequest> getActivityStatsRequests;

        public ProfilesAndActivitiesData(List<AnswerContainer> containers, 
                String nextPageToken, 
                Map<String, GrokServiceRequest> getProfileRequests,
                Map<String, GrokServiceRequest> getActivityStatsRequests) {
            super(containers, nextPageToken);
            this.getProfileRequests = getProfileRequests;
            this.getActivityStatsRequests = getActivityStatsRequests;
        }
    }

    /**
     * The final result: containers in display order with the highlighted answer first, and the
     * token for the next page, which is null when there were no answers.
     */
    public static class AnswersWithMetadataTaskResult {
        public final List<AnswerContainer> containers;
        public final String nextPageToken;
        
        public AnswersWithMetadataTaskResult(List<AnswerContainer> containers, String nextPageToken) {
            this.containers = containers;
            this.nextPageToken = nextPageToken;
        }
    }
}
