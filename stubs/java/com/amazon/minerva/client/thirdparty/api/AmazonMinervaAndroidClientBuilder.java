// Stand-in for the Minerva metrics client, which no registry serves: builds the client; the settings are
// accepted and not used, since the stand-in uploads nothing.
package com.amazon.minerva.client.thirdparty.api;

import android.content.Context;

public class AmazonMinervaAndroidClientBuilder {
    private AmazonMinervaAndroidClientBuilder() {
    }

    public static AmazonMinervaAndroidClientBuilder standard(Context context) {
        return new AmazonMinervaAndroidClientBuilder();
    }

    public AmazonMinervaAndroidClientBuilder withRegion(String region) {
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withDeviceType(String deviceType) {
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withOAuthProvider(OAuthProvider provider) {
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withChildProfileVerifier(ChildProfileVerifier verifier) {
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withUserControlVerifier(UserControlVerifier verifier) {
        return this;
    }

    public AmazonMinerva build() {
        return new AmazonMinerva();
    }
}
