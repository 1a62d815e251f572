// Stand-in for the device's hardware-auth service, which no registry serves. The app asks it only
// on devices with the "com.fireos.sdk.hardware_auth" feature, which this program never has.
package amazon.security;

public class FireOsDha {
    public static String getDeviceType() {
        return null;
    }
}
