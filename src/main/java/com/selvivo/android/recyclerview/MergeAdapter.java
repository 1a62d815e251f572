package com.selvivo.android.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A RecyclerView adapter that allows you to group adapter together like the old {@link android.widget.ListView}
 *
 * <pre>{@code
 *   MergeAdapter mergeAdapter = new MergeAdapter();
 *   mergeAdapter.addAdapter(adapterOne);
 *   mergeAdapter.addAdapter(adapterTwo);
 *   yourRecyclerView.setAdapter(mergeAdapter);
 * }</pre>
 */
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Maps each merged view type handed to RecyclerView to the child adapter and that child's own
   * view type, and back again. Entries are only ever added, never removed.
   */
  private final BiDirectionalMap viewTypeAdapterMap = new BiDirectionalMap();
  /**
   * Order defines the layout: each adapter's items come after the items of every adapter before
   * it.
   */
  protected final List<RecyclerView.Adapter> adapters = new ArrayList<RecyclerView.Adapter>();

  /**
   * A weak reference does not keep the RecyclerView reachable; it is read together with
   * isAttachedToRecyclerView.
   */
  private WeakReference<RecyclerView> attachedToRecyclerView = new WeakReference<RecyclerView>(null);
  private boolean isAttachedToRecyclerView;

  /**
   * An optional debug name for this instance, intended to make it easier to discriminate between instances when
   * debugging. It is not used anywhere else except in debug logging. Do not include PII.
   */
  private final String debugName;

  public MergeAdapter() {
    this.debugName = null;
  }

  public MergeAdapter(String debugName) {
    this.debugName = debugName;
  }

  public void addAdapter(@NonNull RecyclerView.Adapter adapter) {
    // Read before the add, so it equals the total of the earlier adapters. With sizes 3 and 2, a
    // new adapter's items start at position 5.
    int absoluteAdapterStartPosition = getItemCount();
    adapters.add(adapter);

    // RecyclerView doesn't automatically call `onAttachedToRecyclerView` if we're attaching/detaching
    // after the initial attach/detach so let's do it
    RecyclerView recyclerView = attachedToRecyclerView.get();
    if (isAttachedToRecyclerView && recyclerView != null) {
      adapter.onAttachedToRecyclerView(recyclerView);
    }

    // Since we're a composite, ignore updates propagated to us and instead cascade and
    // translate the update to the observing adapter
    final TranslatingCascadeAdapterDataObserver cascadeAdapterDataObserver =
        new TranslatingCascadeAdapterDataObserver(adapter);
    adapter.registerAdapterDataObserver(cascadeAdapterDataObserver);

    // Notify consumers of change
    notifyItemRangeInserted(absoluteAdapterStartPosition, adapter.getItemCount());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int nativeViewType) {
    // Only types returned earlier by this instance's getItemViewType resolve. Any other value
    // finds no entry, and the dereference below throws NullPointerException.
    final AdapterAndViewType adapterAndViewType =
        (AdapterAndViewType) viewTypeAdapterMap.getValue(nativeViewType);
    return adapterAndViewType.adapter.onCreateViewHolder(parent, adapterAndViewType.nativeViewType);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    final AdapterAndRelativePosition adapterAndRelativePosition = getAdapterAndRelativePosition(position);
    adapterAndRelativePosition.adapter.onBindViewHolder(holder, adapterAndRelativePosition.relativePosition);
  }

  /**
   * Merged types are stable: the first number assigned to an adapter and child type pair is reused
   * for it afterwards. Example: adapter A type 0 maps to 0; adapter B type 0 then finds 0 taken
   * and becomes 1.
   */
  @Override
  public int getItemViewType(int position) {
    final AdapterAndRelativePosition adapterAndRelativePosition = getAdapterAndRelativePosition(position);
    // Dynamically remap the item's view type to one we can map back to it's originating adapter without
    // loss of information.
    int viewType = adapterAndRelativePosition.adapter.getItemViewType(adapterAndRelativePosition.relativePosition);
    // Pair supplies equals and hashCode over the adapter and the type, so equal combinations hit
    // the same map entry.
    AdapterAndViewType adapterAndViewType = new AdapterAndViewType(adapterAndRelativePosition.adapter, viewType);

    // If we've seen this view type or view type/adapter combination map it to the same integer
    if (viewTypeAdapterMap.containsValue(adapterAndViewType)) {
      viewType = (Integer) viewTypeAdapterMap.getKey(adapterAndViewType);
    } else {
      // We haven't seen this view type/adapter before so assign it a new id
      // First, ensure the ID isn't already taken
      while (viewTypeAdapterMap.containsKey(viewType)) {
        // Probes upward from the child's own type until it finds a merged type not yet in use.
        viewType++;
      }

      // Finally, map the new view type to the view type/adapter combination
      viewTypeAdapterMap.put(viewType, adapterAndViewType);
    }

    return viewType;
  }

  @Override
  public long getItemId(int position) {
    final AdapterAndRelativePosition adapterAndRelativePosition = getAdapterAndRelativePosition(position);
    return adapterAndRelativePosition.adapter.getItemId(adapterAndRelativePosition.relativePosition);
  }

  /**
   * Recomputed on every call, so it always reflects the current child sizes.
   */
  @Override
  public int getItemCount() {
    int itemCount = 0;
    for (final RecyclerView.Adapter adapter : adapters) {
      itemCount += adapter.getItemCount();
    }
    return itemCount;
  }

  /**
   * Linear scan over the adapters. With sizes 3 and 2, position 4 gives the second adapter at
   * relative position 1. Empty adapters are passed over because their end equals their start.
   */
  private AdapterAndRelativePosition getAdapterAndRelativePosition(int absolutePosition) {
    RecyclerView.Adapter adapter = null;
    int relativePosition = -1;
    int adapterStartAbsolutePosition = 0;
    for (final RecyclerView.Adapter currentAdapter : adapters) {
      final int adapterEndAbsolutePosition = adapterStartAbsolutePosition + currentAdapter.getItemCount();
      if (absolutePosition < adapterEndAbsolutePosition) {
        adapter = currentAdapter;
        relativePosition = absolutePosition - adapterStartAbsolutePosition;
        break;
      }

      adapterStartAbsolutePosition = adapterEndAbsolutePosition;
    }

    // Reached by positions at or beyond the total count.
    if (adapter == null || relativePosition == -1) {
      throw new IndexOutOfBoundsException("We done goofed for position: " + absolutePosition);
    }

    return new AdapterAndRelativePosition(adapter, relativePosition);
  }

  /**
   * Adds up the sizes of the adapters before the given one, matched by identity. Only earlier
   * adapters count, so the reporting child's own new size does not shift the result.
   */
  private int convertAdapterPositionToAbsolutePosition(RecyclerView.Adapter adapter, int relativePosition) {
    int absolutePosition = 0;
    for (final RecyclerView.Adapter currentAdapter : adapters) {
      if (currentAdapter == adapter) {
        return absolutePosition + relativePosition;
      }

      absolutePosition += currentAdapter.getItemCount();
    }

    // Thrown when the adapter is not part of this merge.
    throw new IllegalStateException(
        String.format(Locale.ENGLISH, "Unable to map position %d for adapter: %s", relativePosition, adapter));
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

    // Recorded so adapters added later can be attached by addAdapter.
    isAttachedToRecyclerView = true;
    attachedToRecyclerView = new WeakReference<>(recyclerView);

    for (final RecyclerView.Adapter adapter : adapters) {
      adapter.onAttachedToRecyclerView(recyclerView);
    }
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);

    isAttachedToRecyclerView = false;
    // Cleared so addAdapter stops forwarding attach calls after detaching.
    attachedToRecyclerView = new WeakReference<>(null);

    for (final RecyclerView.Adapter adapter : adapters) {
      adapter.onDetachedFromRecyclerView(recyclerView);
    }
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "%s@%x", debugName != null ? debugName : getClass().getSimpleName(),
        System.identityHashCode(MergeAdapter.this));
  }

  /**
   * A {@link CascadeAdapterDataObserver} implementation that translated update positions from being
   * relative to the reporting adapter to being relative to the merged data set.
   */
  private class TranslatingCascadeAdapterDataObserver extends CascadeAdapterDataObserver {
    private final RecyclerView.Adapter observedAdapter;

    private TranslatingCascadeAdapterDataObserver(RecyclerView.Adapter observedAdapter) {
      // Notifications go to this MergeAdapter, so RecyclerView sees them in merged positions.
      super(MergeAdapter.this);
      this.observedAdapter = observedAdapter;
    }

    @Override
    public void onChanged() {
      super.onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      super.onItemRangeChanged(
          convertAdapterPositionToAbsolutePosition(observedAdapter, positionStart),
          itemCount
      );
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      super.onItemRangeChanged(
          convertAdapterPositionToAbsolutePosition(observedAdapter, positionStart),
          itemCount,
          payload
      );
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      super.onItemRangeInserted(
          convertAdapterPositionToAbsolutePosition(observedAdapter, positionStart),
          itemCount
      );
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      super.onItemRangeRemoved(
          convertAdapterPositionToAbsolutePosition(observedAdapter, positionStart),
          itemCount
      );
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      // Both ends are translated, but the base class turns a move into notifyDataSetChanged, so
      // only a full refresh reaches RecyclerView.
      super.onItemRangeMoved(
          convertAdapterPositionToAbsolutePosition(observedAdapter, fromPosition),
          convertAdapterPositionToAbsolutePosition(observedAdapter, toPosition),
          itemCount
      );
    }
  }

  /**
   * A class to map a RecyclerView adapter to a relative position with that adapter
   */
  private static class AdapterAndRelativePosition extends Pair<RecyclerView.Adapter, Integer> {
    private final RecyclerView.Adapter adapter;
    private final int relativePosition;

    private AdapterAndRelativePosition(RecyclerView.Adapter adapter, Integer relativePosition) {
      super(adapter, relativePosition);
      this.adapter = adapter;
      this.relativePosition = relativePosition;
    }
  }

  /**
   * A class to map a RecyclerView adapter and native view type together. It exists so we can
   * ensure we're mapping view type integers back to the {@link RecyclerView.Adapter}
   * that supports it.
   */
  private static class AdapterAndViewType extends Pair<RecyclerView.Adapter, Integer> {
    private final RecyclerView.Adapter adapter;
    private final int nativeViewType;

    private AdapterAndViewType(RecyclerView.Adapter adapter, Integer nativeViewType) {
      super(adapter, nativeViewType);
      this.adapter = adapter;
      this.nativeViewType = nativeViewType;
    }
  }

  /**
   * A light-weight bi-directional map.
   */
  private static class BiDirectionalMap {
    private final Map forwardMap = new HashMap();
    private final Map backwardMap = new HashMap();

    boolean containsKey(Object key) {
      return forwardMap.containsKey(key);
    }

    boolean containsValue(Object value) {
      return backwardMap.containsKey(value);
    }

    Object getValue(Object key) {
      return forwardMap.get(key);
    }

    Object getKey(Object value) {
      return backwardMap.get(value);
    }

    /**
     * getItemViewType only puts a key and a value that are both new, which keeps the two maps one
     * to one.
     */
    void put(Object key, Object value) {
      forwardMap.put(key, value);
      backwardMap.put(value, key);
    }
  }
}
