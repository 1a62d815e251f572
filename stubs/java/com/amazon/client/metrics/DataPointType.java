// Stand-in for the device's client-metrics system service, which no registry serves: the kind of a data point (counter, discrete value, click-stream key).
package com.amazon.client.metrics;

public enum DataPointType { CT, DV, CK }
