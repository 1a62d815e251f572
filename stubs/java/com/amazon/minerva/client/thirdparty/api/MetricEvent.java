// Stand-in for the Minerva metrics client, which no registry serves: a metric event of a schema, with its
// values by name.
package com.amazon.minerva.client.thirdparty.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricEvent {
    public final String groupId;
    public final String schemaId;
    public final Map<String, Object> values = new LinkedHashMap<>();

    public MetricEvent(String groupId, String schemaId) {
        this.groupId = groupId;
        this.schemaId = schemaId;
    }

    public void addDouble(String name, double value) {
        values.put(name, value);
    }

    public void addString(String name, String value) {
        values.put(name, value);
    }
}
