// Stand-in for the HListView library, which no registry serves: the base of a horizontal list;
// it lays its children out in a row that a finger scrolls sideways, and reports scrolling to its listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public abstract class AbsHListView extends HorizontalScrollView {
    protected OnScrollListener onScrollListener;
    protected final LinearLayout row;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public int getFirstVisiblePosition() {
        return 0;
    }

    public void setSelectionFromLeft(int position, int x) {
    }

    public interface OnScrollListener {
        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
