// Stand-in for the visual-search service's client library, which no registry serves: the
// account the scanner signs in to the service with.
package com.a9.mobile.api.auth;

public class ClientAccountInfo {
    private final String username;
    private final String application;
    private final String secret;

    public ClientAccountInfo(String username, String application, String secret) {
        this.username = username;
        this.application = application;
        this.secret = secret;
    }

    public String getUsername() {
        return username;
    }

    public String getApplication() {
        return application;
    }

    public String getSecret() {
        return secret;
    }
}
