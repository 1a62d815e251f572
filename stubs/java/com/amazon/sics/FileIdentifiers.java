// Stand-in for the device's image cache service (SICS), which no registry serves: makes the key of an image from its URL
// and version; keys of the same URL and version are equal.
package com.amazon.sics;

import java.util.Objects;

public class FileIdentifiers {
    public static IFileIdentifier valueOf(String url, long version) {
        return new Key(url, version);
    }

    private static final class Key implements IFileIdentifier {
        private final String url;
        private final long version;

        Key(String url, long version) {
            this.url = url;
            this.version = version;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).url.equals(url) && ((Key) o).version == version;
        }

        @Override
        public int hashCode() {
            return Objects.hash(url, version);
        }
    }
}
