package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.restricted.grok.ReadStatus;

import java.util.Date;

/**
 * Represents a single message that is part of a whispersync thread.
 */
public interface SingleMessage extends GrokResource {
	
	/**
	 * The message creation time
	 */
	public Date getCreatedAt();
	
	/**
	 * The body of this message.
	 */
    public LString getBody();
    
    /**
     * A URI for the message author
     */
    public String getSenderUri();
    
    /**
     * The read status of this message.
     */
    public ReadStatus getReadStatus();

}
