package com.amazon.kindle.restricted.grok

import com.amazon.kindle.grok.GrokResourceException
import com.amazon.kindle.grok.YearInBooks
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse
import java.sql.ResultSet
import org.json.simple.JSONObject
import org.json.simple.JSONValue

/**
 * Implementation of [YearInBooks]
 * The year in books data is stored as a JSON blob so all fields need to be parsed explicitly.
 */
class YearInBooksImpl: AbstractGrokResource, YearInBooks {

    /**
     * Constructs a [YearInBooksImpl] from a [GrokServiceRequest]
     * @param request [GrokServiceRequest] The request that was sent to the Grok service
     * @param response [GrokServiceResponse] The response object from the Grok service
     */
    constructor(request: GrokServiceRequest, response: GrokServiceResponse): super(request, response) {
        // Both constructors parse at once, so a bad payload fails construction rather than a later
        // getter call.
        parseJSON()
    }

    /**
     * Constructs a [YearInBooksImpl] from a [ResultSet]
     * @param resultSet The database result set
     */
    constructor(resultSet: ResultSet): super(resultSet) {
        parseJSON()
    }

    /**
     * Stays -1 only if parsing never ran; after a successful parse it holds the payload's
     * display_year.
     */
    override fun getDisplayYear(): Long {
        return _displayYear
    }

    /**
     * @throws GrokResourceException when the JSON string is not parseable
     */
    override fun parseJSON() {
        // Anything that does not parse to a JSON object, including an array or null, is reported
        // as a GrokResourceException.
        var jsonObject = JSONValue.parse(mJSON) as? JSONObject
                ?: throw GrokResourceException("null JSON", 1)
        // Throws ClassCastException if display_year is not a JSON integer, and
        // NullPointerException if the key is missing.
        _displayYear = jsonObject["display_year"] as Long;
    }

    /** Display year for the Year In Books content card */
    private var _displayYear = -1L

}
