/*
 * Builds the option bundle handed to the identity library's auth portal, and uses it to produce a
 * forgot-password URL. getAuthPortalOptions checks the host first, then fills a single Bundle in
 * sequence: the portal domain, the list of allowed sign-in domains, and a nested bundle of request
 * parameters. getForgotPasswordLink calls it with the context's auth-portal display locale and
 * accountAddition false, so the association-handle and page-id parameters are always included
 * there.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Utility class to construct the auth portal options bundle.
 */
public abstract class AuthMAPUtils {

    /**
     * Returns null for any host other than exactly ".selvivo.com"; the forgot-password link then
     * gets null options.
     */
    public static Bundle getAuthPortalOptions(String host, Locale displayLocale, Boolean accountAddition) {
        // Comparing from the literal side means a null host simply returns null instead of
        // throwing.
        if (!".selvivo.com".equals(host)) {
            return null;
        }

        Bundle optionBundle = new Bundle();
        addDomain(optionBundle);
        addAdditionalSignInDomains(optionBundle);

        addRequestParameters(optionBundle, displayLocale, accountAddition);

        return optionBundle;
    }

    public static String getForgotPasswordLink(String hostName, MAPAccountManager mapAccountManager, Context context) {
        Bundle optionsBundle = getAuthPortalOptions(hostName, LocaleUtils.getAuthPortalDisplayLocale(context), false);
        return mapAccountManager.generateForgotPasswordUrl(optionsBundle);
    }

    private static Bundle addAdditionalSignInDomains(Bundle optionBundle) {
        ArrayList<String> signInDomainList = new ArrayList<String>();
        signInDomainList.add("selvivo.com");
        signInDomainList.add("amazon.com");
        optionBundle.putStringArrayList("signin_domains", signInDomainList);
        return optionBundle;
    }

    private static Bundle addDomain(Bundle optionBundle) {
        optionBundle.putString("com.amazon.identity.ap.domain", ".selvivo.com");
        return optionBundle;
    }

    private static Bundle addRequestParameters(Bundle optionBundle, Locale locale, Boolean accountAddition) {
        Bundle requestParameters = new Bundle();
        // Unboxes accountAddition, so a null Boolean throws NullPointerException; true leaves out
        // the two identity parameters and sends only the language.
        if (!accountAddition) {
            requestParameters.putString("openid.assoc_handle", "amzn_goodreads_web_na");
            requestParameters.putString("pageId", "amzn_goodreads_web_na");
        }
        // Locale.toString yields forms such as en_US, with an underscore rather than a hyphen.
        requestParameters.putString("language", locale.toString());
        optionBundle.putBundle("com.amazon.identity.ap.request.parameters", requestParameters);
        return optionBundle;
    }
}
