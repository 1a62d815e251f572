/*
 * MAPAccountManager subclass that keeps one in-flight counter around three operations.
 * registerAccount and deregisterAccount increment before delegating and wrap the caller's
 * Callback. The wrapper decrements on onSuccess or onError and then forwards the result.
 * getAccount increments and decrements around its synchronous call, so a lookup in progress also
 * counts as in flight.
 */
package com.selvivo.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPFuture;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Used to count how many usages of the MAPAccountManager are currently in flight. The methods which register
 * a Callback have wrappers around those callbacks which decrement the usage count when the operation has completed.
 */
public class InstrumentedMAPAccountManager extends MAPAccountManager {

    /**
     * Static, so one count covers every instance in the process; atomic so that increments and
     * decrements from different threads are not lost.
     */
    private static AtomicInteger count = new AtomicInteger(0);

    public InstrumentedMAPAccountManager(Context context) {
        super(context);
    }


    @Override
    public MAPFuture registerAccount(Activity activity, Bundle options, Bundle callbackArgs, final Callback callback) {
        count.incrementAndGet();
        // The wrapper decrements before forwarding, so the count is already lowered when the
        // caller's callback runs.
        return super.registerAccount(activity, options, callbackArgs, new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                count.decrementAndGet();
                callback.onSuccess(result);
            }

            @Override
            public void onError(Bundle errorBundle) {
                count.decrementAndGet();
                callback.onError(errorBundle);
            }
        });
    }

    @Override
    public MAPFuture deregisterAccount(String callbackData, final Callback callback) {
        count.incrementAndGet();
        // Wrapped the same way as registration: one increment per call and one decrement per
        // callback delivery.
        return super.deregisterAccount(callbackData, new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                count.decrementAndGet();
                callback.onSuccess(result);
            }

            @Override
            public void onError(Bundle errorBundle) {
                count.decrementAndGet();
                callback.onError(errorBundle);
            }
        });
    }

    @Override
    public String getAccount() {
        count.incrementAndGet();
        String account = super.getAccount();
        count.decrementAndGet();
        return account;
    }
}
