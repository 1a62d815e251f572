package com.selvivo.kindle.dagger.modules

import android.content.Context
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager
import com.selvivo.config.DynamicConfigSource
import com.selvivo.config.arcus.ArcusConfigSource
import com.selvivo.kindle.R
import com.selvivo.util.getRawTextFile
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Dagger module that provides the app's DynamicConfigSource as an ArcusConfigSource, backed by a
 * singleton RemoteConfigurationManager. That manager starts from defaults bundled as a raw JSON
 * resource.
 */
@Module
class ArcusModule {
    @Provides
    @Singleton
    fun provideDynamicConfigSource(
        remoteConfigurationManager: RemoteConfigurationManager
    ): DynamicConfigSource = ArcusConfigSource(remoteConfigurationManager)

    @Provides
    @Singleton
    fun provideRemoteConfigurationManager(
        context: Context
    ): RemoteConfigurationManager {
        // The bundled default file is parsed with JSONObject, so malformed JSON throws
        // JSONException when this dependency is first provided.
        val rawDefaultConfigFile = context.resources.getRawTextFile(R.raw.default_dynamic_config)
        return RemoteConfigurationManager.forAppId(
            context,
            "arn:aws:remote-config:us-west-2:000000000000:appConfig:YOUR_APP_CONFIG_ID"
        )
            .withDefaultConfiguration(JSONObject(rawDefaultConfigFile))
            .createOrGet()
    }
}
