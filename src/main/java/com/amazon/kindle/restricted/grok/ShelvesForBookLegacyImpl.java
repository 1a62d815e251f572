package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

/**
 * The shelves and tags one book is on, from the legacy site's XML.
 */
public class ShelvesForBookLegacyImpl extends ShelvesLegacyImpl {

    public ShelvesForBookLegacyImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public ShelvesForBookLegacyImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }
}
