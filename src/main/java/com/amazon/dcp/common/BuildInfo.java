/*
 * Compares the version built into this code with the versionCode of the installed com.amazon.dcp
 * package, and logs a warning when the installed package is newer. getDcpVersion reads the
 * installed version only when both packages' signatures match, and otherwise returns
 * DCP_NOT_FOUND. checkForStaleVersion calls it and compares the result with getVersion.
 */
package com.amazon.dcp.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class BuildInfo
{
    public static final String DCP_PACKAGE_NAME = "com.amazon.dcp";
    /**
     * Sentinel returned by getDcpVersion when the package is missing or signed differently;
     * checkForStaleVersion skips the comparison when it sees it.
     */
    public static final int DCP_NOT_FOUND = -1;
    private static final String TAG;
    private static final int JAR_BUILD_VERSION = Integer.parseInt("1301610", 10);
    
    static {
        TAG = BuildInfo.class.getName();
    }
    
    private BuildInfo() {
    }
    
    public static void checkForStaleVersion(final Context context) {
        final int dcpVersion = getDcpVersion(context);
        // Example: built 1301610 and installed 1301700 logs a warning, while an installed version
        // equal to or lower than the built one logs nothing.
        if (dcpVersion != DCP_NOT_FOUND && getVersion() < dcpVersion) {
            final String packageName = context.getPackageName();
            Log.w(BuildInfo.TAG, String.format("The current package (%s) was built with a stale version of DCP (%d) the current version is %d", packageName, getVersion(), dcpVersion));
        }
    }
    
    public static int getVersion() {
        return JAR_BUILD_VERSION;
    }
    
    public static int getDcpVersion(final Context context) {
        int versionCode = DCP_NOT_FOUND;
        // A result of 0 (PackageManager.SIGNATURE_MATCH) is the only value that reads the version;
        // any other result, including the one for an unknown package, returns -1.
        final int checkSignatures = context.getPackageManager().checkSignatures("com.amazon.dcp", context.getPackageName());
        // Only trust the DCP package version when it is signed like this package
        if (checkSignatures == 0) {
            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.amazon.dcp", 0);
                versionCode = packageInfo.versionCode;
            }
            catch (PackageManager.NameNotFoundException ex) {
                Log.v(BuildInfo.TAG, "DCP cannot be found because it is not installed");
            }
        }
        return versionCode;
    }
}
