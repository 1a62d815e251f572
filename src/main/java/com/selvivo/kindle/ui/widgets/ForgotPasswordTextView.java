/*
 * Provides a sign-in text widget that, once inflated from layout, reacts to clicks by recording a
 * reset-password analytics event for the sign-in page and then opening a forgot-password page in a
 * signed-out web view screen. Its collaborators are field-injected from the application's
 * dependency component during construction, so they are in place before any click reaches the
 * listener installed in onFinishInflate. The click path gets the page URL from the account helper,
 * then puts that URL and a localized title into the intent extras keyed webview_url and
 * toolbar_title.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity;
import com.selvivo.kindle.utils.AuthMAPUtils;
import com.selvivo.kindle.weblab.WeblabManager;
import com.selvivo.util.ResUtils;

public class ForgotPasswordTextView extends AppCompatTextView {

  AnalyticsReporter analyticsReporter;

  MAPAccountManager mapAccountManager;

  WeblabManager weblabManager;

  /**
   * Casts the application context to MyApplication, so any other Application class throws
   * ClassCastException here. The members injector in this package assigns the fields above
   * directly, which is why they cannot be private.
   */
  private void setDependency(Context context) {
    ((MyApplication) (context.getApplicationContext()))
        .getGoodreadsAppComponent()
        .inject(this);
  }

  public ForgotPasswordTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDependency(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // onFinishInflate runs only when the view is inflated from XML, so an instance built purely in
    // code never gets this listener.
    setOnClickListener(getOnClickListener());
  }

  private View.OnClickListener getOnClickListener() {
    return (View v) -> {
      // The event is reported before the launch, so it is recorded even if starting the activity
      // then fails.
      analyticsReporter.reportEvent(new PageMetricBuilder(getAnalyticsPageName())
          .build(), "reset_pw_link");
      launchForgotPasswordUrl(
          v,
          getAuthPortalForgotPasswordUrl(v)
      );
    };
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  private String getAnalyticsPageName() {
    return AnalyticsPage.SIGNIN.getPageName();
  }

  private String getAuthPortalForgotPasswordUrl(View v) {
    // The link is built for the ".selvivo.com" domain using the account manager and the clicked
    // view's context.
    return AuthMAPUtils.getForgotPasswordLink(".selvivo.com", mapAccountManager, v.getContext());
  }

  private void launchForgotPasswordUrl(View v, String forgotPasswordUrl) {
    Intent webviewIntent = new Intent(v.getContext(), SignedOutWebviewActivity.class);
    webviewIntent.putExtra("webview_url", forgotPasswordUrl);
    webviewIntent.putExtra("toolbar_title", ResUtils.getStringByResId(R.string.forgot_password_title));
    ContextCompat.startActivity(
        v.getContext(),
        webviewIntent,
        null
    );
  }

  private String getLegacyForgotPasswordUrl() {
    return "https://www.selvivo.com/user/forgot_password";
  }
}
