package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.restricted.grok.ReadStatus;

import java.util.Date;
import java.util.List;

/**
 * Represents a thread of messages that is part of a whispersync thread.
 */
public interface SingleThread extends GrokCollection {
    
    /**
     * Returns the URI for this thread.
     * @return The URI for this thread.
     */
    public String getThreadUri();
	
    /**
     * Returns the subject for this thread.
     * @return The subject for this thread, or null if unavailable.
     */
	public LString getSubject();
	
	/**
	 * List of participants for this thread.
	 * @return The participants for this thread, or an empty list if unavailable.
	 * @see Participant 
	 */
	public List getParticipants();
	
	/**
	 * Number of threads in this collection.
	 */
	public int getSize();
	
	/**
	 * The total number of threads available for this collection.
	 */
	public int getTotalCount();
	
	/**
	 * Returns the creation date of the last message in this thread.
	 * @return The creation date of the last message in this thread.
	 */
	public Date getLastMessageCreatedAt();
    
    /**
     * A list of URIs for the messages in this thread.
     * @return A list of URIs for the messages in this thread, or an empty list if unavailable.
     */
    public List getMessageUris();
	
	/**
	 * The read status of this thread.
	 */
	public ReadStatus getReadStatus();

}
