package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.TopicPost;

/**
 * Shared (visible) state for a single topic post row.
 *
 * <p>This object wraps up all of the state required to draw a topic
 * post row.  A TopicPostRowStateContainer is immutable and can only be
 * instantiated through a public constructor.
 */
public class TopicPostRowStateContainer extends HtmlImageSupportingTextContainer {

    private final TopicPost topicPost;
    private final Profile postAuthor;

    public TopicPostRowStateContainer(TopicPost post, Profile postAuthor) {
        // The post is dereferenced before anything is stored, so a null post fails here. The
        // author is not checked and may be null.
        super(post.getBody());
        this.topicPost = post;
        this.postAuthor = postAuthor;
    }

    public Profile getPostAuthor() {
        return postAuthor;
    }

    public TopicPost getTopicPost() {
        return topicPost;
    }
}
