package com.amazon.kindle.grok;

import java.util.Date;

/**
 * An element in the topic post list
 */
public interface TopicPost extends GrokResource {
	
	/**
	 * Returns the body of the post
	 * 
	 * @return body of the post
	 */
	public String getBody();
	
	/**
	 * Returns the author URI for the post, or null if unknown
	 * 
	 * @return author URI for the post
	 */
	public String getAuthorUri();
	
	/**
	 * Returns the datetime representing when the post was created
	 * 
	 * @return Datetime representing the timestamp of the post
	 */
	public Date getCreatedAtTime();

}
