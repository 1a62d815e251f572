/*
 * Stand-in for the device's product-name formatting SDK, which no registry serves: the string
 * resource as it is, with no device product name put in.
 */
package com.amazon.android.util;

import android.content.res.Resources;

public final class ProductNameFormat {
    public enum Type { MEDIUM }

    private ProductNameFormat() {
    }

    public static String format(Resources resources, int stringResId, Type type) {
        return resources.getString(stringResId);
    }
}
