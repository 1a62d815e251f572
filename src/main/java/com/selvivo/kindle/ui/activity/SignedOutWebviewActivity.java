/*
 * Shows one web page in a WebView under a toolbar that navigates back. The URL comes from the
 * "webview_url" intent extra and the title from "toolbar_title". onCreate injects dependencies
 * first, restores the last orientation, applies settings and then loads the page. A custom client
 * closes the activity once a forgot-password flow reaches a sign-in or base URL. It also clears
 * history once after the first help page and logs help-page availability and errors. Orientation
 * survives recreation through saved state and is reported in onStart as a rotation event.
 */
package com.selvivo.kindle.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.IntentRouteUtils;
import com.selvivo.kindle.ui.KcaUrlRoute;
import com.selvivo.kindle.utils.HelpPageMetricsUtilsKt;
import com.selvivo.kindle.utils.StringUtils;

public class SignedOutWebviewActivity extends AppCompatActivity {
  /**
   * Taken from the intent, so it may be null; setPageTitle falls back to it for password pages.
   */
  private String toolbarTitle;
  /**
   * Round-trips through the saved state bundle, so after a recreation onStart can compare it with
   * the new orientation.
   */
  private int lastOrientation;
  private ActionBar actionBar;

  private WebView webView;
  /**
   * One-shot flag, set in onCreate for help URLs and cleared by the first onPageFinished that sees
   * it.
   */
  private boolean clearHistory = false;

  /**
   * Lets the first finished page keep the intent's toolbar title; only later pages call
   * setPageTitle.
   */
  private boolean isFirstTimeLoad = true;

  @SuppressWarnings("unused")
  protected AnalyticsReporter analyticsReporter;

  IAppConfig appConfig;

  @SuppressWarnings("unused")
  BundleSizeReporter bundleSizeReporter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_webview);

    ((MyApplication) getApplication()).getGoodreadsAppComponent().inject(this);

    // On a fresh start the current orientation is stored, so onStart reports nothing. If the
    // activity was saved in portrait and recreated in landscape, onStart reports "to-horizontal".
    if (savedInstanceState == null) {
      lastOrientation = getResources().getConfiguration().orientation;
    } else {
      lastOrientation = savedInstanceState.getInt("last_orientation");
    }

    webView = findViewById(R.id.webview);
    // The client is installed before loadUrl, so the first page's callbacks go through it.
    setWebViewClient(webView);

    final Intent intent = getIntent();
    final String url = intent.getStringExtra("webview_url");
    toolbarTitle = intent.getStringExtra("toolbar_title");

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
    webView.setNextFocusUpId(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    // Without an action bar, onCreate returns here, and no settings are applied and no URL is
    // loaded.
    if (actionBar == null) {
      return;
    }

    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setHomeActionContentDescription(R.string.go_back);

    if (!StringUtils.isBlank(toolbarTitle)) {
      actionBar.setTitle(toolbarTitle);
    }

    // Settings are applied before loadUrl so that JavaScript and DOM storage are already in effect
    // for the first page.
    setWebviewSettings(webView, url);

    webView.loadUrl(url);

    // Loading runs asynchronously, so this flag is set before the first onPageFinished reads it.
    if (!StringUtils.isBlank(url) && KcaUrlRoute.isHelpUrl(url)) {
      this.clearHistory = true;
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    checkOrientationChanged();
  }

  /**
   * Uses JavaScript for help and forgot-password URLs but DOM storage only for help URLs, and a
   * blank URL enables neither. The user agent suffix and the file access setting are applied
   * whatever the URL.
   */
  protected void setWebviewSettings(final WebView webView, final String url) {
    if (!StringUtils.isBlank(url) && (KcaUrlRoute.isHelpUrl(url)
        || IntentRouteUtils.isAPForgotPasswordUrl(url))) {
      webView.getSettings().setJavaScriptEnabled(true);
    }

    if (!StringUtils.isBlank(url) && KcaUrlRoute.isHelpUrl(url)) {
      webView.getSettings().setDomStorageEnabled(true);
    }

    webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
        + " GrAnd-1A/");

    webView.getSettings().setAllowFileAccess(false);
  }

  private void setWebViewClient(final WebView webView){
    webView.setWebViewClient(createWebViewClient(webView));
  }

  /**
   * Protected so that a subclass can supply its own client. The anonymous client reads and writes
   * this activity's fields.
   */
  protected WebViewClient createWebViewClient(final WebView webView) {
    return new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // replace http with https for all http urls
        final String httpsUrl = url.replace("http:", "https:");

        // Returning true cancels the navigation, since the activity is closing.
        if (forgotPasswordFlowCompleted(httpsUrl)) {
          finish();
          return true;
        } else if (KcaUrlRoute.isHelpUrl(httpsUrl)) {
          webView.getSettings().setJavaScriptEnabled(true);
          webView.getSettings().setDomStorageEnabled(true);
        }

        return false;
      }

      @Override
      public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        if (clearHistory) {
          // The flag is reset before clearing so that history is wiped only once.
          clearHistory = false;

          webView.clearHistory();
        }

        if (!isFirstTimeLoad) {
          setPageTitle();
        } else {
          isFirstTimeLoad = false;
        }

        if (KcaUrlRoute.isHelpUrl(url)) {
          // Reports 1 for a help page that finished loading; the HTTP error handler reports 0.
          HelpPageMetricsUtilsKt.logAvailabilityMetricsForHelpPage(analyticsReporter, 1);
        }
      }

      @Override
      public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
          final WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        final String url = view.getUrl();

        // Sub-resource errors are ignored. The help check uses the WebView's current URL, not the
        // failed request's URL.
        if (request.isForMainFrame() && KcaUrlRoute.isHelpUrl(url)) {
          HelpPageMetricsUtilsKt.logAvailabilityMetricsForHelpPage(analyticsReporter, 0);
          HelpPageMetricsUtilsKt.logErrorMetricsForHelpPage(
              analyticsReporter, errorResponse.getStatusCode());
        }
      }
    };
  }

  private boolean forgotPasswordFlowCompleted(final String url) {
    return url.endsWith("/user/sign_in") || url.equals(appConfig.getGrBaseUrl() + "/");
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // The key must match the one read in onCreate.
    outState.putInt("last_orientation", lastOrientation);
    bundleSizeReporter.reportBundleSize("SignedOutWebviewActivity", outState);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation first steps back through WebView history and finishes the activity only
        // when none is left.
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          finish();
        }
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void checkOrientationChanged() {
    final int currentOrientation = getResources().getConfiguration().orientation;

    if (currentOrientation != lastOrientation) {
      lastOrientation = currentOrientation;
      // Any orientation that is neither landscape nor portrait is reported as "unknown".
      final String orientationValue = currentOrientation == Configuration.ORIENTATION_LANDSCAPE
          ? "to-horizontal"
          : currentOrientation == Configuration.ORIENTATION_PORTRAIT ? "to-vertical" : "unknown";
      // The page name uses the runtime class, so a subclass reports under its own name.
      final PageMetric navigationPage = new PageMetricBuilder(getClass().getSimpleName()).build();

      analyticsReporter.reportEvent(navigationPage, "device-rotate", orientationValue);
    }
  }

  private void setPageTitle() {
    final String webViewPageTitle = webView.getTitle();
    final String title;

    // A page title containing "Password" keeps the intent title, which may be null. Any other
    // title, or none, falls back to the fixed app name.
    if (webViewPageTitle != null && webViewPageTitle.contains("Password")) {
      title = toolbarTitle;
    } else {
      title = "Goodreads";
    }

    actionBar.setTitle(title);
  }
}
