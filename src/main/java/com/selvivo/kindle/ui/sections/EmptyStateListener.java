package com.selvivo.kindle.ui.sections;

/**
 * A generic interface to be implemented by classes that wish to be notified
 * when an adapter becomes empty.
 */
public interface EmptyStateListener {

	/**
	 * Called when the adapter is empty.
	 */
	public void onAdapterEmpty();
}
