// Stand-in for the device's client-metrics system service, which no registry serves: one factory per process that keeps every event it is given to record.
package com.amazon.client.metrics;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static AndroidMetricsFactoryImpl instance;
    public final List<MetricEvent> recorded = new CopyOnWriteArrayList<>();

    public static synchronized AndroidMetricsFactoryImpl getInstance(Context context) {
        if (instance == null) instance = new AndroidMetricsFactoryImpl();
        return instance;
    }

    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    public ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source) {
        return new ClickStreamMetricsEvent(program, source);
    }

    public void record(MetricEvent event) {
        recorded.add(event);
    }

    public void record(MetricEvent event, Priority priority, Channel channel) {
        recorded.add(event);
    }
}
