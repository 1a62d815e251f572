/*
 * Shows shelf tags as chips in a RecyclerView, backed by the list given to the constructor and
 * grown in place by addTags. Tapping a chip reports that tag's name, id and book count to the
 * OnTagSelected listener.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.databinding.ShelfTagChipBinding;
import com.selvivo.kindle.ui.activity.shelver.TagChipViewHolder;

import java.util.List;

public class BooksTagsAdapter extends RecyclerView.Adapter<TagChipViewHolder> {

    private List<ShelfModel> data;
    private int lastCheckedPosition = -1;
    private final OnTagSelected onTagSelectedListener;

    public BooksTagsAdapter(List<ShelfModel> data, OnTagSelected listener) {
        this.data = data;
        this.onTagSelectedListener = listener;
    }

    /**
     * The list passed in must be mutable. For example, with 5 tags held and 3 added, items 5 to 7
     * are reported as inserted.
     */
    public void addTags(List<ShelfModel> tags) {
        final int insertPosition = data.size();
        data.addAll(tags);
        notifyItemRangeInserted(insertPosition, tags.size());
    }

    public void resetData() {
        data.clear();
    }

    @NonNull
    @Override
    public TagChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ShelfTagChipBinding binding = ShelfTagChipBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false);

        return new TagChipViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TagChipViewHolder holder, int position) {
        final ShelfModel shelf = this.data.get(position);

        holder.setText(shelf);

        // Each click reports the name, id and count of the tag bound at this position.
        holder.setOnClickListener(view -> onTagSelectedListener.onTagSelected(
                shelf.getName(), shelf.getShelfId(), shelf.getBookCount()));

        // A chip is shown selected exactly when its shelf's book count is above zero.
        if (shelf.getBookCount() > 0) {
            holder.setSelected(true);
        } else {
            holder.setSelected(false);
        }
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        return data == null ? 0 : data.size();
    }
}
