// Stand-in for the Minerva metrics client, which no registry serves: the client records metric events;
// this stand-in keeps them in memory (recorded) and uploads nothing.
package com.amazon.minerva.client.thirdparty.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AmazonMinerva {
    public final List<MetricEvent> recorded = new CopyOnWriteArrayList<>();

    AmazonMinerva() {
    }

    public void record(MetricEvent event) {
        recorded.add(event);
    }
}
