/*
 * Volley HurlStack that sends every connection through getAuthenticatedConnection, so subclasses
 * supply the connection and its authentication for the current account.
 */
package com.selvivo.http;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AuthenticatedHttpStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return getAuthenticatedConnection(url);
    }

    protected HttpURLConnection getHttpConnection(URL url) throws IOException {
        // Calls HurlStack's createConnection directly, because calling createConnection here would
        // loop back into getAuthenticatedConnection.
        return super.createConnection(url);
    }

    protected abstract HttpURLConnection getAuthenticatedConnection(URL url) throws IOException;

    public abstract AuthenticationType getAuthenticationType();

    protected abstract void updateAuthenticatedUser(String account);

}
