// Stand-in for the device's image cache service (SICS), which no registry serves: this device has no such service, so a
// created cache is never ready and every operation fails with SicsNotReadyException.
package com.amazon.sics;

public class SicsCaches {
    public static ISicsCache createCache(ISicsConfig config) throws SicsException {
        return new ISicsCache() {
            public boolean isReady() {
                return false;
            }

            public void startTransaction(String name) throws SicsException {
                throw new SicsNotReadyException();
            }

            public void commitTransaction() throws SicsException {
                throw new SicsNotReadyException();
            }

            public ISicsImage get(IFileIdentifier id) throws SicsException {
                throw new SicsNotReadyException();
            }

            public Iterable<ISicsImage> query(SicsOperationProgress progress, SicsImageState state) throws SicsException {
                throw new SicsNotReadyException();
            }

            public void trimMemory() throws SicsException {
                throw new SicsNotReadyException();
            }

            public void shutdown() throws SicsNotReadyException {
                throw new SicsNotReadyException();
            }

            public void deregisterObserver(ISicsObserver observer) {
            }
        };
    }
}
