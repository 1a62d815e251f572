/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens a plain connection: the local account needs no signature. */
public class AuthenticatedURLConnection {
    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
