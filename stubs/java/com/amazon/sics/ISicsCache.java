// Stand-in for the device's image cache service (SICS), which no registry serves: the cache.
package com.amazon.sics;

public interface ISicsCache {
    boolean isReady();

    void startTransaction(String name) throws SicsException;

    void commitTransaction() throws SicsException;

    ISicsImage get(IFileIdentifier id) throws SicsException;

    Iterable<ISicsImage> query(SicsOperationProgress progress, SicsImageState state) throws SicsException;

    void trimMemory() throws SicsException;

    void shutdown() throws SicsNotReadyException;

    void deregisterObserver(ISicsObserver observer);
}
