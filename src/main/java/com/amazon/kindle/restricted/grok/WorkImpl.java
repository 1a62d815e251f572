/*
 * Parses a work's URI and the year, month and day it was first published. Each date part is kept
 * as a Long that can be null.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Work;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * A work: when it was first published.
 */
public class WorkImpl extends AbstractGrokResource implements Work {

    private Long mOriginalPublicationYear;
    private Long mOriginalPublicationMonth;
    private Long mOriginalPublicationDay;

    public WorkImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public WorkImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mURI = (String) o.get("work_uri");
        // The cast is to Long because json-simple returns JSON integers as Long. A missing part
        // stays null, so a year can be known without a month or day.
        mOriginalPublicationYear = (Long) o.get("original_publication_year");
        mOriginalPublicationMonth = (Long) o.get("original_publication_month");
        mOriginalPublicationDay = (Long) o.get("original_publication_day");
    }

    public Long getOriginalPublicationYear() {
        return mOriginalPublicationYear;
    }

    public Long getOriginalPublicationMonth() {
        return mOriginalPublicationMonth;
    }

    public Long getOriginalPublicationDay() {
        return mOriginalPublicationDay;
    }
}
