// Stand-in for the device's client-metrics system service, which no registry serves: one named value of a metric event.
package com.amazon.client.metrics;

public class DataPoint {
    public final String name, value;
    public final int sampleCount;
    public final DataPointType type;

    public DataPoint(String name, String value, int sampleCount, DataPointType type) {
        this.name = name;
        this.value = value;
        this.sampleCount = sampleCount;
        this.type = type;
    }
}
