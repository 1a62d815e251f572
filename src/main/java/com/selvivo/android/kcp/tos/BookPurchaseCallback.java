/*
 * Receives the outcome of a book buy or unbuy request, or an impersonation error.
 */
package com.selvivo.android.kcp.tos;

public interface BookPurchaseCallback {
	public void onBuyFailure();
	public void onBuySuccess(StoreService.BuyResult result);
	public void onUnBuyResponse(boolean result, Exception exception);
	public void onUserImpersonatingError();
}
