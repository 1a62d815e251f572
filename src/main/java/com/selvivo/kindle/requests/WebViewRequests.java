/*
 * Static helpers that send KCA requests for URI translation and for authenticated web views, and
 * report the results through small callback classes. fetchKcaUri first rewrites book
 * recommendation URLs through modifyUrlForTranslation. It then answers from GrokCacheManager when
 * a TranslatedUri is cached, and otherwise runs a PostTranslateUrlRequest task. The two
 * fetchKcaUri overloads differ only in the service type they run on and in whether they return the
 * task they create. fetchAuthWebView runs a GetWebViewRequest with the given user agent and widens
 * the statuses the task accepts to GET_WEBVIEW_SUCCESS_CODES.
 */
package com.selvivo.kindle.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.TranslatedUri;
import com.amazon.kindle.restricted.webservices.grok.GetWebViewRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.PostTranslateUrlRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.KcaUrlRoute;

import java.util.Map;

public abstract class WebViewRequests {

    /*
     * Allowed HTTP status codes for get webview
     */
    public static final Integer[] GET_WEBVIEW_SUCCESS_CODES = new Integer[]{
            200, 201, 202, 203,                                             //Success
            300, 301, 302, 303,                                             //Redirection
            400, 402, 403, 404,                                             //Client Error
            500, 501, 502, 503, 504                                         //Server Error
    };

    /**
     * Callbacks for fetchAuthWebView. onSuccess receives the requested path together with the
     * response status, status text and headers, and handleException receives the HTTP status of a
     * failed request.
     */
    public abstract static class FetchWebViewbHandler {

        /**
         * Handles success web view request
         */
        public abstract void onSuccess(String path, int status, String statusStr, Map headers);

        /**
         * Handles exception from web view request
         */
        public abstract void handleException(int exceptionStatusCode);
    }

    /**
     * Callbacks for fetchKcaUri. handleException has an empty default, so subclasses need only
     * implement onSuccess.
     */
    public abstract static class FetchKcaUriHandler {
        /**
         * Handles success kca recognizable URI
         */
        public abstract void onSuccess(String recognizableUri);

        /**
         * Handles exception in retrieving kca uri
         */
        public void handleException() {
        }
    }

    /**
     * When the translation is already cached, onSuccess may be called synchronously, before this
     * method returns; otherwise the task calls the handler later.
     */
    public static void fetchKcaUri(LoadingTaskService taskService, String url,
                                   final FetchKcaUriHandler fetchHandler) {
        url = modifyUrlForTranslation(url);

        //check if we already have a cache entry
        final PostTranslateUrlRequest request = new PostTranslateUrlRequest(url);
        final GrokResource grokResource =
                GrokCacheManager.getResource(GrokResourceUtils.getKey(request));
        // The instanceof check also rejects a null cache lookup, so a cache miss falls through to
        // the network request.
        if (grokResource instanceof TranslatedUri) {
            TranslatedUri cachedTranslateUri = (TranslatedUri) grokResource;
            fetchHandler.onSuccess(cachedTranslateUri.getTranslatedUri());
        } else {
            taskService.execute(new SingleTask(request) {
                @Override
                public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                    TranslatedUri translateUri = (TranslatedUri) response.getGrokResource();
                    // A response without a resource is reported as a null URI rather than as a
                    // failure.
                    fetchHandler.onSuccess(translateUri != null ? translateUri.getTranslatedUri() : null);
                    return null;
                }

                @Override
                public boolean handleException(Exception e) {
                    // The handler is told about every failure, including the 422 case.
                    fetchHandler.handleException();
                    if (e instanceof KcaVolleyException) {
                        // A 422 status is reported as handled here and skips the base class
                        // handling; all other errors go to super.handleException.
                        if (((KcaVolleyException) e).getHttpStatusCode() == 422) {
                            return true;
                        }
                    }
                    return super.handleException(e);
                }
            });
        }
    }

    /**
     * Gets translated Kindle Content Api Uri
     *
     * @param url      - Uri which we are trying to get Kca Uri
     */
    static public KcaSingleTask fetchKcaUri(KcaService taskService, String url, final FetchKcaUriHandler fetchHandler) {
        url = modifyUrlForTranslation(url);

        //check if we already have a cache entry
        final PostTranslateUrlRequest request = new PostTranslateUrlRequest(url);
        final GrokResource grokResource =
                GrokCacheManager.getResource(GrokResourceUtils.getKey(request));
        if (grokResource instanceof TranslatedUri) {
            TranslatedUri cachedTranslateUri = (TranslatedUri) grokResource;
            fetchHandler.onSuccess(cachedTranslateUri.getTranslatedUri());
            // Null tells the caller that no task was started, because the cached value has already
            // been delivered.
            return null;
        } else {
            KcaSingleTask task = new KcaSingleTask(request) {
                @Override
                public void onSuccess(KcaResponse response) {
                    TranslatedUri translateUri = (TranslatedUri) response.getGrokResource();
                    fetchHandler.onSuccess(translateUri != null ? translateUri.getTranslatedUri() : null);
                }

                @Override
                public boolean handleException(Exception e) {
                    fetchHandler.handleException();
                    if (e instanceof KcaVolleyException) {
                        if (((KcaVolleyException) e).getHttpStatusCode() == 422) {
                            return true;
                        }
                    }
                    return super.handleException(e);
                }
            };
            taskService.execute(task);
            // Returning the task lets the caller keep a reference to the request it started.
            return task;
        }
    }

    /**
     * Gets Grok Web view
     *
     * @param path - Uri which we are trying to get Grok Web Uri
     */
    public static KcaSingleTask fetchAuthWebView(LoadingKcaService taskService, final String path,
                                                 String userAgent, final FetchWebViewbHandler fetchHandler) {

        GrokServiceRequest grokServiceRequest = new GetWebViewRequest(path);
        grokServiceRequest.setUserAgent(userAgent);
        KcaSingleTask task = new KcaSingleTask(grokServiceRequest) {

            @Override
            public void onSuccess(KcaResponse response) {
                // fetchHandler may be null, in which case responses are not reported to anyone.
                if (fetchHandler != null) {
                    fetchHandler.onSuccess(path, response.getHttpStatusCode(),
                            response.getHttpStatusString(), response.getHttpHeaders());
                }
            }

            @Override
            public boolean handleException(Exception e) {
                // Only KcaVolleyException carries an HTTP status, so other exception types are not
                // passed to the handler; base handling runs in every case.
                if (fetchHandler != null && e instanceof KcaVolleyException) {
                    fetchHandler.handleException(((KcaVolleyException) e).getHttpStatusCode());
                }
                return super.handleException(e);
            }
        };
        // Registers the codes above, which include redirection and error statuses, as additional
        // successful codes for this task.
        task.setAdditionalSuccessfulCodes(GET_WEBVIEW_SUCCESS_CODES);
        taskService.execute(task);
        return task;
    }

    /**
     * Maps some Uris to their quasi equivalents which are compatible with the Kca Translate Uri
     * endpoint.
     *
     * @param url to modify for translation
     * @return modified url when it can be reliably translated to a single grok resource
     */
    public static String modifyUrlForTranslation(String url) {
        // Null or empty input is returned unchanged before Uri.parse is reached.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Only paths matching the book recommendation route that have a non-empty id query
        // parameter are rewritten; all other URLs come back as given.
        if (KcaUrlRoute.GoodreadsPath.BOOK_RECOMMENDATION.matches(path)) {
            //Transform to recommendation uid
            String recommendationUid = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(recommendationUid)) {
                // Everything before the first "/book/" is kept as the base. For example, a URL
                // whose prefix before "/book/" is B and whose id is 42 becomes B followed by
                // "/recommendations/42".
                String base = url.substring(0, url.indexOf("/book/"));
                return base + "/recommendations/" + recommendationUid;
            }
        }
        return url;
    }
}
