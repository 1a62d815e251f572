/*
 * Turns the service's JSON response body into a map from weblab name to ServiceAssignment. parse
 * first records every "InvalidWeblabs" entry as a placeholder with no treatment or version and
 * mayTrigger false. It then adds each "Assignments" entry through unwrapAssignment. Any JSON
 * problem, including a missing top-level object or field, surfaces as an IOException.
 */
package com.amazon.weblab.mobile.service;

import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helps parse the service response data in JSON format
 * @see {@link ServiceResponse#getAssignments()}
 */
abstract class ServiceAssignmentJSONParser {

    /**
     * A missing or JSON-null AllocationVersion or Treatment stays null. Other values pass through
     * toString, so a number 3 becomes "3".
     */
    private static ServiceAssignment unwrapAssignment(String weblabName, JSONObject assignment) throws JSONException {
        String version = null;
        String treatment = null;

        if (assignment.has("AllocationVersion") && !assignment.isNull("AllocationVersion")) {
            version = assignment.get("AllocationVersion").toString();
        }

        if (assignment.has("Treatment") && !assignment.isNull("Treatment")) {
            treatment = assignment.get("Treatment").toString();
        }

        // MayTrigger is required; if it is absent, getBoolean throws a JSONException, which parse
        // turns into an IOException.
        boolean maytrigger = assignment.getBoolean("MayTrigger");

        return new ServiceAssignment(weblabName, treatment, version, maytrigger);
    }

    /*
     * @param serivceResponsePayload The string representing the response body in JSON format
     */
    static Map parse(String serivceResponsePayload, String assignmentVersion) throws IOException {
        // A null body yields an empty, unmodifiable map rather than an error.
        if (serivceResponsePayload == null) {
            return Collections.emptyMap();
        }

        try {
            Map assignments = new HashMap();
            JSONObject responeJSON = new JSONObject(serivceResponsePayload);
            // getJSONObject throws if the key is absent, so a body lacking InvalidWeblabs fails
            // the whole parse.
            JSONObject invalidWeblabs = responeJSON.getJSONObject("InvalidWeblabs");
            Iterator it = invalidWeblabs.keys();
            while (it.hasNext()) {
                String invalidWeblab = (String) it.next();
                String reason = invalidWeblabs.getString(invalidWeblab);
                // The placeholder's null treatment and version let the caller substitute locked or
                // default values later.
                assignments.put(invalidWeblab, new ServiceAssignment(invalidWeblab, null, null,
                        false));
                Log.e("MWAC", "[ERROR] Invalid weblab detected: " + invalidWeblab
                        + " - " + reason);
            }
            // This loop runs second, so a weblab listed both as invalid and assigned keeps the
            // real assignment, which overwrites the placeholder.
            JSONObject assignmentsJSON = responeJSON.getJSONObject("Assignments");
            it = assignmentsJSON.keys();
            while (it.hasNext()) {
                String weblabName = (String) it.next();
                JSONObject assignmentJSON = assignmentsJSON.getJSONObject(weblabName);
                assignments.put(weblabName, unwrapAssignment(weblabName, assignmentJSON));
            }

            return assignments;
        } catch (JSONException e) {
            // The JSONException is kept as the cause.
            throw new IOException("Error parsing JSON.", e);
        }
    }
}
