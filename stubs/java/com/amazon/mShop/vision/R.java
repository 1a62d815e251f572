// Stand-in for the scanner UI library's resource ids, which no registry serves.
package com.amazon.mShop.vision;

public final class R {

    // Framework drawables in place of its tracking dot and low-light toast background.
    public static final class drawable {
        public static final int img_dot_tracking = android.R.drawable.radiobutton_on_background;
        public static final int toast_low_light_bg = android.R.drawable.toast_frame;
    }

    // The checked row's text in place of its flash toggle (see layout).
    public static final class id {
        public static final int vision_common_btn_flash = android.R.id.text1;
    }

    // A framework checked row in place of its flash toggle layout.
    public static final class layout {
        public static final int vision_common_btn_flash_t1 = android.R.layout.simple_list_item_checked;
    }

    // The app's own too-dark message in place of its low-light message.
    public static final class string {
        public static final int vision_common_low_light_message = com.selvivo.kindle.R.string.scan_book_too_dim;
    }
}
