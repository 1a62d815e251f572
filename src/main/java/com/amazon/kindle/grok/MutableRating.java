/*
 * Writable form of Rating; it declares no members of its own.
 */
package com.amazon.kindle.grok;

public interface MutableRating extends Rating {
}
