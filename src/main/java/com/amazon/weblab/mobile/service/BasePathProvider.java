/*
 * Resolves the service base path for a marketplace id and an endpoint. After the id and endpoint
 * are checked, a non-null value from sServiceUrl is used as is. Otherwise Marketplaces gives the
 * region string, BasePath.valueOf picks the constant, and the endpoint selects its prod, gamma or
 * beta path. getRegion exposes the same lookup but returns "xx" for ids not in the table.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

public class BasePathProvider {
    /** The app's service URL plus base path (e.g. "http://host:port/mwl"), read on each call; null for the fixed paths. */
    public static java.util.function.Supplier<String> sServiceUrl;

    // Maps obfuscated marketplace ids to their regions.
    private Marketplaces mMarketplaces = new Marketplaces();

    // Service base paths per region and endpoint.
    private enum BasePath {
        NA("prod-na.example/mwl", "gamma-na.example/mwl", "beta-dev.example/mwl"),
        EU("prod-eu.example/mwl", "gamma-eu.example/mwl", "beta-dev.example/mwl"),
        FE("prod-fe.example/mwl", "gamma-fe.example/mwl", "beta-dev.example/mwl"),
        CN("prod-cn.example/mwl", "gamma-cn.example/mwl", "beta-dev.example/mwl");
        
        private String mExternalProdBasePath;
        private String mExternalGammaBasePath;
        private String mInternalBetaBasePath;
        
        private BasePath(String externalProdBasePath, String externalGammaBasePath, String internalBetaBasePath) {
            this.mExternalProdBasePath = externalProdBasePath;
            this.mExternalGammaBasePath = externalGammaBasePath;
            this.mInternalBetaBasePath = internalBetaBasePath;
        }
        
        /**
         * PROD, GAMMA and BETA are handled; any other constant throws IllegalArgumentException. A
         * null endpoint would fail in the switch itself, which is why the package-level overload
         * rejects null first.
         */
        private String getBasePath(MobileWeblabServiceEndpoint endpointType) {
            switch (endpointType) {
                case PROD:
                    return mExternalProdBasePath;
                case GAMMA:
                    return mExternalGammaBasePath;
                case BETA:
                    return mInternalBetaBasePath;
                default:
                    throw new IllegalArgumentException(
                            String.format("%s is not a supported endpoint.", endpointType.name()));
            }            
        }
    }

    private BasePath getBasePath(String obfuscatedMarketplaceId) {
        String marketplace = mMarketplaces.getRegion(obfuscatedMarketplaceId);

        // An unknown id is an error here, unlike in getRegion.
        if (null == marketplace) {
            throw new IllegalStateException("obfuscatedMarketplaceId is not supported.");
        }

        // The region string must equal a constant name exactly; for example, "FE" gives
        // BasePath.FE.
        return BasePath.valueOf(marketplace);
    }

    String getBasePath(String obfuscatedMarketplaceId, MobileWeblabServiceEndpoint endpointType) {
        if (obfuscatedMarketplaceId == null || obfuscatedMarketplaceId.isEmpty()) {
            throw new IllegalArgumentException("obfuscatedMarketplaceId cannot be null.");
        }
        if (endpointType == null) {
            throw new IllegalArgumentException("endpointType cannot be null.");
        }
        // The supplier is read on every call, so a changed value applies to the next lookup. A
        // non-null result wins for any id and endpoint, but the id must still pass the checks
        // above. When the supplier is unset or returns null, an id missing from Marketplaces
        // throws.
        String url = sServiceUrl == null ? null : sServiceUrl.get();
        return url != null ? url : getBasePath(obfuscatedMarketplaceId).getBasePath(endpointType);
    }

    public String getRegion(String obfuscatedMarketplaceId) {
        String region = mMarketplaces.getRegion(obfuscatedMarketplaceId);
        // Null, empty or unknown ids are not errors here; they all yield "xx".
        if (null == region) {
            region = "xx"; // xx - others
        }
        return region;
    }
}
