/*
 * Adds a single localised text to AbstractGrokResource. Its constructors only forward to the
 * parent, which calls parseJSON, so mText has to be set in a subclass's parseJSON.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokTextResource;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

/**
 * Base of the resources that carry one localised text.
 */
public abstract class AbstractGrokTextResource extends AbstractGrokResource implements GrokTextResource {

    /**
     * Stays null unless a subclass's parseJSON sets it; getText returns it unchanged.
     */
    protected LString mText;

    protected AbstractGrokTextResource() {
    }

    protected AbstractGrokTextResource(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    protected AbstractGrokTextResource(ResultSet resultSet) throws GrokResourceException {
        super(resultSet);
    }

    public LString getText() {
        return mText;
    }
}
