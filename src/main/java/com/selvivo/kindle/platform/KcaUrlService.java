/*
 * Builds the absolute URL for a Grok service request. The constructor loads a properties resource
 * that maps URL keys to path fragments. buildUrl then joins the configured scheme, host and base
 * path with the fragment for the request's key, adds the request's non-null query parameters, and
 * hands the result to the request to fill in its URL variables.
 */
package com.selvivo.kindle.platform;

import android.content.Context;
import android.net.Uri;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kindle.application.IAppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * {@link KcaUrlService} is responsible for building an URL to Grok micro-services.
 */
public class KcaUrlService {
    private final IAppConfig appConfig;
    /**
     * Path fragments keyed by request URL key, copied once from the properties resource and only
     * read afterwards.
     */
    private final Map<String, String> pathsByKey;

    public KcaUrlService(Context context, IAppConfig appConfig,
            int grokUrlsResId) {
        this.appConfig = appConfig;

        Properties properties;
        InputStream is = null;

        try{
            is = context.getResources().openRawResource(grokUrlsResId);
            Reader reader = new InputStreamReader(is);
            properties = new Properties();
            properties.load(reader);
        }
        catch (IOException e) {
            // A missing or unreadable resource is rethrown unchecked, so construction fails
            // instead of leaving the map unset.
            throw new RuntimeException(e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ignored) {
                }
            }
        }

        // The double cast is needed because Properties is a Map<Object,Object>; entries loaded
        // from a properties file are strings.
        this.pathsByKey = new HashMap<String, String>((Map<String, String>) (Map<?,?>)properties);
    }

    public URL buildUrl(GrokServiceRequest request) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(appConfig.getKcaScheme());
        // Taken as already encoded, so a host with a port ("host:8080") keeps its colon.
        uriBuilder.encodedAuthority(appConfig.getKcaHost());
        uriBuilder.appendPath(appConfig.getKcaBasePath());
        // The fragment is appended encoded, so a value such as "a/b" keeps its slash as a path
        // separator instead of becoming %2F.
        uriBuilder.appendEncodedPath(pathsByKey.get(request.getURLKey()));

        Map urlParametersMap = request.getUrlParameters();
        if (urlParametersMap != null){
            for (Object key : urlParametersMap.keySet()){
                // A null value adds no query pair at all, not even an empty one.
                if (urlParametersMap.get(key) == null){
                    continue;
                }
                else{
                    uriBuilder.appendQueryParameter((String)key, (String) urlParametersMap.get(key));
                }
            }
        }
        Uri uri = uriBuilder.build();

        URL returnUrl = null;

        try{
            // The URL returned to the caller is whatever setUrlVariables makes of the built one.
            returnUrl = request.setUrlVariables(new URL(uri.toString()));
        }
        catch (MalformedURLException e){
            throw new RuntimeException(e);
        }

        return returnUrl;
    }
    
}
