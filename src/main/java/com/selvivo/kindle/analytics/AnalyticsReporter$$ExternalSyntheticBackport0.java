/*
 * Declares an empty abstract class with no members, so it carries no state or behaviour.
 */
package com.selvivo.kindle.analytics;

public abstract class AnalyticsReporter$$ExternalSyntheticBackport0 {}
