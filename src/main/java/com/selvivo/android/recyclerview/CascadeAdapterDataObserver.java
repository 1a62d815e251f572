package com.selvivo.android.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.AdapterDataObserver} implementation that will cascade updates to a given
 * {@link RecyclerView.Adapter} where {@link androidx.recyclerview.widget.AdapterListUpdateCallback} would
 * not.
 * <p>
 * This observer will infer a nominal amount of information from the notification and cascade the
 * updates to the given {@link RecyclerView.Adapter}. Clients can override methods to customize or pull
 * more information out of this notification pass to do more complex things.
 */
public abstract class CascadeAdapterDataObserver extends RecyclerView.AdapterDataObserver {
  /**
   * Receives every cascaded notification. Positions are forwarded unchanged, so a subclass
   * translates them first when the two adapters number items differently.
   */
  final RecyclerView.Adapter observingAdapter;

  public CascadeAdapterDataObserver(RecyclerView.Adapter observingAdapter) {
    this.observingAdapter = observingAdapter;
  }

  // Default implementations cascade updates to the observing adapter

  @Override
  public void onChanged() {
    observingAdapter.notifyDataSetChanged();
  }

  /**
   * Each override forwards the same kind of notification with the same arguments. Moves are the
   * exception and become a full data set change.
   */
  @Override
  public void onItemRangeChanged(int positionStart, int itemCount) {
    observingAdapter.notifyItemRangeChanged(positionStart, itemCount);
  }

  @Override
  public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
    observingAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
  }

  @Override
  public void onItemRangeInserted(int positionStart, int itemCount) {
    observingAdapter.notifyItemRangeInserted(positionStart, itemCount);
  }

  @Override
  public void onItemRangeRemoved(int positionStart, int itemCount) {
    observingAdapter.notifyItemRangeRemoved(positionStart, itemCount);
  }

  @Override
  public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
    // API doesn't provide a way to signal {@code itemCount} items moving, so be conservative and
    // signal a change since we have no real information.
    observingAdapter.notifyDataSetChanged();
  }
}
