package com.amazon.kindle.grok;

/**
 * The folder or the highest level that contains topics and subfolders.
 */
public interface TopicFolder extends GrokResource {
    
    /**
     * Returns the name of the folder
     * @return the name of the folder
     */
    public String getName();
    
    /**
     * Returns the URI of the folder
     * @return the URI of the folder
     */
    public String getTopicURI();
    
    /**
     * Returns the total number of comments for the topic folder, if computed, 0 otherwise.
     * @return the total number of comments for the topic folder
     */
    public long getTotalCommentCount();
    
    /**
     * Returns the total number of top level topics, if computed, 0 otherwise.
     * @return the total number of top level topics 
     */
    public long getTopicsCount();
    
}
