/*
 * ADM service built on the legacy ADMMessageHandlerBase. It gets its Pinpoint and analytics
 * dependencies from the app component when it is constructed. Each callback is forwarded to the
 * shared handling functions. The service is its own coroutine scope on the main dispatcher, and it
 * passes that scope, with the IO dispatcher, to unregistration.
 */
package com.selvivo.kindle.pushnotifications

import android.content.Intent
import android.util.Log

import com.amazon.device.messaging.ADMMessageHandlerBase
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MyADMLegacyMessageHandler : ADMMessageHandlerBase("MyADMLegacyMessageHandler"),
        CoroutineScope {
    /**
     * Injection happens in init. The lateinit fields declared below have no initializers, so the
     * injected values are not overwritten and are set before any ADM callback reads them.
     */
    init {
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
    }

    @Inject
    lateinit var pinpointManager: PinpointManager

    @Inject
    lateinit var pinpointInitializer: PinpointInitializer

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    override fun onRegistrationError(errorId: String) {
        handleRegistrationError(analyticsReporter, errorId)
    }

    /**
     * The intent may be null here; handleMessage then returns without doing anything.
     */
    override fun onMessage(intent: Intent?) {
        Log.d("Pinpoint", "New ADM message received.")
        handleMessage(intent, pinpointManager)
    }

    override fun onRegistered(newRegistrationId: String) {
        handleNewRegistration(newRegistrationId, pinpointManager)
    }

    override fun onUnregistered(registrationId: String) {
        handleUnregistration(pinpointInitializer, pinpointManager, Dispatchers.IO, this)
    }

    /**
     * Each read returns Dispatchers.Main, which carries no Job, so nothing in this class cancels
     * coroutines launched in this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
}
