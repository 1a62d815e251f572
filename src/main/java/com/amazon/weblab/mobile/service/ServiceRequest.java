/*
 * Base class for service requests. The constructor validates the client attributes and copies the
 * session, customer, application and OS values into fields. ServiceClient then calls
 * appendParamToUrl to build the query string, getHttpHeaders on each attempt, and the subclass's
 * constructPayload for an optional body. Application package and label lookups go through the
 * shared application context and fall back rather than fail.
 */
package com.amazon.weblab.mobile.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles packaging the inputs given to the Weblab client and creating the final payload for the request
 * It puts them both as http params or http body params based on the type of the call.
 */

abstract class ServiceRequest {

    private String mSessionId;
    private String mMarketplaceId;
    private String mDirectedId;
    private String mXClientId;
    private String mAppVersion;
    private String mOS;
    private String mOSVersion;
    private MobileWeblabDomain mDomainParameterValue;
    private Map mClientAttributes;
    String mClientIdentifier;

    /**
     * customerInfo is dereferenced without a check, so it must be non-null even though its
     * directed id may be null. Validation stops at the first failing attribute.
     */
    ServiceRequest(IMobileWeblabClientAttributes attributes, SessionInfo info, CustomerInfo customerInfo) {
        if (info == null) {
            throw new IllegalArgumentException("info can't be null.");
        } else if (attributes == null) {
            throw new IllegalArgumentException("attributes can't be null.");
        } else if (attributes.getApplicationName() == null || attributes.getApplicationName().isEmpty()) {
            throw new IllegalArgumentException("App name can't be null or empty.");
        } else if (attributes.getApplicationVersion() == null || attributes.getApplicationVersion().isEmpty()) {
            throw new IllegalArgumentException("App version can't be null or empty.");
        } else if (attributes.getOSName() == null) {
            throw new IllegalArgumentException("OS can't be null.");
        } else if (attributes.getOSVersion() == null || attributes.getOSVersion().isEmpty()) {
            throw new IllegalArgumentException("OS version can't be null or empty.");
        } else if (attributes.getClientAttributes() == null) {
            throw new IllegalArgumentException("client attributes can't be null");
        }

        // Session and marketplace ids are copied without validation.
        mSessionId = info.getSessionId();
        mMarketplaceId = info.getMarketplaceId();

        // getDirectedId is a nullable parameter
        mDirectedId = customerInfo.getDirectedId();

        mXClientId = attributes.getApplicationName();
        mAppVersion = attributes.getApplicationVersion();
        // The OS name is sent as its toString form.
        mOS = attributes.getOSName().toString();
        mOSVersion = attributes.getOSVersion();
        mClientAttributes = attributes.getClientAttributes();
        mClientIdentifier = attributes.getIdentifier();

        // getDomain is a nullable parameter
        mDomainParameterValue = attributes.getDomain();
    }

    /**
     * ServiceClient sends a request body only when this returns non-null.
     */
    abstract String constructPayload() throws MobileWeblabException;

    /**
     * A new map is built on every call, and ServiceClient applies it on each retry attempt.
     */
    Map getHttpHeaders() {
        Map headers = new HashMap();
        headers.put("accept", "application/json");
        headers.put("x-client-id", mXClientId);
        return headers;
    }

    /**
     * The fixed parameters come first and client attributes after them. appendQueryParameter
     * appends rather than replaces, so an attribute key equal to a fixed name appears twice in the
     * URL.
     */
    void appendParamToUrl(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("session-id", mSessionId);
        uriBuilder.appendQueryParameter("marketplace-id", mMarketplaceId);

        // append directedId if it is non-nil
        if (mDirectedId != null && !mDirectedId.isEmpty()) {
            uriBuilder.appendQueryParameter("directed-id", mDirectedId);
        }

        uriBuilder.appendQueryParameter("app-version", mAppVersion);
        uriBuilder.appendQueryParameter("os", mOS);
        uriBuilder.appendQueryParameter("os-version", mOSVersion);
        uriBuilder.appendQueryParameter("app-id", getPackageName());
        uriBuilder.appendQueryParameter("library-id",
                "1");

        String hostAppName;
        if ((hostAppName = getHostAppName()) != null) {
            uriBuilder.appendQueryParameter("host-app", hostAppName);
        }

        for (Iterator it = mClientAttributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys and values must be Strings; any other type throws a ClassCastException here.
            uriBuilder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }

        // Both a null domain and PROD omit the stage parameter.
        if (mDomainParameterValue != null && mDomainParameterValue != MobileWeblabDomain.PROD) {
            uriBuilder.appendQueryParameter("stage",
                    mDomainParameterValue.getDomainValue());
        }
    }

    private String getPackageName() {
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            String pkg = context.getPackageName();
            // A 60-character package name is cut to its first 50 characters plus "...", giving 53.
            if (pkg.length() > 50) {
                pkg = pkg.substring(0, 50) + "...";
            }
            return pkg;
        } catch (Exception e) {
            // Any exception while reading the package name yields this fixed marker, so building
            // the URL does not fail here.
            return "ANDROID_FAILED_PACKAGE_NAME";
        }
    }

    private String getHostAppName() {
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = context.getApplicationInfo();
            String appName = ai.loadLabel(pm).toString();
            // An empty label becomes null, which makes appendParamToUrl omit host-app.
            if (appName.equals("")) {
                appName = null;
            } else if (appName.length() > 50) {
                appName = appName.substring(0, 50) + "...";
            }
            return appName;
        } catch (Exception e) {
            // Any exception also yields null, so host-app is just left out.
            return null;
        }
    }
}
