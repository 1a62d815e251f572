package com.amazon.kindle.grok;

/**
 * Represents the collection of TopicPosts as a collection.
 *
 */
public interface TopicPostList extends GrokCollection {
	
	/**
     * Number of posts returned.
     *
     * @return The number of entries
     */
	public int getSize();
	
	/**
     * The total number of posts.
     *
     * @return The total number of entries;
     */
	public int getTotalCount();

}
