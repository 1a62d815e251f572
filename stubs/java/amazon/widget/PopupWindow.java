/*
 * Stand-in for the device's amazon.widget library, which no registry serves: its popup window is
 * the platform's.
 */
package amazon.widget;

import android.view.View;

public class PopupWindow extends android.widget.PopupWindow {
    public PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
