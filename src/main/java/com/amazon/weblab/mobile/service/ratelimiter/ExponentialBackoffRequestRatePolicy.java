package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * This class tries to not saturate the service when there is a server error.
 * 
 * After the failed service call a new request can be sent with an exponentially increasing time interval. A random
 * value between 0 and 60 seconds is used to introduce jitter.
 * 
 * Initial wait time is 2 seconds plus 0-60 seconds of jitter time. This time is doubled after each allowed request
 * up to a maximal number of 3600 seconds = 1 hour, and reset once the last entry is no internal server error.
 */
class ExponentialBackoffRequestRatePolicy implements RequestRatePolicy {

	/**
	 * Drawn once per instance in the range 0 to 59, so each backoff window for this policy shifts
	 * by the same jitter.
	 */
	private int mJitterTimeSeconds;
	private int mWaitPeriodSeconds;

	private static final int START_BACKOFFURE = 2;
	private static final int MAX_BACKOFFURE = 1 * 60 * 60;

	private static final int LAST_N_ENTRIES = 1;

	ExponentialBackoffRequestRatePolicy() {
		this(getJitterTimeInSeconds());
	}

	ExponentialBackoffRequestRatePolicy(int jitterTimeSeconds) {
		mJitterTimeSeconds = jitterTimeSeconds;
		mWaitPeriodSeconds = START_BACKOFFURE;
	}

	@Override
	public int historySizeRequired() {
		return LAST_N_ENTRIES;
	}

	@Override
	public boolean allowRequest(SessionInfo session, CustomerInfo info,
			Collection weblabs, RequestHistory history) {
		boolean isAllowed;
		List<RequestEntry> historyEntries = history.getHistoryEntries();
		int historySize = historyEntries.size();
		// Assumes a non-empty history; the limiter only reaches this after isPolicyApplicable has
		// seen an entry, otherwise get(-1) throws.
		RequestEntry lastRequestEntry = historyEntries.get(historySize - 1);

		long timeWithoutRequestsInMillis = SystemClock.elapsedRealtime()
				- lastRequestEntry.getElapsedRealtime();

		// Requests stay blocked while the last call was a server error and no more than wait plus
		// jitter seconds have passed since it.
		if (lastRequestEntry.getServiceCallStatus() == ServiceCallStatus.INTERNAL_SERVER_ERROR
				&& timeWithoutRequestsInMillis <= TimeUnit.SECONDS
						.toMillis(mWaitPeriodSeconds + mJitterTimeSeconds)) {
			isAllowed = false;
		} else {
			// Each allowed request doubles the wait for the next window: 2, 4, 8 and so on up to
			// 3600 seconds. The doubling happens before the outcome of the allowed request is
			// known.
			mWaitPeriodSeconds = 2 * mWaitPeriodSeconds;
			mWaitPeriodSeconds = Math.min(mWaitPeriodSeconds, MAX_BACKOFFURE);
			isAllowed = true;
		}

		return isAllowed;
	}

	@Override
	public boolean isPolicyApplicable(RequestHistory history) {
		boolean isApplicable = false;
		List<RequestEntry> historyEntries = history.getHistoryEntries();
		if (historyEntries == null || historyEntries.size() < 1) {
			return false;
		}

		RequestEntry requestEntry = historyEntries.get(historyEntries.size() - 1);
		ServiceCallStatus status = requestEntry.getServiceCallStatus();

		if (status == ServiceCallStatus.INTERNAL_SERVER_ERROR) {
			isApplicable = true;
		}

		// Any status other than a server error resets the backoff, so a single success returns the
		// wait to 2 seconds.
		if (!isApplicable) {
			mWaitPeriodSeconds = START_BACKOFFURE;
		}
		
		return isApplicable;
	}

	private static int getJitterTimeInSeconds() {
		Random rand = new Random();
		// Returns a value from 0 to 59 inclusive.
		return rand.nextInt(60);
	}
}
