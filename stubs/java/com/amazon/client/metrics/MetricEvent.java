// Stand-in for the device's client-metrics system service, which no registry serves: a named event holding the data points added to it.
package com.amazon.client.metrics;

import java.util.ArrayList;
import java.util.List;

public class MetricEvent {
    public final String program, source;
    public final List<DataPoint> dataPoints = new ArrayList<>();

    public MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public void addCounter(String name, double value) {
        addDataPoint(new DataPoint(name, String.valueOf(value), 1, DataPointType.CT));
    }

    public void addString(String name, String value) {
        addDataPoint(new DataPoint(name, value, 1, DataPointType.DV));
    }

    public void addDataPoint(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }
}
