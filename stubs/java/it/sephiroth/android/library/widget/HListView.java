// Stand-in for the HListView library, which no registry serves: a plain horizontal list that lays
// every view of its adapter (and its footers) out in a row, again whenever the adapter changes.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HListView extends AbsHListView {
    private final ArrayList<View> footerViews = new ArrayList<>();
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutAdapterViews();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = footerViews.isEmpty() || listAdapter == null ? listAdapter : new HeaderViewListAdapter(footerViews, listAdapter);
        if (adapter != null) adapter.registerDataSetObserver(observer);
        layoutAdapterViews();
    }

    private void layoutAdapterViews() {
        row.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            row.addView(adapter.getView(i, null, this));
        }
        if (onScrollListener != null) onScrollListener.onScroll(this, 0, count, count);
    }
}
