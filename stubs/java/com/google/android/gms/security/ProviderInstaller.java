// Stand-in for Play services' security provider installer (replaces the served class, which loads
// the provider from the Play services package, absent here): there is no newer provider to
// install, so the platform's own security provider stays in place.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    public static void installIfNeeded(Context context) {
    }
}
