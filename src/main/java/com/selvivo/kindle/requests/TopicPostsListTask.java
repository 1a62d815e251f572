/*
 * Loads one page of a topic's posts in three chained steps: the post list request, then a batch
 * fetching each listed post, then a batch fetching the profile of each post's author. The second
 * and third steps are anonymous BatchTask subclasses returned through TaskChainResult. Each step
 * reads state captured from the one before it, such as the request list and the post-to-profile
 * map. When the profiles arrive, every non-null post is paired with its profile, which may be
 * null, and passed with the next page token to the subclass's onPostsLoaded.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.TopicPost;
import com.amazon.kindle.restricted.grok.TopicPostListImpl;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicPostListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicPostRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.statecontainers.TopicPostRowStateContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TopicPostsListTask extends SingleTask {

    /**
     * Kept from the list request so that each per-post request can be built for the same topic.
     */
    private final String topicId;

    public TopicPostsListTask(GetTopicPostListRequest request) {
        super(request);
        topicId = request.getTopicId();
    }

    @Override
    public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
        final TopicPostListImpl topicPostsUris = (TopicPostListImpl) response.getGrokResource();

        final List<GetTopicPostRequest> topicPostRequests = new ArrayList<>();
        // Each URI yields one post request keyed by the ID parsed from it, so an empty list gives
        // an empty batch.
        for (String topicPostUri : topicPostsUris.getTopicPostList()) {
            topicPostRequests.add(new GetTopicPostRequest(topicId,
                                                          GrokResourceUtils.parseIdFromURI(topicPostUri)));
        }

        return new BaseTask.TaskChainResult(new BatchTask(topicPostRequests) {

            @Override
            public BaseTask.TaskChainResult onResponse(Map outcomeMap, boolean overallSuccess) {

                // LinkedHashMap keeps posts in the order of the original URI list. A null value
                // marks a post with no author URI, so that post still gets a row.
                final Map<TopicPost, GetProfileRequest> postGetProfileRequestMap = new LinkedHashMap<>();
                final List<GetProfileRequest> profileRequests = new ArrayList<>();

                // Iterating the request list rather than the outcome map keeps the posts in their
                // listed order.
                for (GetTopicPostRequest request : topicPostRequests) {
                    TopicPost post = (TopicPost) ((KcaResponse) outcomeMap.get(request)).getGrokResource();
                    // Posts whose response carries no resource are dropped from the page.
                    if (post == null) {
                        continue;
                    }
                    if (post.getAuthorUri() != null) {
                        GetProfileRequest profileRequest = new GetProfileRequest(post.getAuthorUri());
                        postGetProfileRequestMap.put(post, profileRequest);
                        profileRequests.add(profileRequest);
                    } else {
                        postGetProfileRequestMap.put(post, null);
                    }
                }

                // Inside this batch, outcomeMap shadows the outer one and holds the profile
                // responses, keyed by the GetProfileRequest objects stored in the map above.
                return new BaseTask.TaskChainResult(new BatchTask(profileRequests) {
                    @Override
                    public BaseTask.TaskChainResult onResponse(Map outcomeMap, boolean overallSuccess) {
                        List<TopicPostRowStateContainer> posts = new ArrayList<>();
                        for (Map.Entry<TopicPost, GetProfileRequest> postRequestEntry : postGetProfileRequestMap.entrySet()) {
                            Profile profile = null;
                            if (postRequestEntry.getValue() != null) {
                                profile = (Profile) ((KcaResponse) outcomeMap.get(postRequestEntry.getValue()))
                                        .getGrokResource();
                            }
                            posts.add(new TopicPostRowStateContainer(postRequestEntry.getKey(), profile));
                        }
                        // Passes the page token from the first list response, captured in
                        // topicPostsUris, together with the rows built here.
                        TopicPostsListTask.this.onPostsLoaded(topicPostsUris.getNextPageToken(), posts);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * @param posts a list of {@link TopicPostRowStateContainer} items
     */
    protected abstract void onPostsLoaded(String nextPage, List<TopicPostRowStateContainer> posts);
}
