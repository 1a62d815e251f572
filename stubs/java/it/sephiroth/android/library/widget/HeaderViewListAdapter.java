// Stand-in for the HListView library, which no registry serves: wraps a list's adapter and puts
// the list's footer views after its items.
package it.sephiroth.android.library.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * Only footers are wrapped here, as bare views, and a footer's item is null; the library's adapter
 * also takes header views and gives a footer's data object.
 */
public class HeaderViewListAdapter extends BaseAdapter {
    private final List<View> footerViews;
    private final ListAdapter adapter;

    public HeaderViewListAdapter(List<View> footerViews, ListAdapter adapter) {
        this.footerViews = footerViews;
        this.adapter = adapter;
    }

    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount() + footerViews.size();
    }

    @Override
    public Object getItem(int position) {
        return position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < adapter.getCount() ? adapter.getItemId(position) : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = adapter.getCount();
        return position < count ? adapter.getView(position, convertView, parent) : footerViews.get(position - count);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
