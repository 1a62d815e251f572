/*
 * Writable form of Recommendation; it declares no members of its own.
 */
package com.amazon.kindle.grok;

public interface MutableRecommendation extends Recommendation {
}
