package com.selvivo.android.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.Adapter} extension for views that should not participate in RecyclerView's view recycling
 * mechanism.
 *
 * @see ConcreteViewHolder
 */
public abstract class SingleViewAdapter extends RecyclerView.Adapter {

  /**
   * This should only be used for creating Views that represent non-repeating sections
   */
  @Override
  public final ConcreteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every holder gets a freshly created view from createView.
    return new ConcreteViewHolder(createView(parent));
  }

  /**
   * Creates the single view that is bound for the entire lifespan of this RecyclerView adapter.
   *
   * @return A View that is bound in onCreateViewHolder.
   */
  protected abstract View createView(ViewGroup parent);

  @Override
  public final int getItemCount() {
    // Always exactly one item, so the bound position is always 0.
    return 1;
  }

  /**
   * Empty; the view's content comes from createView.
   */
  public final void onBindViewHolder(final ConcreteViewHolder holder, final int position) {}

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    // The cast holds because the final onCreateViewHolder only ever creates ConcreteViewHolder.
    onBindViewHolder((ConcreteViewHolder) viewHolder, i);
  }
}
