/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

public class TokenKeys {
    /** The key of a package's access token. */
    public static String getAtzTokenKeyForPackage(String packageName) {
        return "com.amazon.dcp.sso.token.oauth.atz." + packageName;
    }
}
