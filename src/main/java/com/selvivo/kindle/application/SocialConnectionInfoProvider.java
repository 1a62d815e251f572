/*
 * Declares a contract for reading the connection state and user ids of two social accounts, plus a
 * settable customer URI and a cache-based profile-link fetch.
 */
package com.selvivo.kindle.application;

import com.amazon.kindle.grok.CustomerUri;

public interface SocialConnectionInfoProvider {
    boolean isAmazonConnected();

    boolean isGoodreadsConnected();

    CustomerUri getCustomerUri();

    void setCustomerUri(CustomerUri customerUri);

    String getAmazonUserId();

    String getGoodreadsUserId();

    void fetchProfileLinkFromCache();
}
