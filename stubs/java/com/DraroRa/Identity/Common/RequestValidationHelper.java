// Stand-in for the identity library's request checks, which no registry serves: only the one the
// configuration store uses.
package com.DraroRa.Identity.Common;

public final class RequestValidationHelper {
    private RequestValidationHelper() {}

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
