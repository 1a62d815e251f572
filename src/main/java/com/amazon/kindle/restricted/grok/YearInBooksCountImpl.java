/*
 * Parses how many books a profile read in the year from the "number_of_books" value of a response
 * or a stored row.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.YearInBooksCount;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

/**
 * How many books a profile read in the year.
 */
public class YearInBooksCountImpl extends AbstractGrokResource implements YearInBooksCount {

    private int mNumberOfBooks;

    public YearInBooksCountImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public YearInBooksCountImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // The value is read through toLong and narrowed to int with a cast.
        mNumberOfBooks = (int) toLong(parseObject().get("number_of_books"));
    }

    public int getNumberOfBooks() {
        return mNumberOfBooks;
    }
}
