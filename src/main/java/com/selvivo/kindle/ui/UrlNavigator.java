/*
 * Routes a URL to an external browser, to the signed-in web view, or to a native screen opened
 * through SplashActivity. navigateTo drops empty URLs and sends anything that is not a Goodreads
 * or Amazon URL outside. For comment-show URLs it first issues a web view request and follows a
 * 301, 302 or 303 Location header before continuing. continueNavigation picks the web view when
 * there is no native page; otherwise it fetches a native URI, translating topic URIs first, and
 * launches an intent. The mutable url field is shared across these asynchronous steps and may be
 * replaced by the redirect target. The shown completion paths dismiss the loading dialog with
 * onSuccess.
 */
package com.selvivo.kindle.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.kindle.restricted.webservices.grok.GetWebViewRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.requests.WebViewRequests;
import com.selvivo.kindle.routing.GroupTopicTranslator;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.fragments.WebViewFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.util.ResUtils;

/**
 * Navigate to the given url in a way that works for URLs that contain query
 * parameters
 **/
public class UrlNavigator {

    private static final Log LOG = new Log("GR." + UrlNavigator.class.getSimpleName());
    private Context context;
    private AnalyticsReporter analyticsReporter;
    private ProgressViewStateManager progressViewState;
    private KcaService kcaService;
    private String url;

    public UrlNavigator(AnalyticsReporter analyticsReporter, Context context, KcaService kcaService, String url) {
        this.context = context;
        this.kcaService = kcaService;
        this.url = url;
        this.analyticsReporter = analyticsReporter;
        // The loading dialog is shown by onLoading and dismissed by onSuccess calls in the
        // navigation paths.
        this.progressViewState = new ProgressViewStateManager(new ProgressViewStateManager.ProgressDialogProgressCallback(context, 0, R.string.loading));
    }

    /**
     * Precondition: context must implement NavigationListener, since several paths cast it and
     * would throw ClassCastException otherwise.
     */
    public void navigateTo() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // If this is not a Goodreads or Amazon URL then navigate to external URL
        if (!KcaUrlRoute.isGoodreadsOrAmazonUrl(url)) {
            ((NavigationListener) context).navigateToExternalURL(Uri.parse(url));
            return;
        }
        // The dialog is shown only after the external check, so external navigation never displays
        // it.
        progressViewState.onLoading();
        if (isRedirectURL(url)) {
            handleUrlRedirect();
        } else {
            continueNavigation();
        }
    }

    private void handleUrlRedirect() {
        // Only the path and query of url are sent, e.g. a URL ending in /comment/show/5?x=1
        // requests /comment/show/5?x=1.
        GetWebViewRequest request = new GetWebViewRequest(
                WebViewFragment.getPathWithQueryParams(Uri.parse(url)));
        kcaService.execute(new KcaSingleTask(request) {
            {
                // Status codes in this set are treated as success, so responses with them are
                // delivered to onSuccess.
                setAdditionalSuccessfulCodes(WebViewRequests.GET_WEBVIEW_SUCCESS_CODES);
            }

            @Override
            public void onSuccess(KcaResponse response) {
                if (isRedirectedStatusCode(response.getHttpStatusCode())) {
                    // retrieve the redirect url from the "Location" field, update the url
                    String redirectedUrl = response.getHttpHeaders().get("Location");
                    // A missing or blank Location keeps the original url, so navigation still
                    // proceeds with it.
                    if (!StringUtils.isBlank(redirectedUrl)) {
                        url = redirectedUrl;
                    }
                }
                // Runs for every successful response, whether or not a redirect was found.
                continueNavigation();
            }
        });

    }

    private void continueNavigation() {
        if (handleWebView()) {
            return;
        }
        navigateToNative();
    }

    private boolean handleWebView() {
        // URLs without a native page go straight to the web view and finish here.
        if (!KcaUrlRoute.hasNativePage(url)) {
            ((NavigationListener) context).navigateToSignedInGoodreadsWebView(url);
            progressViewState.onSuccess();
            return true;
        }
        return false;
    }

    /**
     * uri is used only in error reports and the log; the null-intent fallback opens the url field
     * instead.
     */
    private void launchNativeView(Intent intent, String uri) {
        if (intent == null) {
            analyticsReporter.recordError("NotificationsNavigation", "NullIntent - " + uri);
            ((NavigationListener) context).navigateToSignedInGoodreadsWebView(url);
        } else {
            // Native views are reached through the SplashActivity
            intent.setClass(ResUtils.getApplicationContext(), SplashActivity.class);
            // A launch failure is only reported and logged; the dialog is still dismissed below.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                analyticsReporter.recordError("NotificationsNavigation", "ActivityNotFoundException - " + uri);
                LOG.e(DataClassification.HIGHLY_CONFIDENTIAL,
                        true, "Failed to launch native URI " + uri);
            }
        }
        // Reached in both branches, so the dialog closes whether the native view or the fallback
        // was used.
        progressViewState.onSuccess();
    }

    private void navigateToNative() {
        WebViewRequests.fetchKcaUri(kcaService, url, new WebViewRequests.FetchKcaUriHandler() {
            @Override
            public void onSuccess(String kcaUri) {
                // An empty result falls back to the web view for url and dismisses the
                // progress dialog.
                if (TextUtils.isEmpty(kcaUri)) {
                    ((NavigationListener) context).navigateToSignedInGoodreadsWebView(url);
                    progressViewState.onSuccess();
                    return;
                }
                // Topic URIs are translated asynchronously; a null intent from the translator
                // falls back to the web view in launchNativeView.
                if (kcaUri.contains("/topic/")) {
                    new GroupTopicTranslator(kcaService, analyticsReporter, kcaUri,
                            intent -> launchNativeView(intent, kcaUri)).translate();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kcaUri));
                    launchNativeView(intent, kcaUri);
                }
            }

            @Override
            public void handleException() {
                // Any failure to convert the URL falls back to the web view and closes the dialog.
                LOG.e(DataClassification.HIGHLY_CONFIDENTIAL,
                        true, "Failed to convert URL " + url + ", falling back to WebView");
                ((NavigationListener) context).navigateToSignedInGoodreadsWebView(url);
                progressViewState.onSuccess();
            }
        });
    }

    private boolean isRedirectURL(String url) {
        // For example, a URL containing /comment/show/123 returns true, while an empty one returns
        // false.
        return !TextUtils.isEmpty(url) && url.contains("/comment/show/");
    }

    private boolean isRedirectedStatusCode(int statusCode) {
        // Only these three codes count; any other status, such as 307, leaves url unchanged.
        return statusCode == 301 || statusCode == 302 || statusCode == 303;
    }
}
