/*
 * Dagger module that provides singleton AWS objects: the mobile client, its configuration, a
 * Pinpoint manager and a Pinpoint initializer. It also provides cold Flows that create the manager
 * or initializer through Dagger Lazy on the IO dispatcher when they are collected. Construction
 * order follows the parameters: the configuration feeds the client, both feed the manager, and the
 * manager feeds the initializer. The uiTest flag given to the module is forwarded only to the
 * initializer.
 */
package com.selvivo.kindle.dagger.modules

import android.content.Context
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.DcmUtils
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.pushnotifications.PinpointInitializer
import dagger.Lazy
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

@Module
class AWSModule(private val uiTest: Boolean = false) {

    @Provides
    @Singleton
    fun provideAWSMobileClient(
        applicationContext: Context,
        awsConfig: AWSConfiguration,
        analyticsReporter: AnalyticsReporter
    ): AWSMobileClient {
        // The instance is returned after initialize is called; this method does not wait for
        // either callback.
        AWSMobileClient.getInstance().initialize(
            applicationContext,
            awsConfig,
            object : Callback<UserStateDetails> {
                // A successful user state is ignored here.
                override fun onResult(result: UserStateDetails) {}

                // An initialization failure is reported to analytics as a FAILURE metric under the
                // "InitializePinpoint" label and then printed; nothing is thrown to the caller.
                override fun onError(e: Exception) {
                    analyticsReporter.reportException(
                        e,
                        "InitializePinpoint",
                        DcmUtils.MetricState.FAILURE.getMetric()
                    )
                    e.printStackTrace()
                }
            })

        return AWSMobileClient.getInstance()
    }

    @Provides
    @Singleton
    fun provideAWSConfiguration(applicationContext: Context) = AWSConfiguration(applicationContext)

    @Provides
    @Singleton
    fun providePinpointManager(
        applicationContext: Context,
        awsConfig: AWSConfiguration,
        awsMobileClient: AWSMobileClient,
        analyticsReporter: AnalyticsReporter,
    ): PinpointManager {
        // The Pinpoint configuration is built from the same client and configuration singletons
        // that this module provides.
        val pinpointConfig = PinpointConfiguration(
            applicationContext,
            awsMobileClient,
            awsConfig
        )

        return PinpointManager(pinpointConfig)
    }

    @Provides
    @Singleton
    fun providePinpointManagerFlow(pinpointManager: Lazy<PinpointManager>): Flow<PinpointManager> {
        // The flow is cold, so Lazy.get() runs only when it is collected, and flowOn moves that
        // construction onto Dispatchers.IO. Every collector receives the same singleton manager.
        return flow {
            emit(pinpointManager.get())
        }.flowOn(Dispatchers.IO)
    }

    @Provides
    @Singleton
    fun providePinpointInitializer(
        currentProfileProvider: ICurrentProfileProvider,
        analyticsReporter: AnalyticsReporter,
        pinpointManager: PinpointManager
    ): PinpointInitializer {
        // uiTest is false unless the module was built with it set.
        return PinpointInitializer(
            currentProfileProvider,
            analyticsReporter,
            pinpointManager,
            uiTest
        )
    }

    @Provides
    @Singleton
    fun providePinpointInitializerFlow(pinpointInitializer: Lazy<PinpointInitializer>): Flow<PinpointInitializer> {
        // This works like the manager flow: the initializer is built on IO when the flow is first
        // collected, and because it depends on the manager, that collection also builds the
        // PinpointManager.
        return flow {
            emit(pinpointInitializer.get())
        }.flowOn(Dispatchers.IO)
    }
}
