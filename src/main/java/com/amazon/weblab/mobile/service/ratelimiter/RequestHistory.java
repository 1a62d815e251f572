package com.amazon.weblab.mobile.service.ratelimiter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A class which maintains service response history
 */
final class RequestHistory {

	/**
	 * Creates an empty history
	 * 
	 * @param maxSize
	 *            The maximum number of entries which are kept in this history
	 *            object
	 * @throws IllegalArgumentException
	 *             If {@code maxSize} is negative
	 * 
	 */
	RequestHistory(int maxSize) {
		// A size of zero is allowed; every added entry is then dropped at once, and the history
		// stays empty.
		if (maxSize < 0) {
			throw new IllegalArgumentException("Size is negative");
		}

		mMaxSize = maxSize;
	}

	/**
	 * Gets all the entries in the request's history.
	 * 
	 * @return A list of all the entries in the history.
	 */
	List<RequestEntry> getHistoryEntries() {
		// Read-only view of the live list, not a copy, so it reflects later additions.
		return Collections.unmodifiableList(mEntries);
	}

	/**
	 * Adds the given entry to the history.
	 * 
	 * @param requestEntry
	 *            The entry which is added.
	 * 
	 */
	void addEntry(RequestEntry requestEntry) {
		mEntries.addLast(requestEntry);

		// Keeps at most mMaxSize entries by evicting the oldest, which leaves the most recent
		// entry last.
		if (mEntries.size() > mMaxSize) {
			mEntries.removeFirst();
		}
	}

	/**
	 * Gets the max size capacity of the history usually defined by the
	 * {@link RequestRatePolicy}
	 * 
	 * @return an integer representing the max size capacity of the history
	 */
	int getMaxSize() {
		return mMaxSize;
	}

	private final int mMaxSize;

	private final LinkedList<RequestEntry> mEntries = new LinkedList<RequestEntry>();
}
