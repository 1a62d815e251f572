package com.amazon.weblab.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

/**
 * Decorator that removes badly named weblabs before the base client sees them. Only names that
 * pass validation reach WeblabClientBase.
 */
final class WeblabClientWithNameValidation implements IMobileWeblabClient {
    private ConcurrentHashMap mInvalidWeblabsAndTheirLock;
    private final MobileWeblabClientAttributes mInitialAttributes;
    private final boolean mIsDebuggable;
    protected final IMobileWeblabClient mClient;
    /**
     * The name must be one or more groups of uppercase letters or digits each ending in an
     * underscore, then a number. For example, DHW_FIRE_1 matches, while dhw_fire_1 and DHW_FIRE do
     * not.
     */
    private static final Pattern WEBLAB_NAME_PATTERN = Pattern.compile("^([A-Z0-9]+_)+[0-9]+$");

    /**
     * Creates a client that drops weblabs with invalid names and hands the remaining ones to a
     * {@link WeblabClientBase}.
     * 
     * @param initialAttributes The configuration for the client during creation. A copy filtered to the
     *            valid weblabs is given to the underlying client.
     */
    WeblabClientWithNameValidation(MobileWeblabClientAttributes initialAttributes,
                                   IMobileWeblabRuntimeConfiguration weblabConfiguration,
                                   String sessionId,
                                   String marketplaceId,
                                   String directedId,
                                   Context context) {
        // Created before the argument checks because the filtering below writes into it.
        mInvalidWeblabsAndTheirLock = new ConcurrentHashMap();
        if (initialAttributes == null) {
            throw new IllegalArgumentException("Client attributes is null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        mInitialAttributes = initialAttributes;
        // The debuggable flag changes how invalid names are handled, so it must be read before
        // filtering.
        mIsDebuggable =
            (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        Map<String, String> validWeblabs = filterInvalidFormatWeblabsAndAddInInvalidList();
        MobileWeblabClientAttributes filteredAttributes =
            createFilteredAttributes(validWeblabs, initialAttributes);
        mClient =
            new WeblabClientBase(filteredAttributes, weblabConfiguration, sessionId, marketplaceId,
                directedId, context);
    }

    @Override
    public void setDirectedId(String directedId) {
        mClient.setDirectedId(directedId);
    }

    @Override
    public Future updateAsync() {
        return mClient.updateAsync();
    }

    /**
     * Create a new filtered MobileWeblabClientAttributes. Only the Weblabs field is modified in this case
     * as it has been filtered of all the invalid Weblab names.
     * 
     * @param validWeblabs The filtered map of valid weblabs
     * @param initialAttributes the original client attributes of which all values are being copied
     * @return {@link MobileWeblabClientAttributes} with a filtered set.
     */
    private MobileWeblabClientAttributes
        createFilteredAttributes(Map<String, String> validWeblabs,
                                 MobileWeblabClientAttributes initialAttributes) {
        return new MobileWeblabClientAttributes(initialAttributes.getIdentifier(),
            initialAttributes.getApplicationName(),
            initialAttributes.getApplicationVersion(),
            initialAttributes.getOSName(),
            initialAttributes.getOSVersion(),
            initialAttributes.getClientAttributes(),
            initialAttributes.getDomain(),
            validWeblabs);
    }

    /**
     * Filters out invalid weblab names
     * 
     * @return A weblab set that matches the check
     * @see {@link WeblabClientWithNameValidation#isWeblabNameValid(String)} for the algorithm to check if
     *      the weblab is valid or not.
     */
    private Map<String, String> filterInvalidFormatWeblabsAndAddInInvalidList() {
        Map<String, String> validWeblabs = new HashMap<String, String>();
        for (Map.Entry<String, String> weblabAndTreatment : mInitialAttributes.getWeblabs().entrySet()) {
            if (isWeblabNameValidAndSetupInvalidWeblabIfNecessary(weblabAndTreatment.getKey()))
                validWeblabs.put(weblabAndTreatment.getKey(), weblabAndTreatment.getValue());
        }
        return validWeblabs;
    }

    /**
     * 1.) validates weblab name 2.) Adds it to the invalid weblabs list
     * 
     * @param weblabName the name to check against and add to the invalid list
     * @return true if the weblab is valid
     * @see WeblabClientWithNameValidation#isWeblabNameValid(String)
     */
    private boolean isWeblabNameValidAndSetupInvalidWeblabIfNecessary(final String weblabName) {
        boolean isValidWeblab = isWeblabNameValid(weblabName);
        // Only the name is recorded; the value is an empty placeholder. putIfAbsent keeps the
        // first entry when a name repeats.
        if (!isValidWeblab) mInvalidWeblabsAndTheirLock.putIfAbsent(weblabName, "");
        return isValidWeblab;
    }

    /**
     * Checks to see the following:1.) Weblab length is <= 100 2.) Weblab has to be an alphanumeric
     * characters and like :CAPITAL_CAPITAL_NUMBER i.e . DHW_FIRE_1.
     * 
     * @param weblabName the weblab name provided in the list of Weblabs during initiation
     * @return true is the weblab name provided is valid
     */
    private boolean isWeblabNameValid(final String weblabName) {
        boolean isFormatValid = false;
        // A name longer than 100 characters fails even if it matches the pattern. A null name
        // would throw a NullPointerException here.
        if (weblabName.length() <= 100 && WEBLAB_NAME_PATTERN.matcher(weblabName).matches())
            isFormatValid = true;
        // Debuggable builds fail fast on the first bad name, which aborts the constructor. Release
        // builds drop the name silently.
        if (!isFormatValid && isDebuggable())
            throw new IllegalArgumentException(weblabName + " is not valid");
        return isFormatValid;
    }

    /**
     * @return true if the application is debuggable.
     */
    private boolean isDebuggable() {
        return mIsDebuggable;
    }
}
