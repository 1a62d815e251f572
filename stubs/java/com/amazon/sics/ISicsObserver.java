// Stand-in for the device's image cache service (SICS), which no registry serves: told when an image changes.
package com.amazon.sics;

public interface ISicsObserver {
    void onSicsReady();

    void onSicsError(ISicsImage image, SicsError error);

    void onSicsImageChanged(ISicsImage image);
}
