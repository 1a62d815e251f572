package com.selvivo.kindle.utils;

import com.amazon.kindle.restricted.webservices.grok.GetProfileLinkRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;

/**
 * ProfileUtils provides a home for any resources that can be used for standardization of any profile related steps.
 */
public abstract class ProfileUtils {
    /**
     * Determines if registration can be handled in-app.
     */
    public static boolean handleInAppRegistration() {
        // Always false, so registration is never handled in-app.
        return false;
    }

    /**
     * Creates a request for account data.
     */
    public static GrokServiceRequest getAccountLookupRequest() {
        // A new request on each call; account lookup uses the profile-link request.
        return new GetProfileLinkRequest();
    }
}
