package com.amazon.weblab.mobile.metrics;

import com.amazon.minerva.client.thirdparty.api.AggregatedMetricEvent;
import com.amazon.minerva.client.thirdparty.api.AggregationType;
import com.amazon.minerva.client.thirdparty.api.AmazonMinerva;
import com.amazon.minerva.client.thirdparty.api.MetricEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The metric info for a Minerva metric.
 */
public class MetricInfo {

    private final Metrics mMetric;
    private String mRegion;
    private AmazonMinerva mMetricClient;
    private AggregatedMetricEvent mMetricEvent;
    private String mClientIdentifier;
    /**
     * Each instance has its own lock, while mLockMetric and lockMetricHasData are static. The
     * shared contention data is guarded by a single static lock common to all instances.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    private long mFirstRecordTimer;
    private static AggregatedMetricEvent mLockMetric;
    private static final Object sLockMetricGuard = new Object();

    private static boolean lockMetricHasData = false;
    private static Map mMetricSchemaMap = new HashMap();

    static  {
        // Each metric needs a schema entry. A metric missing from this map gets a null schema when
        // events are built.
        mMetricSchemaMap.put(Metrics.WMCInitializationTime, "ofaa/2/02330400");
        mMetricSchemaMap.put(Metrics.WMCGetTreatmentAssignmentsInvokeTime, "d5h4/2/02330400");
        mMetricSchemaMap.put(Metrics.WMCGetTreatmentAssignmentsFailure, "d1jf/2/01330400");
        mMetricSchemaMap.put(Metrics.WMCRecordTriggerInvokeTime, "bj6i/2/02330400");
        mMetricSchemaMap.put(Metrics.WMCRecordTriggerFailure, "c8gz/2/02330400");
        mMetricSchemaMap.put(Metrics.WMCLockContention, "iy52/2/03330400");
    }

    /**
     * Creates a new {@link MetricInfo}
     *
     * @param metric
     *            The name of the metric.
     * @param client
     *            The Minerva client.
     * @param region
     *            The region of the application.
     * @param clientIdentifier
     *            The client identifier of the application.
     */
    public MetricInfo(final Metrics metric, final AmazonMinerva client, String region, String clientIdentifier) {
        mMetric = metric;
        mRegion = region;
        mMetricClient = client;
        mClientIdentifier = clientIdentifier;
        mMetricEvent = null;
    }

    /**
     * Decides if the metric need be send to server.
	 * @param firstFlag
     *            Whether to send regardless of how long the metric has been accumulating.
     */
	public boolean shouldRecordMetric(boolean firstFlag) {
    	boolean ret = false;

    	// Nothing has been accumulated since the last send, so there is nothing to flush.
    	if (mMetricEvent == null) {
    		ret = false;
    	} else {
    		// mFirstRecordTimer only be write by recordCounter/recordTimer before one sending.
            if (firstFlag) {
                ret = true;
            } else if (System.nanoTime() - mFirstRecordTimer > TimeUnit.NANOSECONDS.convert(30, TimeUnit.SECONDS)) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Records an operation timer metric.
     *
     * @param timerMillis
     *            The timer value in milliseconds.
     */
	public void sendDouble(double timerMillis) {
        // A non-accumulated timer goes out immediately as its own event and never touches the
        // aggregate or the lock.
        MetricEvent metricEvent = new MetricEvent("y0p7gwcf", (String) mMetricSchemaMap.get(mMetric));
        addDefaultProperties(metricEvent);
        metricEvent.addDouble(mMetric.toString(), timerMillis);
        mMetricClient.record(metricEvent);
    }

    /**
     * Accumulates an aggregated double metric.
	 * @param valueUnit
     *            The time of the timer metric in unit.
     */
	public void addAggregatedDouble(double valueUnit, AggregationType aggregationType) {
        mLock.lock();
        try {
        	// This must run under the lock, because it creates the event lazily and samples queue
        	// contention.
        	initMetric();
            mMetricEvent.addAggregatedDouble(mMetric.toString(), valueUnit, aggregationType);
        } finally {
        	mLock.unlock();
        }
    }

	/**
	 * Accumulates an aggregated long metric.
	 * @param valueUnit
	 *     The value of the metric.
	 */
	public void addAggregatedLong(long valueUnit, AggregationType aggregationType) {
		mLock.lock();
        try {
        	initMetric();
            mMetricEvent.addAggregatedLong(mMetric.toString(), valueUnit, aggregationType);
        } finally {
        	mLock.unlock();
        }
    }

	/**
	 * Send contained metric to server.
	 */
	public void sendMetricToServer() {
		AggregatedMetricEvent metric;
		AggregatedMetricEvent lockMetric = null;
		mLock.lock();
		try {
	        // The pending events are swapped out under the lock, while the network record happens
	        // after unlocking, so recorders are not blocked during the send. A value added after
	        // the swap starts a new event and restarts the 30-second window.
	        metric = mMetricEvent;
	        mMetricEvent = null;
	        synchronized (sLockMetricGuard) {
	        if (lockMetricHasData) {
		        lockMetric = mLockMetric;
				lockMetricHasData = false;
				mLockMetric = null;
			}
	        }
        } finally {
        	mLock.unlock();
        }

		if (metric != null) {
            mMetricClient.record(metric);
        }
        if (lockMetric != null) {
            mMetricClient.record(lockMetric);
        }
    }

	private void initMetric() {
		if (mMetricEvent == null) {
        	// The timestamp is set only when a new event is created, so the throttle window starts
        	// at the first value.
        	mFirstRecordTimer = System.nanoTime();
            mMetricEvent = new AggregatedMetricEvent("y0p7gwcf", (String) mMetricSchemaMap.get(mMetric));
            addDefaultProperties(mMetricEvent);
        }

        synchronized (sLockMetricGuard) {
        if (mLockMetric == null) {
            mLockMetric = new AggregatedMetricEvent("y0p7gwcf", (String) mMetricSchemaMap.get(Metrics.WMCLockContention));
            addDefaultProperties(mLockMetric);
        }
        // The queue length counts threads waiting on this instance's lock at this moment. The
        // value is only reported when it is above zero, and reports are averaged.
        int queueLength = mLock.getQueueLength();
        if (queueLength > 0) {
            lockMetricHasData = true;
            mLockMetric.addAggregatedLong(Metrics.WMCLockContention.toString(), queueLength, AggregationType.SIMPLE_AVG);
        }
        }
    }

    /**
     * Adds the client type, region and originator properties to a metric.
     *
     * @param metricEvent
     *            Metric whose properties to populate
     */
    private void addDefaultProperties(MetricEvent metricEvent) {

        metricEvent.addString(MobileWeblabMetric.ClientType.class.getSimpleName(), MobileWeblabMetric.ClientType.Droid.name());
        metricEvent.addString("Region", mRegion);
        metricEvent.addString("Originator", mClientIdentifier);
    }


}
