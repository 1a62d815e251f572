/*
 * Shows a web page inside an in-app fragment and decides, for each link the page follows, whether
 * to load it in the WebView, open a native screen, open an overlay copy of itself, or hand it to
 * the host activity as an external link. Opening a page goes through loadSignedIn. That method
 * either loads the URL directly or first runs an authenticated fetch whose handler copies session
 * cookies into the shared CookieManager before loading. Link clicks arrive in
 * shouldOverrideUrlLoading and every sub-request arrives in shouldInterceptRequest; both feed
 * internalLoadUrl or the cache-invalidation and account-deletion hooks. State such as webUrl,
 * previousPageWebUrl, isPaused, clearHistory and the cache flags is shared between these callbacks
 * and the lifecycle methods. The page-load timer started in onCreate is finished or aborted by the
 * WebView client.
 */
package com.selvivo.kindle.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleKt;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.PutPreferredGenresRequest;
import com.google.android.material.snackbar.Snackbar;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.DcmUtils;
import com.selvivo.kindle.analytics.LatencyMetric;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.WebViewRequests;
import com.selvivo.kindle.routing.GroupTopicTranslator;
import com.selvivo.kindle.ui.KcaUrlRoute;
import com.selvivo.kindle.ui.SnackbarPresenter;
import com.selvivo.kindle.ui.activity.BaseActivity;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.MainActivityUtilsKt;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.ui.listeners.BackButtonListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.PopAndPushListener;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.HelpPageMetricsUtilsKt;
import com.selvivo.kindle.utils.LocaleUtils;
import com.selvivo.kindle.utils.StoreUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.WebviewFileChooserHandler;
import com.selvivo.kindle.weblab.WeblabManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public class WebViewFragment extends GoodFragment implements BackButtonListener {

    /**
     * Group 1 captures the numeric award id, e.g. a path ending "best-books-12" yields "12", which
     * getAnalyticsPageMetric parses into the int 12.
     */
    private static final Pattern choiceAwardPattern = Pattern.compile("https://www.selvivo.com/choiceawards/best-books-([0-9]+)");
    /**
     * Group 1 is the genre slug up to the first character outside letters, digits and hyphen. For
     * example "/genres/science-fiction?page=2" captures "science-fiction", because the trailing
     * ".*" absorbs the query.
     */
    private static final Pattern genrePattern = Pattern.compile("https://www.selvivo.com/genres/([a-zA-Z0-9\\-]+).*");
    /**
     * Targets another host than the other patterns. Group 1 is the numeric id before the first
     * hyphen of the first path segment after "/notes/".
     */
    private static final Pattern notesBookPattern = Pattern.compile("https://www.goodreads.com/notes/([0-9]+)\\-.+/[0-9]+\\-.+");
    private static final Pattern notesHomePattern = Pattern.compile("https://www.selvivo.com/notes/.*");

    /**
     * The giveaway list and history patterns are only checked against previousPageWebUrl, to
     * decide whether a giveaway link should open as an overlay.
     */
    private static final Pattern giveawayListPattern = Pattern.compile("https://www.selvivo.com/giveaway\\?ref=.*");
    private static final Pattern giveawaysYouEnteredPattern = Pattern.compile("https://www.selvivo.com/giveaway/history\\?ref=.*");
    private static final Pattern showGiveawaysPattern = Pattern.compile("https://www.selvivo.com/giveaway/show/.*");
    private static final Pattern enterGiveawaysPattern = Pattern.compile("https://www.selvivo.com/giveaway/enter.*");
    private static final Pattern bookLinkFollowPattern = Pattern.compile("https://www.selvivo.com/book_link/follow/.*");
    private static final Pattern bookShowPattern = Pattern.compile("https://www.selvivo.com/book/show/.*");

    /**
     * Prefix of the error metric name; the HTTP status code is appended, e.g. status 401 gives
     * "GR_HELP_AUTHENTICATION_ERROR_401".
     */
    private static final String GR_HELP_AUTHENTICATION_ERROR = "GR_HELP_AUTHENTICATION_ERROR";
    /**
     * Argument key. When false, no legacy authenticated fetch runs and help-page cookies are not
     * copied; openInANewWebViewFragment sets it false for overlay copies.
     */
    private static final String KEY_SHOULD_SYNC_COOKIES = "keyShouldSyncCookies";
    Toolbar toolbar;
    private ConstraintLayout rootView;
    private WebView webView;
    /**
     * URL of the page this fragment currently treats as loaded. It is updated before each load and
     * read by the analytics metric, the toolbar rule and the giveaway overlay rule.
     */
    private String webUrl;
    private boolean enableNav;

    private String toolbarTitle;
    private String modalToolbarTitle;
    /**
     * Pending request started by fetchKcaUri or fetchAuthWebView; only the most recent one is
     * kept, and it is cancelled in onDestroyView.
     */
    private KcaSingleTask currentTask;
    private ProgressBar loadingSpinner;
    /**
     * WebView state captured in onPause and replayed into the new WebView in onCreateView, then
     * emptied so it is restored only once.
     */
    private Bundle webViewBundle;
    private ActivityResultLauncher activityResultLauncher;
    private Job job;
    @Inject
    IAppConfig appConfig;
    @Inject
    MAPAccountManager mapAccountManager;
    @Inject
    DeviceIdentity deviceIdentity;
    @Inject
    WebviewFileChooserHandler webviewFileChooserHandler;
    @Inject
    BundleSizeReporter bundleSizeReporter;
    @Inject
    WeblabManager weblabManager;
    /**
     * Restored from saved state or created in onCreate, and finished or aborted by the WebView
     * client callbacks.
     */
    private LatencyMetric latencyMetric;

    /**
     * An AtomicBoolean because it is set from shouldInterceptRequest and read from
     * shouldOverrideUrlLoading. Once set, nothing here resets it, so every later link click is
     * swallowed.
     */
    private AtomicBoolean deletingAccount = new AtomicBoolean(false);

    /**
     * Ensure each cache is invalidated at most once between resumes; onResume clears both flags.
     */
    private boolean shelvingCacheInvalidated = false;
    private boolean genresCacheInvalidated = false;

    /**
     * While true, links to native pages are ignored, and a native-route lookup that completes is
     * dropped.
     */
    private boolean isPaused = false;
    /**
     * Overwritten by every intercepted request, so it reflects only the most recent request the
     * WebView made.
     */
    private Boolean contactUsFormSubmitted = false;

    /**
     * Set when a help page is loaded, and consumed by the next onPageFinished. The back history is
     * then cleared, so back navigation starts from the help page.
     */
    private boolean clearHistory = false;
    /**
     * The URL that webUrl held before the last load; only the giveaway overlay rule reads it.
     */
    private String previousPageWebUrl;
    private boolean shouldSyncCookies = true;

    /**
     * Builds the fragment with its URL, its title and enable_nav fixed to false. Cookie clearing
     * happens here, before the fragment exists, and only for URLs that isGoodreadsOrAmazonUrl
     * accepts.
     */
    public static WebViewFragment newInstance(String webUrl, String toolbarTitle,
                                              boolean shouldClearPersistedCookies) {
        if (KcaUrlRoute.isGoodreadsOrAmazonUrl(webUrl) && shouldClearPersistedCookies) {
            WebViewFragment.clearCookies();
        }

        Bundle arguments = new Bundle();
        arguments.putString("web_url", webUrl);
        arguments.putString("toolbar_title", toolbarTitle);
        arguments.putBoolean("enable_nav", false);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public WebViewFragment() {
        super(true, false);
    }

    @Override
    public void onAttach(Activity attachedActivity) {
        // Arguments are read before super.onAttach, so the fields are set before the base class
        // runs. A fragment created without arguments fails here.
        webUrl = getArguments().getString("web_url", null);
        toolbarTitle = getArguments().getString("toolbar_title", null);
        modalToolbarTitle = getArguments().getString("modal_toolbar_title", null);
        // Defaults to true when the key is absent, as with overlays built by
        // openInANewWebViewFragment; newInstance always stores false.
        enableNav = getArguments().getBoolean("enable_nav", true);
        shouldSyncCookies = getArguments().getBoolean(KEY_SHOULD_SYNC_COOKIES, true);
        job = JobKt.Job(null);

        super.onAttach(attachedActivity);

        // registerForActivityResult must be called before the fragment is created
        this.activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            // The permission results map is ignored; the file-chooser handler is told to continue
            // whatever the user granted.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                webviewFileChooserHandler.handlePictureChooserRequestCode(activity);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so the injected fields are null until this line;
        // everything that uses them runs later in the lifecycle.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        if (savedInstanceState != null && savedInstanceState.containsKey("latency_metric")) {
            // We restore the LatencyMetric. This ensures that any data captured so far won't be lost.
            this.latencyMetric = savedInstanceState.getParcelable("latency_metric");
        } else {
            // startTimer must be called before the Fragment's onCreateView, otherwise, the timer's
            // startTime is set after the data is loaded. This will render the startTimer useless
            this.latencyMetric = LatencyMetric.create(getAnalyticsPageName(),
                    LatencyMetric.PriorityState.NORMAL, LatencyMetric.Type.PAGE_LOAD);
        }
        analyticsReporter.startTimer(latencyMetric);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_webview, container, false);
        // Cookies are fetched asynchronously on the IO dispatcher in the fragment's lifecycle
        // scope, so the first load below may start before they are stored.
        if (shouldFetchMapCookies()) {
            MainActivityUtilsKt.setMapCookies(LifecycleKt.getCoroutineScope(getLifecycle()), Dispatchers.getIO(),
                    mapAccountManager, analyticsReporter, appConfig);
        }

        loadingSpinner = (ProgressBar) UiUtils.findViewById(rootView, R.id.loading_spinner);
        loadingSpinner.setVisibility(View.VISIBLE);
        webView = (WebView) UiUtils.findViewById(rootView, R.id.webview);
        // Enable hardware acceleration by setting layer type as View.LAYER_TYPE_HARDWARE
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The host activity is cast to SnackbarPresenter here, and to NavigationListener further
        // down, so it must implement both.
        webView.setWebChromeClient(
                new GoodWebChromeClient(
                        getActivity(),
                        this,
                        activityResultLauncher,
                        preferenceManager,
                        (SnackbarPresenter) getActivity(),
                        webviewFileChooserHandler));

        webView.getSettings().setJavaScriptEnabled(true);
        // The spinner and deletingAccount are the same objects the fragment uses elsewhere; the
        // client hides the spinner and reads the flag.
        webView.setWebViewClient(getWebViewClient(analyticsReporter, loadingSpinner, deletingAccount));
        String originalUserAgent = webView.getSettings().getUserAgentString();
        // Appends a fixed suffix to the default agent. loadSignedIn later reads the combined
        // string and passes it to fetchAuthWebView, so authenticated fetches send the same agent
        // as the WebView.
        webView.getSettings().setUserAgentString(originalUserAgent + " GrAnd-1A/2.54.1 Build 3 Kindle");

        // Restore runs before any loadUrl below, so when saved instance state exists the URL load
        // that follows replaces the restored page.
        if (webViewBundle != null) {
            webView.restoreState(webViewBundle);
            webViewBundle.clear();
        }

        // After recreation the last loaded URL is loaded directly, without the signed-in fetch. It
        // falls back to the argument URL when none was saved.
        if (savedInstanceState != null) {
            String savedWebUrl = savedInstanceState.getString("web_url", webUrl);
            if (KcaUrlRoute.isHelpUrl(savedWebUrl)) {
                webView.getSettings().setDomStorageEnabled(true);
            }
            if (KcaUrlRoute.isAmazonUrl(savedWebUrl)) {
                syncCookie("amazon.com", StoreUtils.getAmazonAppInfo("amazon.com"));
            }
            webView.loadUrl(savedWebUrl);
        } else {
            // A Knh callback URL skips loadSignedIn and goes through the same routing as a clicked
            // link.
            if (isKnhWebCallback(this.webUrl)) {
                internalLoadUrl(this.webUrl, webView, pageKcaService);
            } else {
                loadSignedIn(this.webUrl);
            }
        }

        toolbar = (Toolbar) UiUtils.findViewById(rootView, R.id.toolbar);
        // The toolbar's close button calls navigateToPreviousFragment on the host activity
        // captured here.
        handleToolbarVisibility(toolbar, (NavigationListener) getActivity());
        webView.requestFocus();
        return rootView;
    }

    /**
     * Only giveaway pages that meet shouldShowToolbar get this in-layout toolbar. It uses the
     * modal title, or the app title when that argument is empty.
     */
    private void handleToolbarVisibility(Toolbar toolbar, NavigationListener navigationListener) {
        if (shouldShowToolbar()) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(!TextUtils.isEmpty(modalToolbarTitle)
                    ? modalToolbarTitle : getString(R.string.main_activity_title));
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationContentDescription(R.string.close);
            toolbar.setNavigationOnClickListener(
                    view -> navigationListener.navigateToPreviousFragment());
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for every resource the WebView requests, not just top-level links. Shelving and genre
     * actions invalidate caches, a POST to the profile update path is broadcast, and an
     * account-destruction URL starts deregistration.
     */
    protected void handleRequestInterception(WebResourceRequest request) {
        if (KcaUrlRoute.isShelvingAction(request.getUrl())) {
            onShelvingAction();
        }

        if (KcaUrlRoute.isGenreFavoriteAction(request.getUrl().toString())) {
            onGenreFavoriteAction();
        }

        if (shouldUpdateSettings(request)) {
            BroadcastUtils.sendBroadcast(getActivity(), "action_updating_profile");
        }

        // The host must be a MainActivity here. The flag is set before deregistration starts, so
        // link clicks are blocked from this point.
        if (KcaUrlRoute.isAccountDestruction(request.getUrl())) {
            deletingAccount.set(true);
            ((MainActivity) getActivity()).onSelectDeregister();
        }

        contactUsFormSubmitted = KcaUrlRoute.isContactUsAction(request.getUrl().toString(),request.getMethod());
    }

    /**
     * Substring match, so the callback path is recognised under any scheme or subdomain as long as
     * its query begins right after the "?".
     */
    private boolean isKnhWebCallback(String url) {
        return url.contains(
                "selvivo.com/amazon_login/authorize_with_amazon?");
    }

    /**
     * True only for a POST whose path is exactly "/user/update"; the query string is not
     * considered.
     */
    private boolean shouldUpdateSettings(WebResourceRequest request) {
        return request.getMethod().equals("POST") && request.getUrl().getPath().equals("/user/update");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the flags lets the next shelving or genre action after a resume invalidate the
        // caches again.
        shelvingCacheInvalidated = false;
        genresCacheInvalidated = false;
        isPaused = false;
        ((ToolbarController) getActivity()).setToolbarTitle(
                TextUtils.isEmpty(toolbarTitle) ? getString(R.string.main_activity_title)
                        : toolbarTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // A fresh Bundle each pause means only the latest WebView state is kept for onCreateView.
        webViewBundle = new Bundle();
        webView.saveState(webViewBundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("latency_metric", latencyMetric);
        // webView is null after onDestroyView; in that case, or when the loaded URL is blank, no
        // URL is saved and recreation falls back to the argument URL.
        if (webView != null) {
            String loadedUrl = webView.getUrl();
            if (!StringUtils.isBlank(loadedUrl)) {
                outState.putString("web_url", loadedUrl);
            }
        }
        // Reports the size of the outgoing state bundle under the current page metric.
        bundleSizeReporter.reportBundleSize(getAnalyticsPageMetric(), outState);
    }

    /**
     * Invalidates cached entries matching the library-book key format, passing 2 to
     * invalidateByFormat.
     */
    private void onShelvingAction() {
        if (!shelvingCacheInvalidated) {
            GrokCacheManager.invalidateByFormat(GrokResourceUtils.LIBRARY_BOOK_KEY_FORMAT, 2);
            shelvingCacheInvalidated = true;
        }
    }

    /**
     * The PutPreferredGenresRequest is built only to compute the cache keys for the current user;
     * it is not sent.
     */
    private void onGenreFavoriteAction() {
        if (!genresCacheInvalidated) {
            // reuse GrokResourceUtils getKeysToInvalidate, the request here is dummy
            GrokCacheManager.invalidateByKeys(GrokResourceUtils.getKeysToInvalidate(new PutPreferredGenresRequest(
                    "goodreads",
                    currentProfileProvider.getGoodreadsUserId(),
                    currentProfileProvider.getGoodreadsUserUri(),
                    new ArrayList<>())
            ));
            genresCacheInvalidated = true;
        }
    }

    /**
     * The flag is cleared first, so a later link to the home page goes through normal routing. The
     * host then shows a persistent dismissible snackbar and navigates to the feed.
     */
    private void onContactUsFormSubmitted(){
        contactUsFormSubmitted = false;
        ((SnackbarPresenter) getActivity()).showSnackbarWithDismissWidget(getString(R.string.feedback_received), true, Snackbar.LENGTH_INDEFINITE);
        ((NavigationListener) getActivity()).navigateTo(new FeedSectionedFragment());
    }

    /**
     * Each helper calls matches(), so the whole URL must fit the pattern, including the required
     * "?ref=" query on the list and history pages.
     */
    private boolean isGiveawaysYouEnteredPage(String weblabUrl) {
        return giveawaysYouEnteredPattern.matcher(weblabUrl).matches();
    }

    private boolean isGiveawaysListPage(String weblabUrl) {
        return giveawayListPattern.matcher(weblabUrl).matches();
    }

    private boolean isShowGiveAwaysAction(String weblabUrl) {
        return showGiveawaysPattern.matcher(weblabUrl).matches();
    }

    private boolean isEnterGiveAwaysAction(String weblabUrl) {
        return enterGiveawaysPattern.matcher(weblabUrl).matches();
    }

    /**
     * The empty check lets internalLoadUrl pass a null or empty webUrl without a
     * NullPointerException from the matcher.
     */
    private boolean isBookFollowAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return bookLinkFollowPattern.matcher(url).matches();
    }

    private boolean isBookShowAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return bookShowPattern.matcher(url).matches();
    }

    /**
     * Treats the fragment as opened from notifications when the top back-stack entry's name
     * contains the NotificationCenterFragment class name. An empty back stack means false.
     */
    private boolean isCalledThroughNotification() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount == 0) {
            return false;
        }

        FragmentManager.BackStackEntry backstackEntry
                = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);

        return backstackEntry != null
                && backstackEntry.getName() != null
                && backstackEntry.getName().contains(NotificationCenterFragment.class.getSimpleName());
    }

    private boolean shouldShowToolbar() {
        // The toolbar is shown on giveaway enter pages, and on giveaway show pages unless
        // they were opened from the notification center
        return isShowGiveAwaysAction(webUrl) & !isCalledThroughNotification()
                    || isEnterGiveAwaysAction(webUrl);
    }

    /**
     * An overlay opens only when the previous page was the giveaway list or history page and the
     * new link is a giveaway show or enter page.
     */
    private boolean shouldOpenInANewWebViewFragment(String url) {
        return previousPageWebUrl != null &&
                (isGiveawaysListPage(previousPageWebUrl) || isGiveawaysYouEnteredPage(previousPageWebUrl))
                && (isShowGiveAwaysAction(url) || isEnterGiveAwaysAction(url));
    }

    /**
     * Requires the host to be a MainActivity. The new fragment gets its URL from arguments and
     * gets a modal title, so shouldShowToolbar shows the close toolbar for enter and show pages.
     */
    private void openInANewWebViewFragment(String url) {
        GoodFragmentManager fragmentManager = ((MainActivity) getContext()).getFragmentStrategy();
        Bundle arguments = new Bundle();
        arguments.putString("web_url", url);
        // Disables the legacy authenticated fetch in the overlay, so its loadSignedIn loads the
        // URL directly.
        arguments.putBoolean(KEY_SHOULD_SYNC_COOKIES, false);
        arguments.putString("modal_toolbar_title", getString(R.string.enter_giveaway));
        fragmentManager.showOverlayFragmentWithAnimation(WebViewFragment.class, arguments,
                R.anim.slide_up_medium_delay, R.anim.slide_down_medium_delay,
                R.anim.slide_up_medium_delay, R.anim.slide_down_medium_delay);
    }

    /**
     * Every branch returns true, so the WebView never follows a link on its own; each load happens
     * through an explicit loadUrl, a native launch or a navigation call. Help pages load in place
     * with DOM storage on and history clearing armed. URLs that isGoodreadsOrAmazonUrl rejects go
     * to the host as external links while attached. Known URLs either route to a native screen or
     * load in the WebView.
     */
    private boolean internalLoadUrl(String evalUrl, WebView view, KcaService kcaService) {
        if (KcaUrlRoute.isHelpUrl(evalUrl)) {
            previousPageWebUrl = webUrl;
            webUrl = evalUrl;
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setDomStorageEnabled(true);
            view.loadUrl(evalUrl);
            clearHistory = true;
            return true;
        } else if (!KcaUrlRoute.isGoodreadsOrAmazonUrl(evalUrl) && getActivity() != null) {
            ((NavigationListener) getActivity()).navigateToExternalURLFromWebView(Uri.parse(evalUrl),
                    this);
            return true;
        } else {
            // webUrl still holds the page that contained the link here. Following a book-follow
            // link onward to a book page shows the library load error snackbar.
            if (KcaUrlRoute.hasNativePage(evalUrl)) {
                if (isBookFollowAction(webUrl) && isBookShowAction(evalUrl)) {
                    UiUtils.showSnackBar(getView(), R.string.book_library_load_error_message, Snackbar.LENGTH_LONG);
                }

                // While paused, a native-page link is dropped entirely, not queued.
                if (isPaused) {
                    return true;
                }

                // The home URL goes straight to the feed without a route lookup.
                if (KcaUrlRoute.isGoodreadsHomeURL(evalUrl)) {
                    ((NavigationListener) getActivity()).navigateTo(new FeedSectionedFragment());
                } else {
                    // The lookup is asynchronous. Success launches the native screen for the
                    // resolved target, and an exception falls back to loading the original URL
                    // through loadSignedIn.
                    currentTask = WebViewRequests.fetchKcaUri(kcaService, evalUrl,
                            new WebViewRequests.FetchKcaUriHandler() {
                                @Override
                                public void onSuccess(String target) {
                                    // The fragment may have paused while the lookup ran; in that
                                    // case the result is discarded.
                                    if (isPaused) {
                                        return;
                                    }
                                    // Group topics are translated before the native view is launched
                                    if (target.contains("/topic/")) {
                                        new GroupTopicTranslator(kcaService, analyticsReporter,
                                                target,
                                                intent -> launchNativeView(intent, target)).translate();
                                    } else {
                                        Intent routedIntent = new Intent(Intent.ACTION_VIEW);
                                        launchNativeView(routedIntent, target);
                                    }
                                }

                                @Override
                                public void handleException() {
                                    loadSignedIn(evalUrl);
                                }
                            }
                    );
                }
            } else {
                // A page loads directly only when hasValidWebSession passes. Otherwise
                // loadSignedIn runs, which may first fetch and store cookies.
                if (hasValidWebSession(evalUrl)) {
                    previousPageWebUrl = webUrl;
                    webUrl = evalUrl;
                    view.loadUrl(evalUrl);
                } else {
                    loadSignedIn(evalUrl);
                }
            }
            return true;
        }
    }

    /**
     * Native screens are started through SplashActivity with the target as the intent data. In
     * MainActivity the last back-stack entry is then popped.
     */
    private void launchNativeView(Intent intent, String target) {
        intent.setData(Uri.parse(target));
        intent.setClass(getContext(), SplashActivity.class);
        startActivity(intent);
        if (getActivity() instanceof MainActivity) {
            ((PopAndPushListener) getActivity()).popLastFragmentInBackStack();
        }
    }

    private boolean hasValidWebSession(String url) {
        // Goodreads and help pages need a connected profile and a stored cookie
        if (url == null || isGoodreadsWebUrl(url) || KcaUrlRoute.isHelpUrl(url)) {
            return currentProfileProvider != null
                    && currentProfileProvider.isGoodreadsConnected()
                    && CookieManager.getInstance().getCookie(url) != null;
        }
        return true;
    }

    private static boolean isGoodreadsWebUrl(String url) {
        return url != null && url.startsWith("https://www.selvivo.com");
    }

    /**
     * Requires a MainActivity host; a blank URL or a detached fragment makes this a no-op. The
     * relative path, e.g. "/book/show/5?a=1", is what fetchAuthWebView requests.
     */
    private void loadSignedIn(String url) {
        BaseActivity activity = (MainActivity) getActivity();
        if (!StringUtils.isBlank(url) && activity != null) {
            Uri uri = Uri.parse(url);
            String relativeUrl = getPathWithQueryParams(uri);
            previousPageWebUrl = webUrl;
            webUrl = url;
            webView.clearView();

            if (KcaUrlRoute.isHelpUrl(url)) {
                handleHelpPage(url, activity.getPageKcaService());
            } else {
                if (KcaUrlRoute.isAmazonUrl(url)) {
                    syncCookie("amazon.com", StoreUtils.getAmazonAppInfo("amazon.com"));
                }
                // With legacy cookies the page is fetched first, and getWebViewHandler stores its
                // cookies and then loads the URL. Otherwise the cookies are assumed to be present
                // already, or not wanted, and the URL loads directly.
                if (shouldFetchLegacyCookies()) {
                    currentTask = WebViewRequests.fetchAuthWebView(activity.getPageKcaService(),
                            relativeUrl, webView.getSettings().getUserAgentString(),
                            getWebViewHandler(url));
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }

    /**
     * Takes the first title, matched lazily, and reports 1 only when it contains "Account
     * settings". A missing title reports 0, and so does a title spanning lines, since "." does not
     * match line breaks.
     */
    public void trackIfSettingsPageLoadedCorrectly(String content) {
        Pattern pattern = Pattern.compile(Pattern.quote("<title>")
                + "(.*?)" + Pattern.quote("</title>"));
        Matcher matcher = pattern.matcher(content);

        boolean foundContent = matcher.find();

        boolean isContentEmpty = !foundContent || matcher.group(1) == null;
        boolean isContentNotFound =
                isContentEmpty || !matcher.group(1).contains("Account settings");

        boolean hasFailed = !foundContent | isContentEmpty | isContentNotFound;

        // The error name is fixed; success or failure is encoded as the trailing " - 1" or " - 0"
        // in the metric string.
        analyticsReporter.recordError("AccountSettings", DcmUtils.MetricState.COUNT.getMetric()
                + " - " + (hasFailed ? 0 : 1));
    }

    /**
     * Rebuilds path plus query from the parameters getQueryParameters returns, with no
     * re-encoding. For example path "/x" with "a=1&a=2&b=3" gives "/x?a=1&a=2&b=3"; the loop
     * leaves a trailing "&", which is deleted. With no query the plain path is returned.
     */
    public static String getPathWithQueryParams(Uri uri) {
        if (uri == null) {
            return null;
        }

        StringBuilder relativeUrl = new StringBuilder(uri.getPath());

        Set<String> queryParamNames = uri.getQueryParameterNames();
        if (queryParamNames != null && queryParamNames.size() != 0) {
            relativeUrl.append("?");
            for (String paramName : queryParamNames) {
                List<String> values = uri.getQueryParameters(paramName);
                for (String value : values) {
                    relativeUrl
                            .append(paramName)
                            .append("=")
                            .append(value)
                            .append("&");

                }
            }
            relativeUrl.deleteCharAt(relativeUrl.length() - 1);
            return relativeUrl.toString();
        }

        return uri.getPath();
    }

    /**
     * CookieManager is a process-wide singleton, so this removes every WebView cookie in the app,
     * not just this fragment's. flush writes the removal to persistent storage.
     */
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    @Override
    protected void doDisplayData(Object data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Overlay giveaway pages keep the activity title untouched; otherwise the host's toolbar
        // title is cleared.
        if (!shouldShowToolbar()) {
            ((ToolbarController) getActivity()).clearToolbarTitle();
        }
        // Cancelling the pending request keeps its handler from calling loadUrl on the WebView
        // destroyed below.
        if (currentTask != null) {
            currentTask.cancel();
        }
        // The field is nulled so later callers, such as onBackButtonPressed and
        // onSaveInstanceState, can see there is no view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public String getAnalyticsPageName() {
        return "WebView";
    }

    /**
     * Exact URLs are checked first, then the patterns in order; anything unmatched gets the
     * generic "WebView" page. For example a genre URL "/genres/horror" yields the GENRES page with
     * sub-page GENRE and argument "horror".
     */
    @Override
    public PageMetric getAnalyticsPageMetric() {
        Matcher matcherChoiceAward = choiceAwardPattern.matcher(webUrl);
        String awardId;

        Matcher matcherGenres = genrePattern.matcher(webUrl);
        String genresId;

        Matcher matcherNotesHome = notesHomePattern.matcher(webUrl);
        Matcher matcherNotesBook = notesBookPattern.matcher(webUrl);
        String notesId;

        // news
        if ("https://www.selvivo.com/news".equals(webUrl)) {
            return new PageMetricBuilder(AnalyticsPage.BLOG)
                    .subPage(AnalyticsSubPage.SHOW)
                    .build();
        }
        // Genre
        if ("https://www.selvivo.com/genres".equals(webUrl)) {
            return new PageMetricBuilder(AnalyticsPage.GENRES)
                    .subPage(AnalyticsSubPage.HOME)
                    .build();
        }

        // User settings
        if ("https://www.selvivo.com/user/edit".equals(webUrl)) {
            return new PageMetricBuilder(AnalyticsPage.USER).subPage(AnalyticsSubPage.PREFERENCES).build();
        }
        // Choice Awards
        else if (matcherChoiceAward.matches()) {
            awardId = matcherChoiceAward.group(1);
            // The captured group holds only digits, which Integer.valueOf converts, e.g. "12" to
            // 12.
            int awardIdInt = Integer.valueOf(awardId);
            return new PageMetricBuilder(AnalyticsPage.CHOICEAWARDS)
                    .subPageWithArgument(AnalyticsSubPage.BEST_BOOKS, awardIdInt)
                    .build();
        }
        // Genre
        else if (matcherGenres.matches()) {
            genresId = matcherGenres.group(1);
            return new PageMetricBuilder(AnalyticsPage.GENRES)
                    .subPageWithArgument(AnalyticsSubPage.GENRE, genresId)
                    .build();
        }
        // Note Book
        else if (matcherNotesBook.matches()) {
            notesId = matcherNotesBook.group(1);
            return new PageMetricBuilder(AnalyticsPage.NOTES)
                    .subPage(AnalyticsSubPage.BOOK)
                    .pageTypeID(notesId)
                    .build();
        } else if (matcherNotesHome.matches()) {
            return new PageMetricBuilder(AnalyticsPage.NOTES)
                    .subPage(AnalyticsSubPage.HOME)
                    .build();
        }
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    /**
     * Returning false lets the host handle back. That happens on the help home page, when there is
     * no web history, or after the view is destroyed. Otherwise one step of WebView history is
     * consumed.
     */
    @Override
    public boolean onBackButtonPressed() {
        if (webView != null) {
            // Going back is not handled on the help homepage.
            if ("https://help.selvivo.com/s/".equals(webView.getUrl())) {
                return false;
            }

            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return false;
    }

    /**
     * Stores one cookie string for the given URL and flushes it so it survives process restarts.
     */
    private void syncCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }

    /**
     * Handles the response of the authenticated fetch made in loadSignedIn. evalUrl is the
     * absolute URL to load once cookies are stored.
     */
    private WebViewRequests.FetchWebViewbHandler getWebViewHandler(String evalUrl) {
        return new WebViewRequests.FetchWebViewbHandler() {
            @Override
            public void onSuccess(String url, int responseCode, String responseBody,
                                  Map headers) {
                // The response URL is compared as a relative path, so only the account settings
                // fetch is checked.
                if (url.equals("/user/edit")) {
                    // Check if we are getting redirected properly
                    trackIfSettingsPageLoadedCorrectly(responseBody);
                }

                // Only 301 and 303 are followed. The Location header is forced to https and run
                // through loadSignedIn again, which starts a new authenticated fetch.
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {

                    String evalUrl = (String) headers.get("Location");
                    // String.replace changes every "http:" occurrence, including any inside the
                    // query, not just the scheme.
                    evalUrl = evalUrl.replace("http:", "https:");
                    loadSignedIn(evalUrl);
                    return;
                }

                // The legacy check is re-evaluated at response time. The server cookie, when
                // present, and a ccsid cookie holding the device session id are both stored under
                // the base URL.
                String setCookie = (String) headers.get("Set-Cookie");
                if (shouldFetchLegacyCookies()) {
                    if (setCookie != null) {
                        syncCookie(appConfig.getGrBaseUrl(), setCookie);
                    }
                    syncCookie(appConfig.getGrBaseUrl(),
                            "ccsid=" + deviceIdentity.getSessionID());
                }

                // The page is loaded again by URL; the fetched body is used only for the title
                // check. This evalUrl is the handler's argument, since the redirect variable above
                // is scoped to its block.
                webView.loadUrl(evalUrl);
            }

            @Override
            public void handleException(int statusCode) {
                // On any failure the page is still loaded, just without freshly stored cookies.
                webView.loadUrl(evalUrl);
            }
        };
    }

    /**
     * DOM storage is enabled before loading, and history clearing is armed for the next finished
     * page.
     */
    private void setupHelpPage(String url) {
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        clearHistory = true;
    }

    /**
     * The authenticated fetch targets the account settings path only to obtain session cookies;
     * the help URL itself is loaded afterwards in both outcomes.
     */
    private WebViewRequests.FetchWebViewbHandler getHelpPageWebViewHandler(String url) {
        return new WebViewRequests.FetchWebViewbHandler() {
            @Override
            public void onSuccess(String responseUrl, int responseCode, String responseBody,
                                  Map headers) {
                String setCookie = (String) headers.get("Set-Cookie");
                // Cookies are copied only when this fragment syncs cookies, though the fetch
                // itself has already been made.
                if (setCookie != null && shouldSyncCookies) {
                    syncCookie(appConfig.getGrBaseUrl(), setCookie);
                }
                setupHelpPage(url);
            }

            // On authentication failure the help page is still loaded.
            @Override
            public void handleException(int statusCode) {
                analyticsReporter.recordError(GR_HELP_AUTHENTICATION_ERROR + "_" + statusCode,
                        DcmUtils.MetricState.COUNT.getMetric());

                setupHelpPage(url);
            }
        };
    }

    /**
     * Protected so a subclass can supply its own client. The spinner and flag come in as
     * parameters, but latencyMetric, clearHistory and the routing helpers are read from the
     * fragment.
     */
    protected WebViewClient getWebViewClient(AnalyticsReporter analyticsReporter, View loadingSpinner, AtomicBoolean deletingAccount) {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingSpinner.setVisibility(View.GONE);
                // Runs on every finished page, so the timer is finished after the first load and
                // again on later navigations.
                analyticsReporter.finishTimer(latencyMetric);
                // Clearing here, after the page finishes, drops the entries before the help page
                // while keeping the help page itself.
                if (clearHistory) {
                    clearHistory = false;
                    view.clearHistory();
                }

                if (KcaUrlRoute.isHelpUrl(url)) {
                    HelpPageMetricsUtilsKt.logAvailabilityMetricsForHelpPage(analyticsReporter, 1);
                }
            }

            @Override
            public void onReceivedHttpError(
                    WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The check uses the main frame's URL, not the failing request's, so a failing
                // sub-resource on a help page also logs the page as unavailable.
                String url = view.getUrl();
                if (KcaUrlRoute.isHelpUrl(url)) {
                    HelpPageMetricsUtilsKt.logAvailabilityMetricsForHelpPage(analyticsReporter, 0);
                    HelpPageMetricsUtilsKt.logErrorMetricsForHelpPage(analyticsReporter, errorResponse.getStatusCode());
                }
                analyticsReporter.abortTimer(latencyMetric);
            }

            /**
             * Called when a link in the web page is followed.
             * @param evalUrl , the link in webview
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String evalUrl) {
                // Links are upgraded to https before any check, so every pattern below only needs
                // to match https URLs.
                evalUrl = evalUrl.replace("http:", "https:");

                // After account deletion begins, returning true cancels every further navigation.
                if (deletingAccount.get()) {
                    return true;
                }

                if (KcaUrlRoute.isShelvingAction(Uri.parse(evalUrl))) {
                    onShelvingAction();
                }

                if (KcaUrlRoute.isGenreFavoriteAction(evalUrl)) {
                    onGenreFavoriteAction();
                }

                // After a contact form submission, the redirect to the home page is replaced by
                // the confirmation snackbar and the feed.
                if (KcaUrlRoute.isGoodreadsHomeURL(evalUrl) && contactUsFormSubmitted){
                    onContactUsFormSubmitted();
                    return true;
                }

                // The overlay check runs before internalLoadUrl, so webUrl and previousPageWebUrl
                // still describe the page the link came from.
                if (shouldOpenInANewWebViewFragment(evalUrl)) {
                    openInANewWebViewFragment(evalUrl);
                    return true;
                }

                if (KcaUrlRoute.isAmazonUrl(evalUrl)) {
                    syncCookie("amazon.com", StoreUtils.getAmazonAppInfo("amazon.com"));
                }

                // Rewrites the language parameter to the app's display locale before routing.
                if (isCNEPPage(evalUrl)) {
                    evalUrl = replaceLangParamInAuthPortalCnepUrl(evalUrl);
                }

                return internalLoadUrl(evalUrl, view, pageKcaService);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this for every request, off the main thread; super returns null,
                // so the WebView still fetches the resource itself.
                handleRequestInterception(request);
                return super.shouldInterceptRequest(view, request);
            }

        };
    }

    /**
     * With legacy cookies, an authenticated fetch of the account settings path runs first, e.g. a
     * base URL with no path gives "/user/edit". Otherwise the help page loads at once.
     */
    private void handleHelpPage(String url, LoadingKcaService kcaService) {
        if (shouldFetchLegacyCookies()) {
            currentTask = WebViewRequests.fetchAuthWebView(kcaService,
                    getPathWithQueryParams(Uri.parse(appConfig.getGrBaseUrl() + "/user/edit")),
                    webView.getSettings().getUserAgentString(),
                    getHelpPageWebViewHandler(url));
        } else {
            setupHelpPage(url);
        }
    }

    /**
     * Protected so subclasses can change the rule. MAP cookies are fetched only when the profile
     * uses them and no cookie exists yet for the base URL.
     */
    protected boolean shouldFetchMapCookies() {
        return isUsingMapCookies()
                && CookieManager.getInstance().getCookie(appConfig.getGrBaseUrl()) == null;
    }

    /**
     * Legacy cookies are used only when this fragment syncs cookies and the profile does not use
     * MAP cookies.
     */
    private boolean shouldFetchLegacyCookies() {
        return shouldSyncCookies && !isUsingMapCookies();
    }

    private boolean isUsingMapCookies() {
        return currentProfileProvider.usesGoodreadsMap();
    }

    /**
     * A prefix check, so any path or query under "/ap/cnep" counts.
     */
    private boolean isCNEPPage(String evalUrl) {
        if (evalUrl.startsWith("https://www.selvivo.com/ap/cnep")) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the query in the order of the parameter names, replacing "language" with
     * Locale.toString(). For example "language=en_US&x=1" with a French display locale gives
     * "language=fr_FR&x=1". A repeated key keeps only its first value, since getQueryParameter
     * returns one.
     */
    String replaceLangParamInAuthPortalCnepUrl(String url) {
        Locale currentDisplayLocale = LocaleUtils.getAuthPortalDisplayLocale(getActivity());
        Uri uri = Uri.parse(url);
        Set<String> paramNames = uri.getQueryParameterNames();
        // clearQuery keeps the scheme, host and path and drops all parameters, so each one is
        // re-appended below.
        Uri.Builder newUriBuilder = uri.buildUpon().clearQuery();
        for (String key : paramNames) {
            if (key.equals("language")) {
                newUriBuilder.appendQueryParameter(key, currentDisplayLocale.toString());
            } else {
                newUriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        return newUriBuilder.build().toString();
    }

    @Override
    protected void startDataLoad(LoadingKcaService kcaService) {
    }
}
