// Stand-in for the scanner UI library's resource ids, which no registry serves: a framework
// checked row in place of its flash toggle layout.
package com.amazon.mShop.vision;

public final class R$layout {
    public static final int vision_common_btn_flash_t1 = android.R.layout.simple_list_item_checked;
}
