// Stand-in for the device's content management service (CMS) API, which no registry serves:
// receives each item a query finds.
package com.amazon.kindle.cms.api;

public abstract class ContentReader<T extends Item> {
    protected abstract void processItem(T item);
}
