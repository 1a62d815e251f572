/*
 * Builds the list of series placements of a work, from either a service response or a stored row.
 * parseJSON passes the "series_placements" key and its "series_uri" field to the inherited
 * parseURIs. It then reads the raw array back from the object that call returns, and wraps each
 * entry in a SeriesPlacement view.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.SeriesPlacement;
import com.amazon.kindle.grok.SeriesPlacements;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The series a work belongs to, with its place in each ("series_placements" entries).
 */
public class SeriesPlacementsImpl extends AbstractGrokCollection implements SeriesPlacements {

    /**
     * Set only by parseJSON, so it stays null until parsing runs; it is an empty list when the
     * response has no "series_placements" array.
     */
    private List mSeriesPlacements;

    public SeriesPlacementsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public SeriesPlacementsImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONArray placements = (JSONArray) parseURIs("series_placements", "series_uri").get("series_placements");
        mSeriesPlacements = new ArrayList();
        // The null check sits in the loop condition, so a missing array gives an empty list
        // instead of an exception.
        for (int i = 0; placements != null && i < placements.size(); i++) {
            final JSONObject placement = (JSONObject) placements.get(i);
            // Each anonymous placement keeps its own JSON entry and reads series_id and placement
            // on every call, so a missing key returns null.
            mSeriesPlacements.add(new SeriesPlacement() {
                public String getSeriesId() {
                    return (String) placement.get("series_id");
                }

                public String getPlacement() {
                    return (String) placement.get("placement");
                }
            });
        }
    }

    public List getSeriesPlacements() {
        return mSeriesPlacements;
    }
}
