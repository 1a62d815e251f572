// Stand-in for the device's client-metrics system service, which no registry serves: the priority an event is recorded with.
package com.amazon.client.metrics;

public enum Priority { NORMAL, HIGH }
