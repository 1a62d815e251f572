// Stand-in for the device's image cache service (SICS), which no registry serves: the cache's log level.
package com.amazon.sics;

public enum SicsLogLevel { Info }
