/*
 * Stand-in for the device's amazon.widget library, which no registry serves: a side panel that
 * shows its content over the screen while open.
 */
package amazon.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SidePanel extends FrameLayout {

    public interface PanelListener {
        void onOpening(SidePanel sidePanel);

        void onClosing(SidePanel sidePanel);
    }

    public static class SimplePanelListener implements PanelListener {
        @Override
        public void onOpening(SidePanel sidePanel) {
        }

        @Override
        public void onClosing(SidePanel sidePanel) {
        }
    }

    private final List<PanelListener> listeners = new ArrayList<>();

    public SidePanel(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setContent(View content) {
        removeAllViews();
        addView(content);
    }

    public void addListener(PanelListener listener) {
        listeners.add(listener);
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        for (PanelListener listener : listeners) {
            listener.onOpening(this);
        }
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void close() {
        for (PanelListener listener : listeners) {
            listener.onClosing(this);
        }
        setVisibility(GONE);
    }
}
