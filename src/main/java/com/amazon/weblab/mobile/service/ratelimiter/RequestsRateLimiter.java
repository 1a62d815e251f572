package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceCallStatus;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A proxy class around an {@link IServiceProxy} that limits the requests based on {@link RequestRatePolicy}s. It
 * prevents subsequent calls to a service that threw a {@link ThrottledServiceCallException} or an
 * {@link InternalServerErrorException}.
 *
 */
public final class RequestsRateLimiter implements IServiceProxy {

	/**
	 * @param rateLimitPolicies
	 *            The policies to apply, ordered by priority. A policy allowing
	 *            all requests is added after them.
	 */
	RequestsRateLimiter(IServiceProxy serviceProxy,
			List<RequestRatePolicy> rateLimitPolicies, String clientIdentifier) {
		mServiceProxy = serviceProxy;
		// Both limiters get the same policy instances, so backoff state in the policies is shared
		// between them; only the GA limiter is used by getTreatmentAssignments.
		recordLimiterGA = new RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse>(
				rateLimitPolicies, clientIdentifier);
		recordLimiterRT = new RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse>(
				rateLimitPolicies, clientIdentifier);
	}

	@Override
	public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(
			final SessionInfo sessionInfo, final CustomerInfo customerInfo,
			final Collection weblabIdList) throws MobileWeblabException {

		// Rejects nulls before any policy or history is touched, so invalid calls never add a
		// history entry.
		validateParams(sessionInfo, customerInfo, weblabIdList);

		MobileWeblabGetTreatmentAssignmentResponse gaResponse = (MobileWeblabGetTreatmentAssignmentResponse) recordLimiterGA
				.checkAndSendRequest(
						new Operation<MobileWeblabGetTreatmentAssignmentResponse>() {

							@Override
							public MobileWeblabGetTreatmentAssignmentResponse enact()
									throws MobileWeblabException {
								return mServiceProxy.getTreatmentAssignments(
										sessionInfo, customerInfo,
										weblabIdList);
							}
						}, sessionInfo, customerInfo, weblabIdList);

		return gaResponse;
	}

	private void validateParams(SessionInfo sessionInfo,
			CustomerInfo customerInfo, Collection weblabIdList) {
		if (sessionInfo == null) {
			throw new IllegalArgumentException("Session can't be null");
		}

		if (customerInfo == null) {
			throw new IllegalArgumentException("Customer can't be null");
		}

		if (weblabIdList == null) {
			throw new IllegalArgumentException("Weblab list can't be null");
		}
	}

	private final IServiceProxy mServiceProxy;

	private final RecordLimiter recordLimiterGA;

	private final RecordLimiter recordLimiterRT;

	/**
	 * The order is priority: the first policy whose isPolicyApplicable returns true becomes
	 * current, so a server-error backoff is checked before throttling.
	 */
	private static List createRatePoliciesOrderedByPriority() {
		List retList = new ArrayList(2);
		retList.add(new ExponentialBackoffRequestRatePolicy());
		retList.add(new ThrottledRequestRatePolicy());
		return retList;
	}

	/**
	 * Constructor for the requests rate limiter.
	 */
	public RequestsRateLimiter(IServiceProxy serviceProxy, String clientIdentifier) {
		this(serviceProxy, createRatePoliciesOrderedByPriority(),
				clientIdentifier);
	}

	/**
	 * An interface for callbacks for operations to be executed by the
	 * {@link RecordLimiter}
	 */
	protected interface Operation<T> {
		/**
		 * Enacts the operation
		 * 
		 * @return An entity
		 * @throws MobileWeblabException
		 */
		T enact() throws MobileWeblabException;
	}

	/**
	 * Handles the rate limiting of the requests based on
	 * {@link RequestRatePolicy}s. If the current policy decides that the given request is not to be allowed, throws
	 * {@link MobileWeblabException}.
	 * 
	 * @param <T>
	 *            operation return type
	 * 
	 */
	protected static class RecordLimiter<T> {

		private final List<RequestRatePolicy> mRequestRatePolicies = new ArrayList<RequestRatePolicy>();

		private RequestRatePolicy mCurrentPolicy;

		private RequestHistory mGetTreatmentAssignmentHistoryEntries;
		
		private String mClientIdentifier;

		RecordLimiter(List rateLimitPolicies, String clientIdentifier) {
			initializePolicies(rateLimitPolicies);
			initializeHistoryEntries();
			mClientIdentifier = clientIdentifier;
		}

		/**
		 * Requests if the given request is allowed according to policies and
		 * invokes enact() method from the operation if successful.
		 * 
		 * @param operation
		 * @param sessionInfo
		 * @param customerInfo
		 * @param weblabIdList
		 * @throws MobileWeblabException
		 *             if any policy decides that the given request is not to be
		 *             allowed.
		 */
		Object checkAndSendRequest(Operation<T> operation,
				SessionInfo sessionInfo, CustomerInfo customerInfo,
				Collection weblabIdList) throws MobileWeblabException {
			evaluateIfRequestIsAllowed(sessionInfo, customerInfo, weblabIdList);
			return requestAndUpdatePolicies(operation, sessionInfo,
					customerInfo, weblabIdList);
		}

		private void initializePolicies(List policies) {
			mRequestRatePolicies.addAll(policies);
			// Appended last so the scan in updateRateLimitPolicy always finds an applicable policy
			// and the first request is always allowed.
			RequestRatePolicy allowPolicy = new AllowAllRequestRatePolicy();
			mRequestRatePolicies.add(allowPolicy);
			mCurrentPolicy = allowPolicy;
		}

		private void initializeHistoryEntries() {
			// The history is sized to the largest need among the policies; with the defaults that
			// is 1, so only the last call is kept.
			int maximumHistoryRequired = 0;
			for (RequestRatePolicy requestRatePolicy : mRequestRatePolicies) {
				maximumHistoryRequired = Math.max(maximumHistoryRequired,
						requestRatePolicy.historySizeRequired());
			}

			mGetTreatmentAssignmentHistoryEntries = new RequestHistory(
					maximumHistoryRequired);
		}

		/**
		 * A rejection throws before the operation runs, so a rejected request is never recorded
		 * and the current policy stays the same.
		 */
		private synchronized void evaluateIfRequestIsAllowed(
				SessionInfo sessionInfo, CustomerInfo customerInfo,
				Collection weblabIdList) throws MobileWeblabException {

			if (mCurrentPolicy != null
					&& !mCurrentPolicy.allowRequest(sessionInfo, customerInfo,
							weblabIdList,
							mGetTreatmentAssignmentHistoryEntries)) {
				Log.d(
				        "MWAC", mCurrentPolicy
								.getClass().getSimpleName()
								+ " rejected the request");
				throw new MobileWeblabException(mCurrentPolicy.getClass()
						.getSimpleName() + " rejected the request");
			} else {
				if (mCurrentPolicy != null
						&& mCurrentPolicy.getClass() != AllowAllRequestRatePolicy.class) {
					Log.d(
					        "MWAC", mCurrentPolicy
									.getClass().getSimpleName()
									+ " allowed the request");
				}
			}
		}

		private Object requestAndUpdatePolicies(Operation<T> operation,
				SessionInfo sessionInfo, CustomerInfo customerInfo,
				Collection weblabIdList) throws MobileWeblabException {
			T result;
			// Starts as ERROR so any other exception from enact is still recorded, through the
			// finally block, as a generic error.
			ServiceCallStatus status = ServiceCallStatus.ERROR;
			try {
				result = operation.enact();
				status = ServiceCallStatus.SUCCESSFUL;
			} catch (ThrottledServiceCallException e) {
				status = ServiceCallStatus.THROTTLED;
				throw e;
			} catch (InternalServerErrorException e) {
				status = ServiceCallStatus.INTERNAL_SERVER_ERROR;
				throw e;
			}

			finally {
				// Runs on success and on every exception, so each request sent adds exactly one
				// history entry and triggers a fresh choice of policy.
				updateRateLimitPolicy(sessionInfo, customerInfo, weblabIdList,
						status);
			}

			return result;
		}

		private synchronized void updateRateLimitPolicy(
				SessionInfo sessionInfo, CustomerInfo customerInfo,
				Collection weblabIdList, ServiceCallStatus status) {
			long elapsedRealTime = SystemClock.elapsedRealtime();
			RequestEntry newRequestEntry = new RequestEntry(sessionInfo,
					customerInfo, weblabIdList, status, elapsedRealTime);
			mGetTreatmentAssignmentHistoryEntries.addEntry(newRequestEntry);

			// Each policy's isPolicyApplicable is called in order until one matches; the
			// exponential policy resets its backoff as a side effect when it does not apply.
			for (RequestRatePolicy policy : mRequestRatePolicies) {
				if (policy
						.isPolicyApplicable(mGetTreatmentAssignmentHistoryEntries)) {
					mCurrentPolicy = policy;
					break;
				}
			}
		}
	}

	private static class AllowAllRequestRatePolicy implements RequestRatePolicy {

		@Override
		public int historySizeRequired() {
			return 0;
		}

		@Override
		public boolean allowRequest(SessionInfo sessionInfo,
				CustomerInfo customerInfo, Collection weblabIdList,
				RequestHistory history) {
			return true;
		}

		@Override
		public boolean isPolicyApplicable(RequestHistory history) {
			return true;
		}

	}
}
