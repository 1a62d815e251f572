/*
 * Static setters that write a PinpointManager, a PinpointInitializer and an AnalyticsReporter
 * straight into the matching fields of a MyADMLegacyMessageHandler. Each method sets one field and
 * nothing else, so the handler holds these values only after the calls have run.
 */
package com.selvivo.kindle.pushnotifications;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class MyADMLegacyMessageHandler_MembersInjector {
    public static void injectPinpointManager(final MyADMLegacyMessageHandler handler, final PinpointManager pinpointManager) {
        handler.pinpointManager = pinpointManager;
    }
    
    public static void injectPinpointInitializer(final MyADMLegacyMessageHandler handler, final PinpointInitializer pinpointInitializer) {
        handler.pinpointInitializer = pinpointInitializer;
    }

    public static void injectAnalyticsReporter(final MyADMLegacyMessageHandler handler, final AnalyticsReporter analyticsReporter) {
        handler.analyticsReporter = analyticsReporter;
    }
}
