/*
 * Renders an array of CheckablePopupItem as popup rows, each showing its title and a checkmark
 * only when checked. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.CheckablePopupItem;
import com.selvivo.kindle.utils.UiUtils;

public class CheckablePopupAdapter extends ArrayAdapter<CheckablePopupItem> {

  private final Context context;
  
  public CheckablePopupAdapter(Context context, CheckablePopupItem[] values) {
    super(context, R.layout.popup_list, values);
    this.context = context;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    CheckablePopupItem currItem = getItem(position);
    ViewHolder holder;
    // Only a null convertView inflates; otherwise the tagged holder from an earlier bind is
    // reused.
    if (rowView == null) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rowView = inflater.inflate(R.layout.popup_list, parent, false);
        holder = new ViewHolder();
        holder.checkmark = (ImageView) UiUtils.findViewById(rowView, R.id.itemCheckmark);
        holder.title = (TextView) UiUtils.findViewById(rowView, R.id.itemText);
        rowView.setTag(holder);
    } else {
        holder = (ViewHolder) rowView.getTag();
    }
    
    
    // The title is resolved with the context on every bind, and the same name feeds the spoken
    // description.
    String itemName = currItem.getTitle(context);
    holder.title.setText(itemName);

    // The spoken description states selected or unselected, so screen reader users hear what the
    // checkmark shows visually.
    if (currItem.isChecked()) {
      // Set accessibility content description for checked item.
      holder.title.setContentDescription(getContext().getString(R.string.checkable_list_item_selected_accessibility, 
          itemName));
        
      // Both branches set the checkmark's visibility, so a recycled row never keeps the previous
      // item's checkmark.
      holder.checkmark.setVisibility(View.VISIBLE);

    } else {
      // Set accessibility content description for unchecked item.
      holder.title.setContentDescription(getContext().getString(R.string.checkable_list_item_unselected_accessibility, 
          itemName));

      holder.checkmark.setVisibility(View.GONE);
    }

    return rowView;
  }
  
  class ViewHolder {
    ImageView checkmark;
    TextView title;
  }

}
