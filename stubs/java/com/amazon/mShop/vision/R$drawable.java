// Stand-in for the scanner UI library's resource ids, which no registry serves: framework
// drawables in place of its tracking dot and low-light toast background.
package com.amazon.mShop.vision;

public final class R$drawable {
    public static final int img_dot_tracking = android.R.drawable.radiobutton_on_background;
    public static final int toast_low_light_bg = android.R.drawable.toast_frame;
}
