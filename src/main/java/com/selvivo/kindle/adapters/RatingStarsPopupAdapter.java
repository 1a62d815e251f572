/*
 * Supplies a fixed list of five rows, each showing a read-only star bar filled to ratings 1
 * through 5. Each row also carries a spoken plural description. A ViewHolder attaches itself as
 * the row's tag when the row is inflated, and recycled rows read it back.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;

import com.selvivo.kindle.R;

/** Adapter for a list of one to five rating stars, one row per rating. */
public class RatingStarsPopupAdapter extends ArrayAdapter<Integer> {
  public RatingStarsPopupAdapter(Context context) {
    // Position 0 maps to rating 1 and position 4 to rating 5.
    super(context, R.layout.list_item_rating_bar, new Integer[] {1,2,3,4,5});
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    final Integer itemRating = getItem(position);
    View rowView;
    ViewHolder vh;
    if (view == null) {
      rowView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_rating_bar, parent, false);
      vh = new ViewHolder(rowView);
      // The star count equals the item count, 5. The bar is set as an indicator so users cannot
      // change it; both settings are applied only at inflation.
      vh.ratingBar.setNumStars(getCount());
      vh.ratingBar.setIsIndicator(true);
    } else {
      rowView = view;
      vh = (ViewHolder) rowView.getTag();
    }
    // For example, position 2 gives rating 3: three filled stars, and the plural form for 3 with
    // "3" as its argument.
    vh.ratingBar.setRating(itemRating);
    rowView.setContentDescription(getContext().getResources().
        getQuantityString(R.plurals.stars, itemRating, itemRating));
    
    return rowView;
  }
  
  /**
   * The constructor tags the row with this holder, which is what lets getView's recycled branch
   * read it back.
   */
  class ViewHolder {
    RatingBar ratingBar;
    
    public ViewHolder(View view) {
      ratingBar = (RatingBar) view.findViewById(R.id.book_rating_bar);
      view.setTag(this);
    }
  }
}
