/*
 * Declares an empty abstract class that has no members and cannot be instantiated.
 */
package com.selvivo.kindle.utils;

public abstract class LocaleUtils$$ExternalSyntheticApiModelOutline0 {
}
