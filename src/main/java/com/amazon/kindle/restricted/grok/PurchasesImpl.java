/*
 * Reuses its parent's library parsing and, for a GetPurchasesRequest, names the page as a
 * purchases collection. The owner comes from the request's profile type and id. The page token
 * comes from its start-after value, and the type from the purchases type with no parameters.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetPurchasesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

/**
 * The books a profile bought, read as a library page ("books" entries) owned by that profile.
 */
public class PurchasesImpl extends MutableLibraryImpl {

    public PurchasesImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public PurchasesImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        // The parent parse runs first, so these three values replace the ones it set; other
        // request types keep the parent's values.
        super.parse(request, response);
        if (request instanceof GetPurchasesRequest) {
            GetPurchasesRequest req = (GetPurchasesRequest) request;
            mOwnerURI = GrokResourceUtils.getProfileURI(req.getProfileType(), req.getProfileId());
            mToken = req.getStartAfter();
            mType = GrokResourceUtils.getCollectionType(GrokResourceUtils.PURCHASES_TYPE, GrokResourceUtils.NO_PARAMS);
        }
    }
}
