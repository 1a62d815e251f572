/*
 * Checked exception with no fields or message; it is final, so it cannot be subclassed.
 */
package com.selvivo.kindle.ui;

public final class UnauthorizedCallerException extends Exception {}
