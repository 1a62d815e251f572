package com.amazon.weblab.mobile.metrics;

import com.amazon.minerva.client.thirdparty.api.AggregationType;
import com.amazon.minerva.client.thirdparty.api.AmazonMinerva;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Mobile weblab metric
 */
public class MobileWeblabMetric {

	private final Metrics mMetric;

	//Time when metric was initialized
	private final long mStartTimer;

	private static final Map mMetricsMap = new HashMap<>();
	/**
	 * Constructs a new instance of MobileWeblabMetric.
	 *
	 * @param metric
	 *            The primary metric being recorded.
	 * @param metricClient
	 *            The application's metric client.
	 * @param clientIdentifier
	 *            The client identifier for the application.
	 * @param region
	 *            The region in which the application is running.
	 */
	MobileWeblabMetric(Metrics metric, AmazonMinerva metricClient, String clientIdentifier, String region) {
		// These checks run before the Minerva check, so bad arguments throw even while metrics are
		// off.
		if (metricClient == null) {
			throw new IllegalArgumentException("metricClient cannot be null");
		}
		if (clientIdentifier == null || clientIdentifier.isEmpty()) {
			throw new IllegalArgumentException("clientIdentifier cannot be null or empty");
		}
		if (region == null || region.isEmpty()) {
			throw new IllegalArgumentException("region cannot be null or empty");
		}
		mMetric = metric;

		mStartTimer = System.nanoTime();

        // A MetricInfo is created once per metric and then reused. The client and region from that
        // first construction stay in place for later instances of that metric.
        if (PlatformWeblabsGlobalState.isMinervaActive()) {
            MetricInfo metricInfo = (MetricInfo) mMetricsMap.get(metric);

            if (metricInfo == null) {
                // The static map is a plain HashMap, so concurrent first constructions can race.
                // Keep this in mind when adding callers on other threads.
                mMetricsMap.put(metric, new MetricInfo(metric, metricClient, region, clientIdentifier));
            }
        }
	}



	/**
	 * Records a timer metric.
	 *
	 * @param elapsedTimeNanos
	 *            The time in nanoseconds to record.
	 * @param accumulate
	 *            Indicates whether to aggregate the metric internally
	 */
	void recordTimer(double elapsedTimeNanos, boolean accumulate) {
		// Nanoseconds are converted to milliseconds. For example, 2,500,000 ns becomes 2.5 ms.
		double elapsedTimeMillis = elapsedTimeNanos / 1000000;

        MetricInfo metricInfo = (MetricInfo) mMetricsMap.get(mMetric);

        // There is no MetricInfo when Minerva was inactive at the first construction for this
        // metric, and then the value is dropped.
        if (metricInfo == null) {
            return;
        }

		if (accumulate)	{
            metricInfo.addAggregatedDouble( elapsedTimeMillis, AggregationType.SIMPLE_AVG);
            // Each record sweeps every metric, not just this one, and sends those whose 30-second
            // window has expired.
            sendToServerIfThrottleAllows(false);
		} else {
            metricInfo.sendDouble(elapsedTimeMillis);
		}
	}

	/**
	 * Records a counter metric.
	 *
	 * @param valueUnit
	 *            The counter value.
	 */
	void recordCounter(int valueUnit) {
        MetricInfo metricInfo = (MetricInfo) mMetricsMap.get(mMetric);

        if (metricInfo == null) {
            return;
        }

        // Counters are summed between sends, while accumulated timers are averaged.
        metricInfo.addAggregatedLong(valueUnit, AggregationType.SIMPLE_SUM);
        sendToServerIfThrottleAllows(false);
    }

	/**
	 * Send the metrics of MetricInfo map to the server.
	 *
	 * @param firstFlag
	 *     Whether to send regardless of how long the metrics have been accumulating.
	 */
	private static void sendToServerIfThrottleAllows(boolean firstFlag) {

		Collection<MetricInfo> metricsList = mMetricsMap.values();

		// The loop works on a snapshot array, so it is not iterating the live map while other
		// threads add entries.
		for (MetricInfo metric : metricsList.toArray(new MetricInfo[0])) {
			if (metric.shouldRecordMetric(firstFlag)) {
				metric.sendMetricToServer();
			}
		}
	}

	enum ClientType {
		iOS,
		Droid
	}
}
