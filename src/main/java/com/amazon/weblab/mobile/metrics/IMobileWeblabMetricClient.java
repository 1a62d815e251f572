package com.amazon.weblab.mobile.metrics;

/**
 * Defines APIs for recording metrics about events that occur in MobileWeblabClient.
 */
public  interface IMobileWeblabMetricClient {

    /**
     * Records an operation timer metric.
     *
     * @param metric
     *            The name of the metric.
     * @param valueNanos
     *            The timer value in nanoseconds.
     * @param accumulate
     *            Indicates whether to aggregate the metric internally.
     */
	void recordTimer(Metrics metric, double valueNanos, boolean accumulate);

     /**
     * Records a counter metric.
     *
     * @param metric
     *            The name of the metric.
     * @param valueUnit
     *            The counter value.
     */
	void recordCounter(Metrics metric, int valueUnit);

}
