/*
 * Wraps another RecyclerView adapter and reports either all of its items or none, depending on a
 * shown flag. While shown, a private observer registered on the delegate relays each of its change
 * events to every observer registered on this adapter. While hidden, that observer is detached, so
 * delegate changes are not passed on. Calling show switches the flag and announces one range
 * insertion or removal covering the delegate's current count. View holder creation, binding, view
 * types, IDs and lifecycle callbacks go straight to the delegate with positions unchanged.
 */
package com.selvivo.android.recyclerview;

import android.database.Observable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Decorator for a {@link RecyclerView.Adapter} that adds a feature to toggle on or off viewing its
 * data set.
 */
public class ToggleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Receives every forwarded call; positions here and in the delegate are the same because nothing
   * is offset.
   */
  private final RecyclerView.Adapter delegateAdapter;
  /**
   * Attached to the delegate exactly while shown is true, so the delegate's events reach outer
   * observers only when its items are visible.
   */
  private final PassthroughAdapterDataObserver passthroughObserver =
      new PassthroughAdapterDataObserver();

  /**
   * Decides both the reported item count and whether the passthrough observer is registered on the
   * delegate.
   */
  private boolean shown;

  public ToggleAdapter(@NonNull RecyclerView.Adapter delegateAdapter) {
    this(delegateAdapter, false);
  }

  public ToggleAdapter(@NonNull RecyclerView.Adapter delegateAdapter, boolean shown) {
    this.delegateAdapter = delegateAdapter;
    this.shown = shown;

    // Registers at construction only when starting visible, keeping the observer attached exactly
    // while shown.
    if (shown) {
      delegateAdapter.registerAdapterDataObserver(passthroughObserver);
    }
  }

  /**
   * Turn showing the adapter's data set on or off.
   *
   * @param show {@code true} to show the adapter's data, {@code false} to hide it.
   */
  public void show(boolean show) {
    // Repeating the current state returns early, which avoids registering the observer twice on
    // the delegate and sending a second insert or remove.
    if (shown == show) {
      return;
    }

    if (!shown) {
      delegateAdapter.registerAdapterDataObserver(passthroughObserver);
      // Example: a delegate with 5 items is announced as an insertion at positions 0 to 4.
      notifyItemRangeInserted(0, delegateAdapter.getItemCount());
    } else {
      delegateAdapter.unregisterAdapterDataObserver(passthroughObserver);
      // The count read here is the delegate's current size, so hiding 5 items announces removal of
      // positions 0 to 4.
      notifyItemRangeRemoved(0, delegateAdapter.getItemCount());
    }

    // The flag changes only after the observer swap and notification, both of which branched on
    // the old value.
    shown = show;
  }

  @Override
  public int getItemCount() {
    // Hidden means zero items, so RecyclerView requests no positions from the delegate.
    return shown ? delegateAdapter.getItemCount() : 0;
  }

  @Override
  public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
    // Each outer observer goes into two lists: the private one, for delegate events relayed while
    // shown, and the superclass one, for the insert and remove notifications sent by show.
    // Registering the same observer twice throws from the platform Observable.
    passthroughObserver.registerAdapterDataObserver(observer);
    super.registerAdapterDataObserver(observer);
  }

  @Override
  public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
    passthroughObserver.unregisterAdapterDataObserver(observer);
    super.unregisterAdapterDataObserver(observer);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      @NonNull final ViewGroup parent, final int viewType) {
    return delegateAdapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(
      @NonNull final RecyclerView.ViewHolder holder, final int position) {
    delegateAdapter.onBindViewHolder(holder, position);
  }

  @Override
  public void onBindViewHolder(
      @NonNull final RecyclerView.ViewHolder holder,
      final int position,
      @NonNull final List payloads) {
    delegateAdapter.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemViewType(int position) {
    return delegateAdapter.getItemViewType(position);
  }

  @Override
  public void setHasStableIds(boolean hasStableIds) {
    super.setHasStableIds(hasStableIds);
    // RecyclerView refuses to change stable IDs on an adapter that has registered observers, so
    // the passthrough observer is detached around the delegate's call whenever it is attached.
    if (shown) {
      delegateAdapter.unregisterAdapterDataObserver(passthroughObserver);
    }
    delegateAdapter.setHasStableIds(hasStableIds);
    if (shown) {
      delegateAdapter.registerAdapterDataObserver(passthroughObserver);
    }
  }

  @Override
  public long getItemId(int position) {
    return delegateAdapter.getItemId(position);
  }

  @Override
  public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
    delegateAdapter.onViewRecycled(holder);
  }

  @Override
  public boolean onFailedToRecycleView(@NonNull final RecyclerView.ViewHolder holder) {
    return delegateAdapter.onFailedToRecycleView(holder);
  }

  @Override
  public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
    delegateAdapter.onViewAttachedToWindow(holder);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
    delegateAdapter.onViewDetachedFromWindow(holder);
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
    delegateAdapter.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
    delegateAdapter.onDetachedFromRecyclerView(recyclerView);
  }

  /**
   * Registered on the delegate, it relays each callback unchanged, with the same positions and
   * payloads, to the observers kept in its list.
   */
  private static class PassthroughAdapterDataObserver
      extends RecyclerView.AdapterDataObserver {

    /**
     * Holds the observers registered through ToggleAdapter, separate from the superclass's own
     * list.
     */
    private final ObserverList observerList = new ObserverList();

    private void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
      observerList.registerObserver(observer);
    }

    private void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
      observerList.unregisterObserver(observer);
    }

    @Override
    public void onChanged() {
      observerList.onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      observerList.onItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      observerList.onItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      observerList.onItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      observerList.onItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      observerList.onItemRangeMoved(fromPosition, toPosition, itemCount);
    }
  }

  /**
   * Uses the platform Observable's protected observer list so each adapter event can be sent to
   * all registered observers.
   */
  private static class ObserverList
      extends Observable<RecyclerView.AdapterDataObserver> {

    private void onChanged() {
      // Iterate in reverse order cos the observer list may change during iteration
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onChanged();
      }
    }

    private void onItemRangeChanged(int positionStart, int itemCount) {
      // Iterate in reverse order cos the observer list may change during iteration
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
      }
    }

    private void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      // Iterate in reverse order cos the observer list may change during iteration
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
      }
    }

    private void onItemRangeInserted(int positionStart, int itemCount) {
      // Iterate in reverse order cos the observer list may change during iteration
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
      }
    }

    private void onItemRangeRemoved(int positionStart, int itemCount) {
      // Iterate in reverse order cos the observer list may change during iteration
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
      }
    }

    private void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      // Iterate in reverse order cos the observer list may change during iteration
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, itemCount);
      }
    }
  }
}
