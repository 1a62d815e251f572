// Stand-in for the AWS remote-configuration client, which no registry serves: a configuration is
// its JSON object.
package com.amazonaws.mobileconnectors.remoteconfiguration;

import org.json.JSONObject;

public class Configuration {
    private final JSONObject json;

    Configuration(JSONObject json) {
        this.json = json;
    }
}
