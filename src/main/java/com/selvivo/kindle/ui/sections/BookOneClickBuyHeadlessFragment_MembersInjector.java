/*
 * Sets the package-visible store service field of a BookOneClickBuyHeadlessFragment directly, from
 * outside the class.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.kcp.tos.StoreService;

public abstract class BookOneClickBuyHeadlessFragment_MembersInjector {

	public static void injectStoreService(final BookOneClickBuyHeadlessFragment bookOneClickBuyHeadlessFragment,
		final StoreService storeService) {
		bookOneClickBuyHeadlessFragment.storeService = storeService;
	}
}
