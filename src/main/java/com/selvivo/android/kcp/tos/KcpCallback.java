/*
 * Receives results of StoreService's store fetch, sample and buy requests.
 */
package com.selvivo.android.kcp.tos;

public interface KcpCallback {
    void onStoreDataAvailable(StoreData shell);

    void onSampleResponse(boolean success);

    void onBuyResponse(boolean success);
}
