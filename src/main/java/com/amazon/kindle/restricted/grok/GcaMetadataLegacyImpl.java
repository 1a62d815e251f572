/*
 * Takes the nav_label from the legacy gca_metadata data after ShelvesLegacyImpl.parseLegacyItems
 * has split it into maps.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GcaMetadataLegacy;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * The Choice Awards metadata of the legacy site's XML: the label of its navigation entry.
 */
public class GcaMetadataLegacyImpl extends AbstractGrokResource implements GcaMetadataLegacy {

    private String mNavLabel;

    public GcaMetadataLegacyImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public GcaMetadataLegacyImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        List items = ShelvesLegacyImpl.parseLegacyItems(mJSON, "gca_metadata");
        // Index 1 is the first item after the leading one, which BooksOnShelfLegacyImpl also sets
        // aside as the paging header. A list of fewer than two items, such as a list holding only
        // one, gives null.
        mNavLabel = items.size() < 2 ? null : (String) ((Map) items.get(1)).get("nav_label");
    }

    public String getNavLabel() {
        return mNavLabel;
    }
}
