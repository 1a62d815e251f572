/*
 * Holds permission name strings as constants in a nested permission class, so that code can refer
 * to each one by field name instead of repeating the literal string.
 */
package it.sephiroth.android.library;

public final class Manifest {
	public static final class permission {
    public static final java.lang.String CAN_CALL_MAP_INFORMATION_PROVIDER="com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";
    public static final java.lang.String changed="com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
    public static final java.lang.String ftue="com.amazon.kindle.tablet.permission.ftue";
    public static final java.lang.String AUTH_SDK="com.amazon.identity.auth.device.perm.AUTH_SDK";
	}
}
