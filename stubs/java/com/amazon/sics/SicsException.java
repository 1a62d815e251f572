// Stand-in for the device's image cache service (SICS), which no registry serves: a failed cache operation.
package com.amazon.sics;

public class SicsException extends Exception {
    public SicsException(String message) {
        super(message);
    }
}
