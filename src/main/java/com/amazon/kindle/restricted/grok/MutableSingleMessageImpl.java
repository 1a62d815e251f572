/*
 * Holds a message created on the device in final fields that the constructor sets once. parseJSON
 * does nothing, so these four values never come from JSON and cannot change after construction.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.SingleMessage;

import java.util.Date;

/**
 * A message built on the device, shown in a thread until the thread is loaded again.
 */
public class MutableSingleMessageImpl extends AbstractGrokResource implements SingleMessage {

    private final LString mBody;
    private final String mSenderUri;
    private final Date mCreatedAt;
    private final ReadStatus mReadStatus;

    /**
     * Nothing is checked here; null arguments are stored as they are, and uri becomes the resource
     * URI.
     */
    public MutableSingleMessageImpl(LString body, String senderUri, String uri, Date createdAt, ReadStatus readStatus) {
        mBody = body;
        mSenderUri = senderUri;
        mURI = uri;
        mCreatedAt = createdAt;
        mReadStatus = readStatus;
    }

    @Override
    protected void parseJSON() {
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public LString getBody() {
        return mBody;
    }

    public String getSenderUri() {
        return mSenderUri;
    }

    public ReadStatus getReadStatus() {
        return mReadStatus;
    }
}
