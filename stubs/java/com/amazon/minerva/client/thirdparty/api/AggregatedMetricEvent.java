// Stand-in for the Minerva metrics client, which no registry serves: a metric event whose values are
// aggregated (summed or averaged) as they are added.
package com.amazon.minerva.client.thirdparty.api;

import java.util.HashMap;
import java.util.Map;

public class AggregatedMetricEvent extends MetricEvent {
    private final Map<String, Integer> counts = new HashMap<>();

    public AggregatedMetricEvent(String groupId, String schemaId) {
        super(groupId, schemaId);
    }

    public void addAggregatedDouble(String name, double value, AggregationType type) {
        int count = counts.merge(name, 1, Integer::sum);
        Object old = values.get(name);
        double sum = (old instanceof Number ? ((Number) old).doubleValue() : 0) * (type == AggregationType.SIMPLE_AVG ? count - 1 : 1) + value;
        values.put(name, type == AggregationType.SIMPLE_AVG ? sum / count : sum);
    }

    public void addAggregatedLong(String name, long value, AggregationType type) {
        addAggregatedDouble(name, value, type);
    }
}
