/*
 * Builds an assignments API request on top of ServiceRequest by overriding three of its hooks. It
 * appends the "assignments/v2" path after the base's URL parameters, adds a JSON content-type
 * header to the base headers, and turns the requested weblabs into a JSON body.
 */
package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AssignmentsServiceRequest extends the ServiceRequest to fulfill the detail
 * requirements of a Assignment API call
 */
class AssignmentsServiceRequest extends ServiceRequest {

    private Collection mWeblabs;

    AssignmentsServiceRequest(IMobileWeblabClientAttributes attributes,
                              SessionInfo sessionInfo,
                              CustomerInfo customerInfo,
                              Collection weblabs) {
        super(attributes, sessionInfo, customerInfo);
        // Checked after super, so base validation runs first. A null or empty collection is
        // rejected here, which means constructPayload never sends an empty list.
        if (weblabs == null || weblabs.isEmpty()) {
            throw new IllegalArgumentException("Weblabs can't be null or empty.");
        }
        this.mWeblabs = weblabs;
    }

    @Override
    void appendParamToUrl(Uri.Builder builder) {
        // The base runs first so the assignments segment lands after whatever it appends.
        super.appendParamToUrl(builder);
        builder.appendEncodedPath("assignments/v2");
    }

    @Override
    Map getHttpHeaders() {
        Map headers = super.getHttpHeaders();
        // Adds the header to the map the base returns and hands that same map back.
        headers.put("content-type", "application/json");
        return headers;
    }

    @Override
    String constructPayload() throws MobileWeblabException {
        String payload = null;
        JSONArray weblabList = null;
        try {
            // Each element becomes an array entry. For example, the strings "W1" and "W2" give the
            // payload {"Weblabs":["W1","W2"]}.
            weblabList = new JSONArray(mWeblabs);
            JSONObject value = new JSONObject();
            value.put("Weblabs", weblabList);
            payload = value.toString();
        } catch (JSONException e) {
            // JSON build failures surface as MobileWeblabException with the JSONException kept as
            // the cause.
            throw new MobileWeblabException("Cannot generate JSON object.", e);
        }
        return payload;
    }
}
