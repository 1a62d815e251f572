/*
 * Writable Feed that marks a URI as pending deletion, or as pending creation with a timestamp.
 */
package com.amazon.kindle.grok;

public interface MutableFeed extends Feed {
    public void setPendingDeletion(String pendingURI);
    public void setPendingCreation(String pendingURI, Long creationTimestamp);
}
