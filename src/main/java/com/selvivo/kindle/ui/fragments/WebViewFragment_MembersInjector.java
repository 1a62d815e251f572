/*
 * Writes six dependencies into fields of a WebViewFragment: app config, bundle size reporter,
 * device identity, file chooser handler, account manager and weblab manager. Each static method
 * sets exactly one field on the given instance and does nothing else, so a null argument is stored
 * as given. No method here depends on another, so they can be called in any order.
 */
package com.selvivo.kindle.ui.fragments;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.utils.WebviewFileChooserHandler;
import com.selvivo.kindle.weblab.WeblabManager;

public abstract class WebViewFragment_MembersInjector {
    public static void injectAppConfig(WebViewFragment instance, IAppConfig appConfig) {
        instance.appConfig = appConfig;
    }

    public static void injectBundleSizeReporter(WebViewFragment instance,
                                                BundleSizeReporter bundleSizeReporter) {
        instance.bundleSizeReporter = bundleSizeReporter;
    }

    public static void injectDeviceIdentity(WebViewFragment instance,
                                            DeviceIdentity deviceIdentity) {
        instance.deviceIdentity = deviceIdentity;
    }

    public static void injectWebviewFileChooserHandler(WebViewFragment instance,
                                                       WebviewFileChooserHandler webviewFileChooserHandler) {
        instance.webviewFileChooserHandler = webviewFileChooserHandler;
    }

    public static void injectMapAccountManager(WebViewFragment instance,
                                               MAPAccountManager mapAccountManager) {
        instance.mapAccountManager = mapAccountManager;
    }
    
    public static void injectWeblabManager(WebViewFragment instance,
                                                WeblabManager weblabManager) {
        instance.weblabManager = weblabManager;
    }

    /**
     * The class is abstract, so this constructor only runs through a subclass; every other member
     * is static.
     */
    public WebViewFragment_MembersInjector() {

    }

}
