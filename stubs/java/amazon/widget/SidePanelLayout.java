/*
 * Stand-in for the device's amazon.widget library, which no registry serves: a layout whose
 * children are the screen, with a left side panel laid over them.
 */
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SidePanelLayout extends FrameLayout {

    private final SidePanel leftPanel;

    public SidePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPanel = new SidePanel(context);
        leftPanel.setBackgroundColor(0xFFF4F1EA);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(leftPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public SidePanel getLeftPanel() {
        return leftPanel;
    }
}
