/*
 * Static setters that assign the PinpointManager, PinpointInitializer and AnalyticsReporter fields
 * of a MyADMMessageHandler. Each method writes one field and has no other effect, so the handler's
 * dependencies are present only once the calls have been made.
 */
package com.selvivo.kindle.pushnotifications;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class MyADMMessageHandler_MembersInjector {
    public static void injectPinpointManager(final MyADMMessageHandler handler, final PinpointManager pinpointManager) {
        handler.pinpointManager = pinpointManager;
    }

    public static void injectPinpointInitializer(final MyADMMessageHandler handler, final PinpointInitializer pinpointInitializer) {
        handler.pinpointInitializer = pinpointInitializer;
    }

    public static void injectAnalyticsReporter(final MyADMMessageHandler handler, final AnalyticsReporter analyticsReporter) {
        handler.analyticsReporter = analyticsReporter;
    }
}
