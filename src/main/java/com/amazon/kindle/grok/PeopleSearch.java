/*
 * Collection type that adds no members beyond GrokCollection.
 */
package com.amazon.kindle.grok;

public interface PeopleSearch extends GrokCollection {
}
