// Stand-in for the device's image cache service (SICS), which no registry serves: builds a cache's settings.
package com.amazon.sics;

import android.content.Context;

public class SicsConfigs {
    public static class Builder {
        public Builder(Context context, String name, int downloadedCacheSize, int availableCacheSize, int maxImageWidth, int maxImageHeight) {
        }

        public Builder setLogLevel(SicsLogLevel level) {
            return this;
        }

        public Builder setCsrCacheSize(int size) {
            return this;
        }

        public ISicsConfig build() {
            return new ISicsConfig() {
            };
        }
    }
}
