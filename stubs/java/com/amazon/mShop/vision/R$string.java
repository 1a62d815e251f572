// Stand-in for the scanner UI library's resource ids, which no registry serves: the app's own
// too-dark message in place of its low-light message.
package com.amazon.mShop.vision;

public final class R$string {
    public static final int vision_common_low_light_message = com.selvivo.kindle.R.string.scan_book_too_dim;
}
