package com.selvivo.kindle.ui.listeners;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host that owns the fragment back stack.
 */
public interface NavigationListener {
    /**
     * Navigate to a new fragment
     *
     * @param destination The fragment to navigate to
     * @return The fragment that was navigated to or null if it has been canceled
     */
    Fragment navigateTo(Fragment destination);

    /**
     * Takes the resource id of the bottom navigation item to select.
     */
    void navigateToBottomTab(int bottomNavResId);

    /**
     * Navigate to a new fragment and animate it so it appears over the existing one
     *
     * @param destination The fragment to navigate to
     */
    void navigateToOverlayWithAnimation(Fragment destination);

    /**
     * Navigate to the previous page
     */
    void navigateToPreviousFragment();

    /**
     * Navigate back a certain number of fragments
     * @param fragmentNumberToNavigateBack the number of pages to navigate back.
     */
    void navigateToPreviousFragment(int fragmentNumberToNavigateBack);

    /**
     * Navigates to external URL which opens a signed in WebView
     * @param url The URL to goto.
     */
    void navigateToSignedInGoodreadsWebView(String url);

    /**
     * Navigates to external URL which opens a signed in WebView
     * @param url The URL to goto.
     * @param title The title of the page
     */
    void navigateToSignedInGoodreadsWebView(String url, String title);

    /**
     * Launches a new browser activity
     *
     * @param externalURL The URL to goto.
     */
    void navigateToExternalURL(Uri externalURL);

    /**
     * Navigates to external URL but does it in a WebView hosted in the given fragment
     */
    void navigateToExternalURLFromWebView(Uri externalURL, Fragment webViewDestination);
}
