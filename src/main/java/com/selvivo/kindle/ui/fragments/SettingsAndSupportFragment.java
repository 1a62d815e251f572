/*
 * Builds the settings and support screen: the app's current language, the app version with the
 * current year, and rows that open account settings, a language picker, help, legal pages and
 * open-source notices. Dependencies are injected in onCreate, the view binding is created in
 * onCreateView and released in onDestroyView, and click handlers are wired to that binding. Legal
 * pages and the notices open in a separate signed-out web view activity, while settings and help
 * open inside the host activity through its NavigationListener.
 */
package com.selvivo.kindle.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.SettingsAndSupportFragmentBinding;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.LocaleUtils;
import com.selvivo.kindle.utils.ProfileUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.weblab.WeblabManager;

import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

public class SettingsAndSupportFragment extends GoodFragment{
	@Inject
	WeblabManager webLabManager;
	private SettingsAndSupportFragmentBinding binding;
	@Inject
	IAppConfig appConfig;

	/**
	 * Resolved each time the view is built; shown as a language name and handed to the language
	 * picker.
	 */
	private Locale appLocale;

	public SettingsAndSupportFragment() {
		super(false, false);
	}

	@Override
	public String getAnalyticsPageName() {
		return AnalyticsPage.SETTINGS_AND_SUPPORT.getPageName();
	}

	@Override
	public PageMetric getAnalyticsPageMetric() {
		return new PageMetricBuilder(getAnalyticsPageName()).build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs before any view is built, so appConfig is ready when the click handlers
		// use it.
		MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = SettingsAndSupportFragmentBinding.inflate(inflater, container, false);
		View root = binding.getRoot();
		appLocale = LocaleUtils.getAppDisplayedLocale(root.getContext());
		binding.language.setText(LocaleUtils.lookupLocaleName(appLocale));

		// The year comes from the device clock each time the view is created.
		UiUtils.setText(root, R.id.about_version, getString(R.string.about_version_year,
				MyApplication.getInstance().getAppVersionName(), Calendar.getInstance().get(Calendar.YEAR)));
		if (!ProfileUtils.handleInAppRegistration()) {
			// INVISIBLE keeps the button's space in the layout while hiding it.
			binding.signOutButton.setVisibility(View.INVISIBLE);
		}
		setUpListeners();
		return root;
	}

	/**
	 * Nothing is loaded for this screen, so there is no result to display.
	 */
	@Override
	protected void doDisplayData(Object result) {}

	public void setUpListeners(){
		binding.signOutButton.setOnClickListener(v -> {
			// The host must be MainActivity, which handles sign-out.
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.onSelectDeregister();
		});
		binding.appInterfaceContainer.setOnClickListener(v -> {
			LanguagePickerDialogFragment languagePickerDialogFragment =
					LanguagePickerDialogFragment.newInstance(appLocale);
			// No tag is given to the language picker dialog.
			languagePickerDialogFragment.show(getFragmentManager(), null);
		});
		binding.settings.setOnClickListener(v -> {
			((NavigationListener)getActivity()).navigateToSignedInGoodreadsWebView("/user/edit", getString(R.string.tab_settings));});
		binding.adsPolicy.setOnClickListener(v -> navigateToHelpWebView("https://help.selvivo.com/s/article/Goodreads-Interest-Based-Ads-Notice", getString(R.string.ads_policy_title)));
		// Terms and privacy paths are appended to the configured base URL, so they follow whatever
		// host appConfig returns.
		binding.termsOfUse.setOnClickListener(v -> navigateToSignedOut(appConfig.getGrBaseUrl() + "/about/terms", getString(R.string.terms_of_use_title)));
		binding.privacyPolicy.setOnClickListener(v -> navigateToSignedOut(appConfig.getGrBaseUrl() + "/about/privacy", getString(R.string.privacy_policy_title)));
		// The notices page is a bundled asset, not a remote page.
		binding.openSourceSoftware.setOnClickListener(v -> navigateToSignedOut("file:///android_asset/html/about.html", getString(R.string.open_source_software)));
	}

	@Override
	public void onResume() {
		super.onResume();
		((ToolbarController) getActivity()).setToolbarTitle(R.string.tab_settings_and_support);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ToolbarController) getActivity()).clearToolbarTitle();
		// Dropping the binding lets the old view be released once it is destroyed.
		binding =  null;
	}

	private void navigateToSignedOut(String url, String title) {
		Intent signedOutWebViewIntent = new Intent(getContext(), SignedOutWebviewActivity.class);
		// Extra keys read by the signed-out web view activity for its page and toolbar title.
		signedOutWebViewIntent.putExtra("webview_url", url);
		signedOutWebViewIntent.putExtra("toolbar_title", title);
		startActivity(signedOutWebViewIntent);
	}

	private void navigateToHelpWebView(String url, String title) {
		((NavigationListener) getActivity()).navigateTo(WebViewFragment.newInstance(url, title, usingLegacyCookies()));
	}

	private boolean usingLegacyCookies(){
		// True when the profile provider reports an OAuth login; WebViewFragment then gets the
		// legacy cookie mode.
		boolean isLegacyUser = currentProfileProvider.isLoggedInWithGoodreadsOAuth();
		return isLegacyUser;
	}
}
