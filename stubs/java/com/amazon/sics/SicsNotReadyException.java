// Stand-in for the device's image cache service (SICS), which no registry serves: the cache is not ready.
package com.amazon.sics;

public class SicsNotReadyException extends SicsException {
    public SicsNotReadyException() {
        super("No image cache service on this device");
    }
}
