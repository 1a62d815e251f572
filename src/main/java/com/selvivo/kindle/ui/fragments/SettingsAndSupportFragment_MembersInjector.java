/*
 * Sets the two injected fields of SettingsAndSupportFragment, one static setter per field, so the
 * injection component can fill them.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.weblab.WeblabManager;

public abstract class SettingsAndSupportFragment_MembersInjector {

	public static void injectAppConfig(SettingsAndSupportFragment instance, IAppConfig appConfig) {
		instance.appConfig = appConfig;
	}

	public static void injectWebLabManager(SettingsAndSupportFragment instance, WeblabManager webLabManager) {
		instance.webLabManager = webLabManager;
	}
}
