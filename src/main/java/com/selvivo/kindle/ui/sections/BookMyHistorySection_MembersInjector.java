/*
 * Sets the package-visible profile provider field of a BookMyHistorySection directly, from outside
 * the class.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class BookMyHistorySection_MembersInjector {

	public static void injectCurrentProfileProvider(final BookMyHistorySection bookMyHistorySection,
		final ICurrentProfileProvider currentProfileProvider) {
		bookMyHistorySection.currentProfileProvider = currentProfileProvider;
	}
}
