package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Collection;

/**
 * Interface to be applied to any rate limiting policy.
 * 
 */
interface RequestRatePolicy {

	/**
	 * Entry point to allow a treatment request. Decides if the given request is
	 * allowed when compared to the history of previous entries.
	 * 
	 * @param sessionInfo
	 *            The session of the request
	 * @param customerInfo
	 *            The customer of the request
	 * @param weblabIdList
	 *            The requested weblabs
	 * @param history
	 *            The history entries
	 * 
	 * @return Whether the request is allowed or not
	 */
	boolean allowRequest(SessionInfo sessionInfo, CustomerInfo customerInfo,
			Collection weblabIdList, RequestHistory history);

	/**
	 * Gets the number of last entries this policy is applying to
	 * 
	 * @return an integer representing the required history size for this policy
	 */
	int historySizeRequired();

	/**
	 * Decides if this policy is applicable to be executed before another,
	 * usually based on the error type found in history's entry
	 * 
	 * @return <code>true</code> if this policy should applied. Otherwise,
	 *         <code>false</code>
	 */
	boolean isPolicyApplicable(RequestHistory history);
}
