/*
 * Computes the next page number from an inclusive start and end within a total, returning -1 once
 * end reaches the total.
 */
package com.amazon.kindle.apps.util;

public abstract class MonolithUtils {

    public static int getNextPage(final int start, final int end, final int total) {
        if (start > end) {
            throw new IllegalArgumentException("Start cannot exceed end");
        }

        if (start > total || end > total) {
            throw new IllegalArgumentException("Start or end cannot be larger than the total");
        }

        // Page size is end - start + 1; for example start 10, end 19, total 50 gives 19 / 10 + 1 =
        // 2.
        return end < total ? end / (end - start + 1) + 1 : -1;
    }
    
}
