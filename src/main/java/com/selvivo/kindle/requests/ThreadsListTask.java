/*
 * Loads one page of message threads in three chained stages: the thread list, a batch of
 * per-thread requests, then a batch holding, for each thread, a request for its first message and
 * one for the profile of the other participant. The two maps link each message request to its
 * thread and its profile request; processSingleThreadResponses fills them, and the final stage
 * reads them, so they must be filled before that batch's responses are handled. Failed responses
 * at each stage go to analytics under a stage-specific code. The subclass gets either
 * onEmptyThreads or onThreadsLoaded with ThreadStateContainers and the next page token.
 */
package com.selvivo.kindle.requests;

import android.util.Log;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.SingleMessage;
import com.amazon.kindle.grok.SingleThread;
import com.amazon.kindle.grok.platform.MessageThreads;
import com.amazon.kindle.restricted.webservices.grok.GetMessageRequest;
import com.amazon.kindle.restricted.webservices.grok.GetMessageThreadsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetThreadRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.DcmUtils;
import com.selvivo.kindle.ui.statecontainers.ThreadStateContainer;
import com.selvivo.kindle.utils.ArrayAndListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ThreadsListTask extends SingleTask {

    /**
     * Supplies the profile id used for every thread and message request and for building the self
     * URI.
     */
    private final GetMessageThreadsRequest messageThreadsRequest;
    /**
     * Passed to skipCache on every thread request.
     */
    private final boolean refreshMessagesLists;

    /***
     * Map from the getMessage request to the SingleThread. Used to map messages back to threads.
     */
    private Map requestToThreadMap;

    /**
     * Map from a getMessage request to its associated getProfile request. Allows us to determine
     * which getMessage request failed to return a profile response.
     */
    private Map threadToProfileRequestMap;
    /**
     * Used only by reportException.
     */
    private AnalyticsReporter analyticsReporter;

    public ThreadsListTask(AnalyticsReporter analyticsReporter,
            GetMessageThreadsRequest messageThreadsRequest,
            boolean refreshMessagesLists) {
        super(messageThreadsRequest);
        this.messageThreadsRequest = messageThreadsRequest;
        this.refreshMessagesLists = refreshMessagesLists;
        this.analyticsReporter = analyticsReporter;
    }

    public TaskChainResult onSuccess(KcaResponse kcaResponse) {
        final MessageThreads totalMessageThreads = (MessageThreads) kcaResponse.getGrokResource();

        // A failed list response without a thread list is reported and ends the task.
        if (totalMessageThreads == null) {
            reportException(Collections.singleton(kcaResponse), "GetMessageThreadsException");
            onEmptyThreads();
            return null;
        }

        // An empty but present list also ends the task, without any analytics report.
        if (totalMessageThreads.getSize() == 0) {
            onEmptyThreads();
            return null;
        }

        // Sends analytics report if the thread list response failed
        if (!kcaResponse.isSuccessful()) {
            // A response marked unsuccessful that still carries threads is reported but processing
            // continues.
            reportException(Collections.singleton(kcaResponse), "GetMessageThreadsException");
        }

        /**
         * Each thread counts as a request. Prepare the request to get the thread.
         */
        final List singleThreadRequests = new ArrayList(totalMessageThreads.getSize());
        for (int i = 0; i < totalMessageThreads.getSize(); i++) {
            // Each thread URI is reduced to its id, paired with the viewer's profile id.
            final GetThreadRequest req = new GetThreadRequest(messageThreadsRequest.getProfileId(),
                    GrokResourceUtils.parseIdFromURI(totalMessageThreads.getURIAt(i)), null);
            req.skipCache(refreshMessagesLists);
            singleThreadRequests.add(req);
        }

        // Recreated on every onSuccess and sized to the thread count; the linked map keeps
        // insertion order so containers later follow the thread list order.
        requestToThreadMap = new LinkedHashMap(singleThreadRequests.size());
        threadToProfileRequestMap = new HashMap(singleThreadRequests.size());

        // Bundles all single thread requests into a single batch task
        BatchTask batchTask = new BatchTask(singleThreadRequests) {

            @Override
            public TaskChainResult onResponse(Map kcaResponseMap, boolean allResponsesSuccessful) {
                // Passing all values is enough because reportException only reports the
                // unsuccessful ones.
                if (!allResponsesSuccessful) {
                    reportException(kcaResponseMap.values(), "GetThreadException");
                }

                // Prepares requests to get message details from each thread
                final List messageDetailRequests = processSingleThreadResponses(singleThreadRequests, kcaResponseMap);

                // Bundles all get message detail requests into single batch task
                BatchTask batchTask = new BatchTask(messageDetailRequests) {
                    @Override
                    public TaskChainResult onResponse(Map kcaResponseMap, boolean allResponsesSuccessful) {
                        // Message and profile failures are split apart so each kind gets its own
                        // exception code.
                        if (!allResponsesSuccessful) {
                            handleMessageAndProfileExceptions(kcaResponseMap);
                        }

                        // Creates list of ThreadStateContainers, one per thread
                        List threads = createThreadStateContainers(kcaResponseMap);
                        // The page token comes from the original thread list response, not from
                        // the batches.
                        onThreadsLoaded(totalMessageThreads.getNextPageToken(), threads);

                        return null;
                    }
                };

                return new TaskChainResult(batchTask);
            }
        };

        return new TaskChainResult(batchTask);
    }

    /**
     * Walks the keys (message requests) and values (profile requests) of the shared map to gather
     * each kind of response separately; map order does not matter here since each response is
     * reported independently.
     */
    private void handleMessageAndProfileExceptions(Map kcaResponseMap) {
        List<KcaResponse> messageResponses = new ArrayList();
        List<KcaResponse> profileResponses = new ArrayList();

        /*
         * Collects the message responses and the profile responses so that failed ones are reported.
         */
        for (GetMessageRequest messageRequest : (Set<GetMessageRequest>) threadToProfileRequestMap.keySet()) {
            KcaResponse messageResponse = (KcaResponse) kcaResponseMap.get(messageRequest);
            messageResponses.add(messageResponse);
        }

        for(GetProfileRequest profileRequest : ((Collection<GetProfileRequest>)threadToProfileRequestMap.values())) {
            KcaResponse profileResponse = (KcaResponse) kcaResponseMap.get(profileRequest);
            profileResponses.add(profileResponse);
        }

        reportException(messageResponses, "GetMessageException");
        reportException(profileResponses, "GetProfileMessageException");
    }

    // Report exceptions associated with any failed kca responses
    private void reportException(Collection responses, String exceptionCode) {
        Iterator responseIterator = responses.iterator();

        while(responseIterator.hasNext()) {
            KcaResponse response = (KcaResponse) responseIterator.next();
            if (!response.isSuccessful()) {
                // Each failure is reported with its own exception, the given code and the failure
                // metric.
                analyticsReporter.reportException(response.getException(), exceptionCode, DcmUtils.MetricState.FAILURE.getMetric());
            }
        }
    }

    /**
     * Processes kcaResponseMap for getThread queries, returns a list of get message detail requests
     * so that we know the user data in the threads.
     */
    private List processSingleThreadResponses(List singleThreadRequests, Map kcaResponseMap) {
        // Capacity is two per response because each usable thread adds one message request and one
        // profile request.
        List messageDetailRequests = new ArrayList(kcaResponseMap.size() * 2);

        // Iterates the original request list rather than the response map, so requestToThreadMap
        // is filled in thread list order.
        for (GetThreadRequest request : (List<GetThreadRequest>) singleThreadRequests) {
            KcaResponse response = (KcaResponse) kcaResponseMap.get(request);
            SingleThread thread = (SingleThread) response.getGrokResource();
            // A thread with no resource gets no follow-up requests and therefore no container.
            if (thread == null) {
                continue;
            }

            // Only the first message URI of the thread is fetched.
            final GetMessageRequest messageReq = new GetMessageRequest(messageThreadsRequest.getProfileId(),
                    GrokResourceUtils.parseIdFromURI((String) thread.getMessageUris().get(0)));

            // Prepares get profile request to get participant that is not self
            String selfUri = GrokResourceUtils.getProfileURI("goodreads", messageThreadsRequest.getProfileId());
            String otherParticipantUri = ArrayAndListUtils.findFirstMismatch(thread.getParticipants(), selfUri);
            final GetProfileRequest profileReq = new GetProfileRequest(otherParticipantUri);

            // Both requests of a thread go into the same batch, and the shared maps key both off
            // the message request.
            messageDetailRequests.add(messageReq);
            messageDetailRequests.add(profileReq);
            requestToThreadMap.put(messageReq, thread);
            threadToProfileRequestMap.put(messageReq, profileReq);
        }

        return messageDetailRequests;
    }

    /**
     * Builds one container per entry of requestToThreadMap in insertion order; a missing message
     * or profile response is passed on as null. A constructor rejecting its input with
     * IllegalArgumentException drops only that thread: with three threads, one having no resource
     * and one rejected, the result holds one container.
     */
    private List createThreadStateContainers(Map kcaResponseMap) {
        // Initial capacity only; the map holds two responses per thread.
        List threads = new ArrayList(kcaResponseMap.size());

        for (GetMessageRequest messageRequest : (Set<GetMessageRequest>) requestToThreadMap.keySet()) {
            final KcaResponse msgDetailResponse = (KcaResponse) kcaResponseMap.get(messageRequest);
            final SingleMessage message = msgDetailResponse != null ? (SingleMessage) msgDetailResponse.getGrokResource() : null;

            final SingleThread thread = (SingleThread) requestToThreadMap.get(messageRequest);

            final KcaResponse getProfileResponse = (KcaResponse) kcaResponseMap.get(threadToProfileRequestMap.get(messageRequest));
            Profile profile = null;
            if (getProfileResponse != null) {
                profile = (Profile) getProfileResponse.getGrokResource();
            }
            try {
                threads.add(new ThreadStateContainer(thread, message, profile));
            } catch(IllegalArgumentException e) {
                android.util.Log.w("ThreadsListTask", "Cannot instantiate thread.");
            }
        }

        return threads;
    }

    /**
     * Called when the list response has no thread list or an empty one; onThreadsLoaded is not
     * called in those cases.
     */
    protected abstract void onEmptyThreads();

    /**
     * Receives the next page token and containers in thread list order.
     */
    protected abstract void onThreadsLoaded(String nextPageToken, List threadStateContainerList);
}
