/*
 * Loads one page of group topics in three stages: the list response gives topic URIs, a batch
 * fetches each topic, and a second batch fetches the author profile of every topic that names an
 * author. A TopicRowStateContainer is built for each fetched topic, with its author profile or
 * null, and the rows go to onTopicsLoaded along with the list's next page token. Topic order is
 * kept by walking the topic list instead of the response maps.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.GroupTopicList;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Topic;
import com.amazon.kindle.restricted.webservices.grok.GetGroupTopicListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.statecontainers.TopicRowStateContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TopicListTask extends SingleTask {

    protected TopicListTask(GetGroupTopicListRequest getGroupTopicListRequest) {
        super(getGroupTopicListRequest);
    }

    @Override
    public TaskChainResult onSuccess(KcaResponse kcaResponse) {
        final GroupTopicList groupTopicList = (GroupTopicList) kcaResponse.getGrokResource();
        final List topicRequests = new ArrayList();

        for (final String topic : groupTopicList.getGroupTopicList()) {
            // Each topic URI is reduced to its id for the request.
            topicRequests.add(new GetTopicRequest(GrokResourceUtils.parseIdFromURI(topic)));
        }
        /**
         * Return definition to fire off multiple topic and profile requests. The results of which are
         * parsed by respective onResponse objects and combined into a list of TopicRowStateContainers
         * for views.
         */
        BatchTask batchTopicTask = new BatchTask(topicRequests) {
            // Topics whose response carries no resource are dropped, so there can be fewer rows
            // than URIs.
            public TaskChainResult onResponse(Map kcaResponseMap, boolean successTopic) {
                final List topics = new ArrayList();
                // Keyed by the Topic instances themselves; the later lookup uses the same
                // instances, and the linked map keeps request order matching topic order.
                final Map topicGetProfileRequestMap = new LinkedHashMap();

                /**
                 * Return definition for profile requests. Defining profiles to be obtained and associating
                 * the respective topics with their profiles is sufficient to combine the two for our
                 * views (eventual result mapping will be to TopicRowStateContainers).
                 */
                for (final GetTopicRequest getTopicRequest : (List<GetTopicRequest>) topicRequests) {
                    final Topic topic = (Topic) ((KcaResponse) kcaResponseMap.get(getTopicRequest)).getGrokResource();
                    if (topic != null) {
                        topics.add(topic);
                        // Topics without an author get no profile request.
                        if (topic.getAuthorUri() != null) {
                            topicGetProfileRequestMap.put(topic, new GetProfileRequest(topic.getAuthorUri()));
                        }
                    }
                }
                BatchTask batchProfileTask = new BatchTask(topicGetProfileRequestMap.values()) {
                    public TaskChainResult onResponse(Map kcaResponseMap, boolean successProfiles) {
                        final List topicRows = new ArrayList();
                        // Walking the topics list, not the map, lets authorless topics still
                        // produce a row. Example: three topics, one without an author, give two
                        // profile requests and three rows.
                        for (final Topic topic : (List<Topic>) topics) {
                            if (topic.getAuthorUri() != null) {
                                final Profile profile = (Profile) 
                                    ((KcaResponse) kcaResponseMap.get(topicGetProfileRequestMap.get(topic))).getGrokResource();
                                topicRows.add(new TopicRowStateContainer(topic, profile));
                            } else {
                                topicRows.add(new TopicRowStateContainer(topic, null));
                            }
                        }
                        // The page token comes from the original list response.
                        onTopicsLoaded(groupTopicList.getNextPageToken(), topicRows);
                        return null;
                    }
                };
                return new TaskChainResult(batchProfileTask);
            }
        };

        return new TaskChainResult(batchTopicTask);
    }

    /**
     * Receives one row per fetched topic, in list order.
     */
    protected abstract void onTopicsLoaded(String nextPageToken, List topicStateContianerList);
}
