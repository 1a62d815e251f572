// Stand-in for the device's image cache service (SICS), which no registry serves: a cache's settings.
package com.amazon.sics;

public interface ISicsConfig {
}
