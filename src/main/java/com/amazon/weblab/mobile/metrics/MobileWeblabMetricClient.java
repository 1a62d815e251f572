package com.amazon.weblab.mobile.metrics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.minerva.client.thirdparty.api.AmazonMinerva;
import com.amazon.minerva.client.thirdparty.api.AmazonMinervaAndroidClientBuilder;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;

/**
 * Minerva metric client for MobileWebClient.
 *
 */
public class MobileWeblabMetricClient implements IMobileWeblabMetricClient {

	private final String mClientIdentifier;
	private AmazonMinerva mMetricClient;
	private final Context mContext;
	private String mRegion;

	/**
	 * Constructs a new instance of MobileWeblabMetricClient.
	 *
	 * @param context
	 *            The current application context.
	 * @param clientIdentifier
	 *            The client identifier for the application.
	 * @param region
	 *            The region in which the application is running.
	 */
	public MobileWeblabMetricClient(Context context, String clientIdentifier, String region) {
		if (context == null)  {
			throw new IllegalArgumentException("context cannot be null");
		}
		if (clientIdentifier == null || clientIdentifier.isEmpty()) {
			throw new IllegalArgumentException("clientIdentifier cannot be null or empty");
		}
		if (region == null || region.isEmpty()) {
			throw new IllegalArgumentException("region cannot be null or empty");
		}

		mContext = context;
		mClientIdentifier = clientIdentifier;
		mRegion = region;
		// The Minerva endpoint region is fixed to us-east-1. The region argument only becomes a
		// property on each event.
		mMetricClient = AmazonMinervaAndroidClientBuilder.standard(mContext)
				.withRegion("us-east-1")
				.withDeviceType(Build.DEVICE)
				.withOAuthProvider(new MAPOAuthProvider())
				.withChildProfileVerifier(new MobileWeblabChildProfileVerifier())
				.withUserControlVerifier(new MobileWeblabUserControlVerifier())
				.build();

		String initializedMAPMetricsClientFormatString = "Minerva client initialized for region %s with client %s";
		Log.i("MWMC", String.format(initializedMAPMetricsClientFormatString, region, clientIdentifier));
	}

	/**
	 * Records an operation timer metric.
	 *
	 * @param metric
	 *            The name of the metric.
	 * @param timeNanos
	 *            The timer value in nanoseconds.
	 * @param accumulate
	 *            Indicates whether to aggregate the metric internally.
	 */
	@Override
	public void recordTimer(Metrics metric, double timeNanos, boolean accumulate) {

        // Disabled metrics cost nothing here: no MobileWeblabMetric is built and nothing is
        // recorded. The constructor checks the same flag again.
        if (PlatformWeblabsGlobalState.isMinervaActive()) {
            // A new wrapper is built per call. It is cheap, because the state that persists lives
            // in the static map keyed by metric.
            new MobileWeblabMetric(metric, mMetricClient, mClientIdentifier, mRegion).recordTimer(timeNanos, accumulate);
        }
    }

	/**
	 * Records a counter metric.
	 *
	 * @param metric
	 *     The name of the metric.
	 * @param valueUnit
	 *     The counter value.
	 */
	@Override
	public void recordCounter(Metrics metric, int valueUnit) {

        if (PlatformWeblabsGlobalState.isMinervaActive()) {
            new MobileWeblabMetric(metric, mMetricClient, mClientIdentifier, mRegion).recordCounter(valueUnit);
        }
    }
}
