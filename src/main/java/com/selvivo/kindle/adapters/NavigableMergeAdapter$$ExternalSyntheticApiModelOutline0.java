/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.selvivo.kindle.adapters;

public abstract class NavigableMergeAdapter$$ExternalSyntheticApiModelOutline0 {
}
