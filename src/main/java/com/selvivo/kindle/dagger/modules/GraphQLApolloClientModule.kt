package com.selvivo.kindle.dagger.modules

import android.content.Context
import com.selvivo.kca.KcaService
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.MobileApolloClient
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.application.IAppConfig
import com.selvivo.kindle.application.ICurrentProfileProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class GraphQLApolloClientModule {

    /**
     * To create an instance of MobileApolloClient
     * an instance of [ICurrentProfileProvider] [AnalyticsReporter] and context is pre-requisite
     * @param currentProfileProvider an instance of [ICurrentProfileProvider]
     * @param analyticsReporter an instance of [AnalyticsReporter]
     * @param context an instance of [Context]
     * @return Instance of MobileApolloClient
     */
    @Provides
    @Singleton
    fun provideMobileGraphQLApolloClient(
        currentProfileProvider: ICurrentProfileProvider,
        analyticsReporter: AnalyticsReporter,
        context: Context,
        appConfig: IAppConfig
    ): MobileApolloClient =
        MobileApolloClient(
            graphQLUrl(appConfig, "mobile"),
            currentProfileProvider,
            analyticsReporter,
            context
        ).also {
            // init runs once here, before the client is handed out, so consumers never see an
            // uninitialized client; as a singleton it is not run again.
            it.init()
        }

    /**
     * To create an instance of SiriusApolloClient
     * an instance of [KcaService] [AnalyticsReporter] and context is pre-requisite
     * @param kcaService an instance of [KcaService]
     * @param analyticsReporter an instance of [AnalyticsReporter]
     * @param context an instance of [Context]
     * @return Instance of SiriusApolloClient
     */
    @Provides
    @Singleton
    fun provideSiriusGraphQLApolloClient(
        kcaService: KcaService,
        analyticsReporter: AnalyticsReporter,
        context: Context,
        appConfig: IAppConfig
    ): SiriusApolloClient =
        SiriusApolloClient(
            graphQLUrl(appConfig, "sirius"),
            kcaService,
            analyticsReporter,
            context
        ).also {
            // As with the mobile client, init runs once before the singleton is handed out.
            it.init()
        }

    /**
     * Both GraphQL endpoints sit on the service host of [IAppConfig], so its host setting moves them
     * with the KCA endpoint.
     */
    private fun graphQLUrl(appConfig: IAppConfig, name: String) =
        "${appConfig.kcaScheme}://${appConfig.kcaHost}/$name/graphql"
}
