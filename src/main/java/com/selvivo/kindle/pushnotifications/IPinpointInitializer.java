package com.selvivo.kindle.pushnotifications;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * Contract for clearing push notification state when the user logs out; callers supply where and
 * on what scope the work runs.
 */
public interface IPinpointInitializer {
    void handleLogout(CoroutineDispatcher coroutineDispatcher, CoroutineScope coroutineScope);
}
