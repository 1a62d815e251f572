package com.selvivo.android.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A concrete implementation of {@link RecyclerView.ViewHolder}.
 *
 * @see SingleViewAdapter
 */
public final class ConcreteViewHolder extends RecyclerView.ViewHolder {
  /**
   * Adds nothing to RecyclerView.ViewHolder, which is abstract and cannot be instantiated
   * directly.
   */
  public ConcreteViewHolder(View itemView) {
    super(itemView);
  }
}
