/*
 * Declares a marker interface with no methods.
 */
package com.valrorel.android.engine.library;

public interface FSEROIProvider
{
}
