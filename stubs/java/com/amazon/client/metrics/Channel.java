// Stand-in for the device's client-metrics system service, which no registry serves: the channel an event is recorded on.
package com.amazon.client.metrics;

public enum Channel { ANONYMOUS, NON_ANONYMOUS }
