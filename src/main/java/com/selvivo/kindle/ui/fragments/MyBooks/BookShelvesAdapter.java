/*
 * Binds a list of shelf models to rows of the my_books_shelf_item layout, showing each shelf's
 * name, book count and cover preview. The list is held by reference, and setData swaps it without
 * notifying, so callers must notify after any change. A tap on a row asks the hosting activity, as
 * a NavigationListener, to open that shelf's book list with this adapter's profile ID and
 * first-person flag.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.PreviewImageView;

import java.util.List;

/**
 * Rows of a profile's shelves: name, book count and up to three covers; a tap opens the shelf.
 */
public class BookShelvesAdapter extends RecyclerView.Adapter<BookShelvesAdapter.ShelfViewHolder> {
    private final String profileId;
    private final boolean isFirstPerson;
    private final ImageDownloader imageDownloader;
    /**
     * A raw list whose elements must be MyBooksShelfModel instances, since onBindViewHolder casts
     * them; a null list counts as empty.
     */
    private List data;

    public BookShelvesAdapter(String profileId, boolean isFirstPerson, List data, ImageDownloader imageDownloader) {
        this.profileId = profileId;
        this.isFirstPerson = isFirstPerson;
        this.data = data;
        this.imageDownloader = imageDownloader;
    }

    public void setData(List data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ShelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShelfViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_books_shelf_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShelfViewHolder holder, int position) {
        MyBooksShelfModel shelf = (MyBooksShelfModel) data.get(position);
        holder.name.setText(shelf.getName().getFrontEndShelfName());
        // The book count is passed twice, once to pick the plural form and once as the format
        // argument, so 1 and 12 each get their own wording.
        holder.count.setText(holder.itemView.getResources().getQuantityString(
                R.plurals.shared_books_stat_format, shelf.getBookCount(), shelf.getBookCount()));
        holder.preview.loadImage(holder.itemView.getContext(), shelf.getBookImages(), imageDownloader,
                ImageConfigFactory.SMALL.imageConfig);
        holder.preview.setBookTitle(shelf.getBookTitles());
        // The hosting context must implement NavigationListener, or the cast fails; the shelf is
        // captured anew on each bind, so a recycled row opens the shelf it currently shows.
        holder.itemView.setOnClickListener(v -> ((NavigationListener) v.getContext()).navigateTo(
                BooksOnShelfSectionListFragment.Companion.newInstance(profileId, shelf.getName(), shelf.getShelfId(),
                        shelf.isExclusive(), shelf.getBookCount(), isFirstPerson)));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ShelfViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final PreviewImageView preview;

        ShelfViewHolder(View itemView) {
            super(itemView);
            // The views are found once per holder and then reused on every bind.
            name = itemView.findViewById(R.id.my_books_shelf_name);
            count = itemView.findViewById(R.id.my_books_shelf_count);
            preview = itemView.findViewById(R.id.my_books_shelf_preview);
        }
    }
}
