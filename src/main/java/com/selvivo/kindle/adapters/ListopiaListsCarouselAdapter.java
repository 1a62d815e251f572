/*
 * Shows Listopia lists in a carousel, drawing each item in one of four layouts chosen by its
 * GenericListItem type. getItemViewType turns the type into an int that onCreateViewHolder uses
 * directly as an index into layoutIds, so the two must stay in step. Binding hands the title, book
 * count, cover image URLs and list ID to the holder. The holder fills its views and opens that
 * list's book list page on tap.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.fragments.booklist.BookListFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.GenericListItem;
import com.selvivo.kindle.ui.widgets.ListopiaCarouselListCommonIconView;
import com.selvivo.kindle.utils.ad.BannerAdUnit300x250;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListopiaListsCarouselAdapter extends RecyclerView.Adapter<ListopiaListsCarouselAdapter.ViewHolder> {

    private ImageDownloader imageDownloader;
    /**
     * These view-type values double as indices into layoutIds: 0 is diamond, 1 across, 2 diagonal
     * and 3 rotated.
     */
    private int diamondLayout = 0;
    private int acrossLayout = 1;
    private int diagonalLayout = 2;
    private int rotatedLayout = 3;
    /**
     * The order must match the view-type fields above, since onCreateViewHolder calls
     * layoutIds.get(viewType).
     */
    private List<Integer> layoutIds = new ArrayList<>(Arrays.asList(R.layout.listopia_carousel_list_item_diamond_layout,
                                                                    R.layout.listopia_carousel_list_item_across_layout,
                                                                    R.layout.listopia_carousel_list_item_diagonal_layout,
                                                                    R.layout.listopia_carousel_list_item_rotated_layout));

    private List<GenericListItem> listItems;

    public ListopiaListsCarouselAdapter(List<GenericListItem> listItems, ImageDownloader imageDownloader) {
        this.listItems = listItems;
        this.imageDownloader = imageDownloader;
    }

    @Override
    public int getItemViewType(int position) {
        GenericListItem genericListItem = listItems.get(position);

        // Any type other than LAYOUT_1 to LAYOUT_3 falls through to the rotated layout. For
        // example, LAYOUT_2 gives acrossLayout, which is 1, and onCreateViewHolder then inflates
        // layoutIds.get(1), the across layout.
        if (genericListItem.getType() == GenericListItem.LayoutType.LAYOUT_1) {
            return diamondLayout;
        } else if (genericListItem.getType() == GenericListItem.LayoutType.LAYOUT_2) {
            return acrossLayout;
        } else if (genericListItem.getType() == GenericListItem.LayoutType.LAYOUT_3) {
            return diagonalLayout;
        } else {
            // Default
            return rotatedLayout;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(layoutIds.get(viewType), parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GenericListItem listData = listItems.get(position);
        holder.bindIconData(listData.getListTitle(), listData.getListBooksCount(), listData.getImageURLs(),
                listData.getListId(), imageDownloader);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the carousel to
     * refresh.
     */
    public void setData(List<GenericListItem> data) {
        this.listItems = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView listTitle;
        TextView bookCount;
        ListopiaCarouselListCommonIconView listIconView;
        ConstraintLayout rootContainer;
        /**
         * Kept as its own field and used for the context, the book count formatting and the click
         * target.
         */
        View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.listTitle = itemView.findViewById(R.id.featured_list_icon_title);
            this.rootContainer = itemView.findViewById(R.id.featured_list_root);
            this.bookCount = itemView.findViewById(R.id.featured_list_book_count);
            this.listIconView = itemView.findViewById(R.id.featured_list_icon_view);
         }

        public void bindIconData(String title, String bookCount, List<String> imageURLs, String listId, ImageDownloader imageDownloader) {
            listTitle.setText(title);
            rootContainer.setContentDescription(title);
            // An empty count is skipped because formatBookCount would fail to parse it.
            if (!"".equals(bookCount)) {
                this.bookCount.setText(ListopiaAdapterUtils.formatBookCount(itemView, bookCount));
            }

            // The icon view receives all image URLs and loads them itself with the shared
            // downloader.
            this.listIconView.loadImage(itemView.getContext(), imageURLs, imageDownloader);
            this.listIconView.setContentDescription(itemView.getContext().getString(R.string.custom_icon_image_description, title));
            // The whole item is clickable, and the context must implement NavigationListener; the
            // book list opens with the list-page banner ad unit.
            itemView.setOnClickListener(v -> {
                NavigationListener navigationListener = (NavigationListener) v.getContext();
                navigationListener.navigateTo(BookListFragment.newInstance(listId, BannerAdUnit300x250.LIST_PAGE));
            });

        }
    }
}
