/*
 * Holds one page of reading sessions plus the collection size the service reports. It can be built
 * from a service request and response or from a ResultSet passed to the base class. In either case
 * parseJSON reads the stored resource string, or the raw JSON when that string is null or empty,
 * takes the next-page token and collection_size, and wraps each page element in order as a
 * ReadingSessionImpl.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.ReadingSessions;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ReadingSessionsImpl extends AbstractGrokCollection implements ReadingSessions {

    private List readingSessions;

    /**
     * The collection_size reported by the server, kept apart from readingSessions.size(), which
     * counts only this page's entries.
     */
    private int collectionSize;

    public ReadingSessionsImpl(ResultSet resultSet) throws GrokResourceException {
        super(resultSet);
    }

    public ReadingSessionsImpl(GrokServiceRequest request, GrokServiceResponse response)
            throws GrokResourceException {
        super(request, response);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // Here an empty resource string also falls back to mJSON, not just a null one.
        if (this.mResources == null || this.mResources.isEmpty()) {
            if (mJSON != null) {
                this.mResources = mJSON;
            } else {
                throw new GrokResourceException("null JSON", 1);
            }
        }

        JSONObject json = (JSONObject) JSONValue.parse(this.mResources);

        this.mNextPageToken = (String) json.get("next_page_token");

        // collection_size must be present, since a missing key makes number null and intValue then
        // throws; Number covers the Long values that json-simple produces for integers.
        Number number = (Number) json.get("collection_size");
        this.collectionSize = number.intValue();

        // A new list on each parse means that parsing again replaces the sessions rather than
        // adding to them.
        this.readingSessions = new ArrayList();

        JSONArray readingSessions = (JSONArray) json.get("page");
        Iterator iterator = readingSessions.iterator();
        while (iterator.hasNext()) {
            ReadingSessionImpl reading = new ReadingSessionImpl((JSONObject) iterator.next());
            this.readingSessions.add(reading);
        }
    }

    @Override
    public int getCollectionSize() {
        return this.collectionSize;
    }

    @Override
    public List getReadingSessions() {
        // Returns the internal list directly, and it is null before parseJSON runs.
        return this.readingSessions;
    }

}
