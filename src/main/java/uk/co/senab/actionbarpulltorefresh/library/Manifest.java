/*
 * Holds four permission names as string constants in a nested permission class. Code that requests
 * or checks these permissions can then use field names instead of repeating literals.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public final class Manifest {
    public static final class permission {
        public static final String CAN_CALL_MAP_INFORMATION_PROVIDER="com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";
        public static final String AUTH_SDK="com.amazon.identity.auth.device.perm.AUTH_SDK";
        public static final String changed="com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
        public static final String ftue="com.amazon.kindle.tablet.permission.ftue";
    }
}
