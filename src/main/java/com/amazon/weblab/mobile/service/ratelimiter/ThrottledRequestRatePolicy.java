/*
 * Blocks new treatment requests for a cool-down after the service throttled the most recent call.
 * The rate limiter makes this policy current when isPolicyApplicable finds THROTTLED as the last
 * history status. While it is current, allowRequest rejects requests until the cool-down has
 * passed since that entry's timestamp. The no-argument constructor draws the cool-down once,
 * between 60 and 119 minutes.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

class ThrottledRequestRatePolicy implements RequestRatePolicy {

	/**
	 * Fixed for the instance's lifetime, so each throttled period reuses the same wait.
	 */
	private final int mCoolDownPeriodInMinutes;

	private static final int START_COOLDOWNPERIOD = 60; // Minutes

	private static final int LAST_N_ENTRIES = 1;

	ThrottledRequestRatePolicy() {
		this(getCoolDownPeriodInMinutes());
	}

	ThrottledRequestRatePolicy(int coolDownPeriodInMinutes) {
		mCoolDownPeriodInMinutes = coolDownPeriodInMinutes;
	}

	@Override
	public int historySizeRequired() {
		return LAST_N_ENTRIES;
	}

	@Override
	public boolean allowRequest(SessionInfo sessionInfo,
			CustomerInfo customerInfo, Collection weblabIdList,
			RequestHistory history) {
		List<RequestEntry> historyEntries = history.getHistoryEntries();
		// The history is non-empty here because this policy only becomes current after
		// isPolicyApplicable saw at least one entry.
		RequestEntry lastRequestEntry = historyEntries
				.get(historyEntries.size() - 1);
		if (lastRequestEntry.getServiceCallStatus() == ServiceCallStatus.THROTTLED) {
			long coolDownPeriod = TimeUnit.MINUTES
					.toMillis(mCoolDownPeriodInMinutes);
			long currentDuration = SystemClock.elapsedRealtime();
			// The clock must be strictly past the cool-down end: with 60 minutes and an entry at
			// 1,000 ms, requests are allowed only after 3,601,000 ms.
			return lastRequestEntry.getElapsedRealtime() + coolDownPeriod < currentDuration;
		}
		return true;
	}

	@Override
	public boolean isPolicyApplicable(RequestHistory history) {
		boolean isApplicable = false;

		List<RequestEntry> historyEntries = history.getHistoryEntries();
		if (historyEntries == null || historyEntries.size() < 1) {
			return isApplicable;
		}

		RequestEntry requestEntry = historyEntries.get(historyEntries.size() - 1);
		ServiceCallStatus status = requestEntry.getServiceCallStatus();

		if (status == ServiceCallStatus.THROTTLED) {
			isApplicable = true;
		}

		return isApplicable;
	}

	private static int getCoolDownPeriodInMinutes() {
		Random rand = new Random();
		// nextInt(60) yields 0 to 59, so the cool-down falls between 60 and 119 minutes.
		return rand.nextInt(START_COOLDOWNPERIOD) + START_COOLDOWNPERIOD;
	}
}
