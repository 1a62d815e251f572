/*
 * Writes the given IAppConfig into a builder's appConfig field, which is package-visible so that
 * this class in the same package can assign it.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import com.selvivo.kindle.application.IAppConfig;

public abstract class NotificationContainerBuilder_MembersInjector {
    public static void injectAppConfig(NotificationContainerBuilder builder,
            IAppConfig appConfig) {
        builder.appConfig = appConfig;
    }
}
