/*
 * Writable form of Progress; it declares no members of its own.
 */
package com.amazon.kindle.grok;

public interface MutableProgress extends Progress {
}
