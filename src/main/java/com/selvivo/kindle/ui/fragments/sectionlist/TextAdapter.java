/*
 * Shows one row of text: the row is inflated from the given layout and the text goes into the
 * first TextView found in it. The item count is always 1, and setText replaces the text and
 * rebinds that single row.
 */
package com.selvivo.kindle.ui.fragments.sectionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

  static class TextViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    private TextViewHolder(View itemView) {
      super(itemView);
      // Takes the first TextView in the inflated layout, so the layout decides which view shows
      // the text.
      this.textView = UiUtils.findFirstView(itemView, TextView.class);
    }
  }

  private final int layoutId;

  private CharSequence text;

  public TextAdapter(int layoutId, CharSequence text) {
    this.layoutId = layoutId;
    this.text = text;
  }

  public TextAdapter(int layoutId, int textId) {
    this.layoutId = layoutId;
    // The resource id is resolved to a string once, here at construction.
    this.text = ResUtils.getStringByResId(textId);
  }

  @Override
  public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new TextViewHolder(inflater.inflate(layoutId, parent, false));
  }

  @Override
  public void onBindViewHolder(TextViewHolder holder, int position) {
    holder.textView.setText(text);
  }

  @Override
  public int getItemCount() {
    return 1;
  }

  public void setText(CharSequence text) {
    this.text = text;
    notifyItemChanged(0);
  }
}
