// Stand-in for the scanner UI library's resource ids, which no registry serves: the checked row's
// text in place of its flash toggle (see R$layout).
package com.amazon.mShop.vision;

public final class R$id {
    public static final int vision_common_btn_flash = android.R.id.text1;
}
