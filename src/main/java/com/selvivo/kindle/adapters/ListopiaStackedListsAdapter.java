/*
 * Shows rows of paired lists in a RecyclerView, where each row is a two-element list of
 * GenericListItems. getItemViewType reads the layout type of the row's first item and returns an
 * index. onCreateViewHolder uses that index to pick one of twelve row layouts from layoutIds.
 * onBindViewHolder always fills the left slot, and fills the right slot only when its book count
 * is non-empty; otherwise the right slot is made invisible. Each filled slot gets a title, a
 * formatted count, a spoken description, cover images from the shared ImageDownloader, and a click
 * that opens the list's book page through the hosting NavigationListener.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.fragments.booklist.BookListFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.GenericListItem;
import com.selvivo.kindle.ui.widgets.ListopiaStackedListsCommonIconView;
import com.selvivo.kindle.utils.ad.BannerAdUnit300x250;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ListopiaStackedListsAdapter displays list data in a stacked
 * format with two list items per row.
 */
public class ListopiaStackedListsAdapter extends RecyclerView.Adapter<ListopiaStackedListsAdapter.ViewHolder> {
    /**
     * Rows of the adapter. Each element is itself a List whose index 0 is the left GenericListItem
     * and index 1 is the right one. Both are read on bind, so every row needs two entries.
     */
    private List listsItems;
    /**
     * Shared image loader handed to both icon views on every bind.
     */
    private ImageDownloader imageDownloader;
    /**
     * Row layouts indexed by view type. The position of each resource here must equal the int
     * constant below with the matching name, because onCreateViewHolder inflates
     * layoutIds.get(viewType).
     */
    private List layoutIds = new ArrayList<Integer>(Arrays.asList(
            R.layout.listopia_stacked_lists_diamond_across_item_layout,
            R.layout.listopia_stacked_lists_diamond_diagonal_item_layout,
            R.layout.listopia_stacked_lists_diamond_rotated_item_layout,
            R.layout.listopia_stacked_lists_across_diamond_item_layout,
            R.layout.listopia_stacked_lists_across_diagonal_item_layout,
            R.layout.listopia_stacked_lists_across_rotated_item_layout,
            R.layout.listopia_stacked_lists_diagonal_diamond_item_layout,
            R.layout.listopia_stacked_lists_diagonal_across_item_layout,
            R.layout.listopia_stacked_lists_diagonal_rotated_item_layout,
            R.layout.listopia_stacked_lists_rotated_diamond_item_layout,
            R.layout.listopia_stacked_lists_rotated_across_item_layout,
            R.layout.listopia_stacked_lists_rotated_diagonal_item_layout
    ));
    /**
     * View-type codes 0 to 11, one per entry of layoutIds in the same order. getItemViewType
     * returns one of these.
     */
    private int diamondAcrossLayout = 0;
    private int diamondDiagonalLayout = 1;
    private int diamondRotatedLayout = 2;
    private int acrossDiamondLayout = 3;
    private int acrossDiagonalLayout = 4;
    private int acrossRotatedLayout = 5;
    private int diagonalDiamondLayout = 6;
    private int diagonalAcrossLayout = 7;
    private int diagonalRotatedLayout = 8;
    private int rotatedDiamondLayout = 9;
    private int rotatedAcrossLayout = 10;
    private int rotatedDiagonalLayout = 11;

    public ListopiaStackedListsAdapter (
            List listsItems,
            ImageDownloader imageDownloader) {
        this.listsItems = listsItems;
        this.imageDownloader = imageDownloader;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the left item of the row decides the layout; the right item's type is not read
        // here.
        GenericListItem item = (GenericListItem) ((List) listsItems.get(position)).get(0);

        if (item.getType() == GenericListItem.LayoutType.LAYOUT_1) {
            return diamondAcrossLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_2) {
            return diamondDiagonalLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_3) {
            return diamondRotatedLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_4) {
            return acrossDiamondLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_5) {
            return acrossDiagonalLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_6) {
            return acrossRotatedLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_7) {
            return diagonalDiamondLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_8) {
            return diagonalAcrossLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_9) {
            return diagonalRotatedLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_10) {
            return rotatedDiamondLayout;
        } else if (item.getType() == GenericListItem.LayoutType.LAYOUT_11) {
            return rotatedAcrossLayout;
        } else {
            // Any type other than LAYOUT_1 to LAYOUT_11 falls through to code 11. For example,
            // LAYOUT_4 yields 3, while an unlisted type yields rotatedDiagonalLayout.
            return rotatedDiagonalLayout;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        // The view type is the index into layoutIds, and the cast unboxes the stored Integer. For
        // view type 3 this inflates the across-diamond layout without attaching it, since
        // RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext()).inflate((int)layoutIds.get(viewType),parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // List of two GenericListItems to display in each row.
        List listItems = (List) listsItems.get(position);
        GenericListItem leftListItem = (GenericListItem) listItems.get(0);
        GenericListItem rightListItem = (GenericListItem) listItems.get(1);
        viewHolder.bindLeftIconData(leftListItem.getListTitle(),
                                    leftListItem.getListBooksCount(),
                                    leftListItem.getImageURLs(),
                                    leftListItem.getListId(),
                                    imageDownloader);
        // if there's no second list, hide the second icon.
        if (!rightListItem.getListBooksCount().equals("")) {
            // Visibility is reset before binding because a recycled holder may have been made
            // invisible by an earlier row that had no right list.
            viewHolder.showRightIconData();
            viewHolder.bindRightIconData(rightListItem.getListTitle(),
                                         rightListItem.getListBooksCount(),
                                         rightListItem.getImageURLs(),
                                         rightListItem.getListId(),
                                         imageDownloader);
        }else {
            // INVISIBLE rather than GONE keeps the right slot's space, so the left icon stays in
            // the same place across rows.
            viewHolder.hideRightIconData();
        }
    }

    @Override
    public int getItemCount() { return listsItems.size(); }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller has to signal the
     * change before rows redraw.
     */
    public void setData(List listsItems) { this.listsItems = listsItems; }

    /**
     * ViewHolder for stacked list pair.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView leftListTitle;
        TextView rightListTitle;
        TextView leftListBookCount;
        TextView rightListBookCount;
        ListopiaStackedListsCommonIconView leftListIconView;
        ListopiaStackedListsCommonIconView rightListIconView;
        ConstraintLayout leftIcon;
        ConstraintLayout rightIcon;

        /**
         * Looks up the same view ids in whichever of the twelve layouts was inflated, so every
         * layout must define all eight ids or the matching field is null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.leftListTitle = (TextView) itemView.findViewById(R.id.left_icon_list_title);
            this.leftListBookCount = (TextView) itemView.findViewById(R.id.left_icon_book_count);
            this.rightListTitle = (TextView) itemView.findViewById(R.id.right_icon_list_title);
            this.rightListBookCount = (TextView) itemView.findViewById(R.id.right_icon_book_count);
            this.leftListIconView = (ListopiaStackedListsCommonIconView) itemView.findViewById(R.id.left_icon_view);
            this.rightListIconView = (ListopiaStackedListsCommonIconView) itemView.findViewById(R.id.right_icon_view);
            this.leftIcon = (ConstraintLayout) itemView.findViewById(R.id.left_icon);
            this.rightIcon = (ConstraintLayout) itemView.findViewById(R.id.right_icon);
        }

        public void hideRightIconData() {
            this.rightIcon.setVisibility(View.INVISIBLE);
        }

        public void showRightIconData() {
            this.rightIcon.setVisibility(View.VISIBLE);
        }


        /**
         * Fills the left slot with the title, the count text when non-empty, the spoken
         * description, the cover images and a click that opens the list page.
         */
        public void bindLeftIconData(String listTitle,
                                     String listBooksCount,
                                     List bookImages,
                                     final String listId,
                                     ImageDownloader imageDownloader) {
            leftListTitle.setText(listTitle);
            // An empty count leaves the count view's existing text unchanged.
            if (!"".equals(listBooksCount)) {
                leftListBookCount.setText(
                        ListopiaAdapterUtils.formatBookCount(itemView, listBooksCount));
            }
            // The description string takes the title twice and then the formatted count as its
            // format arguments.
            leftIcon.setContentDescription(
                    itemView.getContext().getString(
                        R.string.stacked_custom_icon_image_description,
                        listTitle,
                        listTitle,
                        ListopiaAdapterUtils.formatBookCount(itemView, listBooksCount)));
            // Images load through the shared downloader, using the item view's context.
            leftListIconView.loadImage(
                    itemView.getContext(),
                    bookImages,
                    imageDownloader);

            // The click casts the clicked view's context to NavigationListener, so the hosting
            // context must implement it or the click throws ClassCastException. The captured
            // listId opens BookListFragment with the LIST_PAGE ad unit.
            leftIcon.setOnClickListener(v ->
                   ((NavigationListener) v.getContext()).navigateTo(BookListFragment.newInstance(listId, BannerAdUnit300x250.LIST_PAGE))
            );
        }


        public void bindRightIconData(String listTitle,
                                      String listBooksCount,
                                      List bookImages,
                                      final String listId,
                                      ImageDownloader imageDownloader) {
            // Icon, title and count become GONE only when the title and count are both empty.
            // Since onBindViewHolder calls this only with a non-empty count, they end up VISIBLE
            // on that path.
            rightListIconView.setVisibility(( "".equals(listTitle) && "".equals(listBooksCount) ) ?
                    View.GONE : View.VISIBLE);
            rightListTitle.setVisibility(( "".equals(listTitle) && "".equals(listBooksCount) ) ?
                    View.GONE : View.VISIBLE);
            rightListBookCount.setVisibility(( "".equals(listTitle) && "".equals(listBooksCount) ) ?
                    View.GONE : View.VISIBLE);

            rightListTitle.setText(listTitle);
            if (!"".equals(listBooksCount)) {
                rightListBookCount.setText(
                        ListopiaAdapterUtils.formatBookCount(itemView, listBooksCount));
            }
            rightIcon.setContentDescription(
                    itemView.getContext().getString(
                        R.string.stacked_custom_icon_image_description,
                        listTitle,
                        listTitle,
                        ListopiaAdapterUtils.formatBookCount(itemView, listBooksCount)));
            rightListIconView.loadImage(
                    itemView.getContext(),
                    bookImages,
                    imageDownloader);

            // Same navigation as the left slot, using the right list's id.
            rightIcon.setOnClickListener(v ->
                   ((NavigationListener) v.getContext()).navigateTo(BookListFragment.newInstance(listId, BannerAdUnit300x250.LIST_PAGE))
            );
        }

    }
}
