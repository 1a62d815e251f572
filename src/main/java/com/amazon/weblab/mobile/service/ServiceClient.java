package com.amazon.weblab.mobile.service;

import android.net.TrafficStats;
import android.net.Uri;

import com.amazon.weblab.mobile.model.MobileWeblabException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

/**
 * This class simply invokes an HTTP service with the request and returns the response.
 */
class ServiceClient {
    private static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

    private int mMaxNumOfRetries = 0;
    private String mWeblabClientIdentifier;

    ServiceClient(int maxNumOfRetries, String weblabClientIdentifier) {
        if (maxNumOfRetries < 0) {
            throw new IllegalArgumentException("maxNumOfRetries can't be less than 0.");
        }
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");
        }
        this.mMaxNumOfRetries = maxNumOfRetries;
        mWeblabClientIdentifier = weblabClientIdentifier;
    }

    private void buildBaseUrl(Uri.Builder builder, String basePath) {
        // A basePath with a scheme ("http://host:port/mwl") keeps it; otherwise https. The rest
        // is used as the authority without encoding, so it must already be a valid host or host:port.
        int s = basePath.indexOf("://");
        builder.scheme(s < 0 ? "https" : basePath.substring(0, s));
        builder.encodedAuthority(basePath.substring(s < 0 ? 0 : s + 3));
    }

    private String readPayload(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(in, CHARSET_UTF_8));

            char[] buffer = new char[1024];
            int count;
            // read returns -1 at end of stream; stopping at a count of 0 or less also ends the
            // loop on that value.
            while ((count = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, count);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return sb.toString();
    }

    /**
     * This method is used to create output from the response that is returned from the server.
     * 
     * @param conn
     *            is the HttpURLConnection that is used to perform all the operations on the URL
     *            (HTTPS).
     * @return the ServiceResponse built from the response headers and payload.
     * @throws IOException
     */
    private ServiceResponse createResponse(HttpURLConnection conn) throws IOException {

        String payload = readPayload(conn.getInputStream());
        // Header names match in any case, as on the device's connection.
        Map<String, java.util.List<String>> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        conn.getHeaderFields().forEach((k, v) -> { if (k != null) headers.put(k, v); });
        return new ServiceResponse(headers, payload, mWeblabClientIdentifier);

    }

    /**
     * Invokes the request against the service, retrying on I/O failures.
     * basePath param specifies the authority part of the url that needs to be hit.
     * @throws MobileWeblabException
     * @throws IOException
     */
    ServiceResponse invoke(String basePath, ServiceRequest request) throws MobileWeblabException,
            IOException {
        if (basePath == null || basePath.isEmpty()) {
            throw new IllegalArgumentException("basePath can't be null.");
        }
        if (request == null) {
            throw new IllegalArgumentException("request can't be null.");
        }

        // construct URL
        Uri.Builder builder = new Uri.Builder();
        buildBaseUrl(builder, basePath);
        request.appendParamToUrl(builder);

        int urlLength = builder.toString().length();
        // Requests are refused before sending when the URL is 8190 characters or longer, so no
        // request goes out that the server would reject with 414.
        if (urlLength >= 8190) {
            throw new UriTooLongException("Request line too long", urlLength);
        }

        URL url = new URL(builder.toString());

        //Set TrafficStats tag to collect data
        int threadTag = TrafficStats.getThreadStatsTag();
        TrafficStats.setThreadStatsTag(87561);

        // retry mechanism
        for (int i = 0; i <= mMaxNumOfRetries; i++) {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setRequestProperty("Cache-Control", "no-cache");

                // add headers to request header
                Map httpHeaders = request.getHttpHeaders();
                for (Map.Entry header : (Set<Map.Entry>) httpHeaders.entrySet()) {
                    conn.setRequestProperty((String) header.getKey(),
                            (String) header.getValue());
                }
                String payloadString = request.constructPayload();
                if (payloadString != null) {
                    byte[] payload = payloadString.getBytes(CHARSET_UTF_8);
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(payload);
                }

                // Exceptions for 414, 429 and 5xx are thrown from inside the try. Only the ones
                // that are IOExceptions would reach the retry catch below.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    return new ServiceResponse(conn.getHeaderFields());
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    return createResponse(conn);
                } else if (responseCode == HttpURLConnection.HTTP_REQ_TOO_LONG) {
                    throw new UriTooLongException("Request too long", urlLength);
                } else if (responseCode == 429) {
                    throw new ThrottledServiceCallException("Request was throttled");
                } else {
                    // Surface server errors (5xx) as InternalServerErrorException
                    if(responseCode >= 500
                            && responseCode <= 599) {
                        String errorPayload = "Unknown";
                        if (conn.getErrorStream() != null) {
                            errorPayload = readPayload(conn.getErrorStream());
                        }
                        throw new InternalServerErrorException(String.format(
                                "Service doesn't respond OK or No Content."
                                + " Response message: %s. Detail: %s",
                                        conn.getResponseMessage(), errorPayload));
                    }

                    String errorPayload = "Unknown";
                    if (conn.getErrorStream() != null) {
                        errorPayload = readPayload(conn.getErrorStream());
                    }
                    throw new IOException(String.format("Service doesn't respond OK or No Content."
                            + " Response message: %s. Detail: %s", conn.getResponseMessage(),
                            errorPayload));
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                // Surface as an IOException; this is not retried
                throw new IOException("OkHttp client threw an ArrayIndexOutOfBoundsException", e);

            } catch (IOException e) {
                // An IOException is retried until the last attempt, then rethrown as it is.
                if (i >= mMaxNumOfRetries) {
                    throw e;
                }
            } finally {
                if (conn != null) {
                    try {
                        // getOutputStream and getInputStream may throw, or open a stream, on a
                        // connection that never used them, so every close is guarded separately.
                        // One failure must not stop the others or disconnect.
                        if (conn.getOutputStream() != null) {
                            conn.getOutputStream().close();
                        }
                    } catch (IOException | RuntimeException e) { // the JDK's connection throws NPE once answered
                        // Ignore cleanup failures
                    }
                    try {
                        if (conn.getInputStream() != null) {
                            conn.getInputStream().close();
                        }
                    } catch (IOException | RuntimeException e) {
                        // Ignore cleanup failures
                    }
                    try {
                        if (conn.getErrorStream() != null) {
                            conn.getErrorStream().close();
                        }
                    } catch (IOException | RuntimeException e) {
                        // Ignore cleanup failures
                    }
                    conn.disconnect();
                }
                TrafficStats.setThreadStatsTag(threadTag);
            }
        }
        // Only reached if the loop ends without returning or throwing.
        throw new IOException("Exceeds max number of retries.");
    }

}
