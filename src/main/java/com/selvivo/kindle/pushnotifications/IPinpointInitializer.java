package com.selvivo.kindle.pushnotifications;

import android.content.Context;

import com.amazon.kindle.grok.Profile;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * Contract for attaching the user to the push endpoint and clearing push notification state when
 * the user logs out; callers supply where and on what scope the work runs. The Continuation
 * methods are Kotlin suspend functions.
 */
public interface IPinpointInitializer {
    void assignUserIdToEndpoint(CoroutineScope coroutineScope, CoroutineDispatcher dispatcher,
            Context applicationContext, Profile profile);

    void handleLogout(CoroutineDispatcher coroutineDispatcher, CoroutineScope coroutineScope);

    Object deletePinpointEndpoint(Continuation<? super Unit> continuation);

    Object authenticatePinpoint(Context applicationContext, Continuation<? super Unit> continuation);

    Object getAmazonTokenFromMAP(Context applicationContext, String directedId,
            Continuation<? super String> continuation);

    void reset();
}
