/*
 * Shows the Listopia list categories as rows of titles, and tapping a title opens the section list
 * for that category's ID. Row data comes from the list passed in or set later with setData. Each
 * bind attaches a listener that captures that row's item.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.ListopiaListsByTagSectionListFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.ListopiaListsByTagCategoryItem;

import java.util.List;

public class ListopiaListsByTagEntryPointSectionAdapter extends RecyclerView.Adapter<ListopiaListsByTagEntryPointSectionAdapter.ViewHolder> {

    private List<ListopiaListsByTagCategoryItem> categoryItems;

    public ListopiaListsByTagEntryPointSectionAdapter(List<ListopiaListsByTagCategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View categoryView = layoutInflater.inflate(R.layout.listopia_lists_category_item, parent, false);
        return new ViewHolder(categoryView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ListopiaListsByTagCategoryItem categoryItem = categoryItems.get(position);

        holder.categoryTitle.setText(categoryItem.getCategory());
        // The context is read from the clicked view at click time and must implement
        // NavigationListener.
        holder.categoryTitle.setOnClickListener(v -> {
            NavigationListener navigationListener = (NavigationListener) v.getContext();
            navigationListener.navigateTo(ListopiaListsByTagSectionListFragment.newInstance(categoryItem.getCategoryID()));
        });
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }

    /**
     * Only swaps the list reference, so the caller must notify the adapter afterwards, because
     * getItemCount and binding read this field directly.
     */
    public void setData(List<ListopiaListsByTagCategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    /**
     * Holds the single title view of a category row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView categoryTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryTitle = itemView.findViewById(R.id.top_list_by_tag_category);
        }

    }
}
