/*
 * Adapts a ListView-style ListAdapter for a RecyclerView, taking item count, IDs, view types and
 * views from it and turning its changed or invalidated callbacks into notifyDataSetChanged.
 * Because onCreateViewHolder receives only a view type, getItemViewType records the latest
 * position seen for each type, and creation builds a view from that position. Binding then passes
 * the holder's view back to getView as the view to recycle.
 */
package com.selvivo.android.recyclerview;

import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

// TODO: what about ListView headers and footers?
public class WrapperAdapter extends RecyclerView.Adapter {
  private final ListAdapter adapter;
  /** This is so we can recover the adapter position based on the viewtype */
  private final Map viewTypeToPositionMap;
  private ViewGroup parent;

  public WrapperAdapter(final ListAdapter adapter) {
    this.adapter = adapter;
    adapter.registerDataSetObserver(
        new DataSetObserver() {
          @Override
          public void onChanged() {
            notifyDataSetChanged();
          }

          @Override
          public void onInvalidated() {
            notifyDataSetChanged();
          }
        });
    // Pre-size the map with the adapter's view type count
    viewTypeToPositionMap = new HashMap(adapter.getViewTypeCount());
    // RecyclerView rejects changing stable IDs once observers are registered, so this is done in
    // the constructor.
    setHasStableIds(adapter.hasStableIds());
  }

  @Override
  public ConcreteViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    this.parent = parent;
    final int position = (Integer) viewTypeToPositionMap.get(viewType);

    return new ConcreteViewHolder(adapter.getView(position, null, parent));
  }

  public void onBindViewHolder(final ConcreteViewHolder holder, final int position) {
    // getView must fill in and return the same view, since the holder cannot swap its itemView;
    // any other result throws.
    if (adapter.getView(position, holder.itemView, parent) != holder.itemView) {
      // TODO: which view was returned?
      throw new IllegalStateException("adapter didn't use the recycled view given to it");
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    onBindViewHolder((ConcreteViewHolder) holder, position);
  }

  @Override
  public int getItemViewType(int position) {
    final int viewType = adapter.getItemViewType(position);
    viewTypeToPositionMap.put(viewType, position);
    return viewType;
  }

  @Override
  public long getItemId(final int position) {
    return adapter.getItemId(position);
  }

  @Override
  public int getItemCount() {
    return adapter.getCount();
  }
}
