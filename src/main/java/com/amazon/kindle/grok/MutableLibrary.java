/*
 * Writable form of Library; it declares no members of its own.
 */
package com.amazon.kindle.grok;

public interface MutableLibrary extends Library {
}
