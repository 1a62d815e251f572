// Stand-in for the AWS remote-configuration client, which no registry serves: there is no remote
// configuration service, so a sync reports the default configuration as unmodified.
package com.amazonaws.mobileconnectors.remoteconfiguration;

import android.content.Context;

import org.json.JSONObject;

public class RemoteConfigurationManager {
    private static RemoteConfigurationManager instance;
    private final Configuration configuration;

    private RemoteConfigurationManager(JSONObject defaultConfiguration) {
        configuration = new Configuration(defaultConfiguration);
    }

    public static Builder forAppId(Context context, String appConfigArn) {
        return new Builder();
    }

    public void sync(ConfigurationSyncCallback callback) {
        callback.onConfigurationUnmodified(configuration);
    }

    public static class Builder {
        private JSONObject defaultConfiguration = new JSONObject();

        public Builder withDefaultConfiguration(JSONObject defaultConfiguration) {
            this.defaultConfiguration = defaultConfiguration;
            return this;
        }

        public synchronized RemoteConfigurationManager createOrGet() {
            if (instance == null) instance = new RemoteConfigurationManager(defaultConfiguration);
            return instance;
        }
    }
}
