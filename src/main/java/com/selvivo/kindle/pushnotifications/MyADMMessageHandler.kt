/*
 * Job-based counterpart to the legacy handler, built on ADMMessageHandlerJobBase, with the same
 * injection and forwarding. The Context passed to each callback is not used: message handling
 * takes the application context from MyApplication instead. Like the legacy handler, it is its own
 * coroutine scope on the main dispatcher for unregistration.
 */
package com.selvivo.kindle.pushnotifications

import android.content.Context
import android.content.Intent
import android.util.Log

import com.amazon.device.messaging.ADMMessageHandlerJobBase
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MyADMMessageHandler : ADMMessageHandlerJobBase(), CoroutineScope {
    /**
     * Injection in init fills the lateinit fields below before any callback runs, because those
     * fields have no initializers of their own.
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


    override fun onRegistrationError(context: Context, errorId: String) {
        handleRegistrationError(analyticsReporter, errorId)
    }

    /**
     * Unlike the legacy handler, the intent here is non-null, but it may still lack extras, in
     * which case it is ignored.
     */
    override fun onMessage(context: Context, intent: Intent) {
        Log.d("Pinpoint", "New ADM message received.")
        handleMessage(intent, pinpointManager)
    }

    override fun onRegistered(context: Context, newRegistrationId: String) {
        handleNewRegistration(newRegistrationId, pinpointManager)
    }

    override fun onUnregistered(context: Context, registrationId: String) {
        handleUnregistration(pinpointInitializer, pinpointManager, Dispatchers.IO, this)
    }

    /**
     * The scope has no Job, so the coroutines that unregistration starts here are not cancelled by
     * this class.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
}
