package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Topic;

/**
 * Shared (visible) state for a single topic row.
 *
 * <p>This object wraps up all of the state required to draw a topic
 * row.  A TopicRowStateContainer is immutable and can only be
 * instantiated through a public constructor.
 */
public class TopicRowStateContainer {

    private final Topic topic;
    private final Profile topicStarter;

    /**
     * Neither argument is checked for null; the getters return exactly what was passed.
     */
    public TopicRowStateContainer(Topic topic, Profile topicStarter) {
        this.topic = topic;
        this.topicStarter = topicStarter;
    }

    public Topic getTopic() {
        return topic;
    }

    public Profile getTopicStarter() {
        return topicStarter;
    }
}
