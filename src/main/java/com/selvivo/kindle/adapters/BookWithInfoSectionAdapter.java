/*
 * Shows a list of book entries, each with a cover/progress view, a title and optionally the first
 * author, followed by an optional "see more" footer cell. Items are appended through addAll, and
 * the footer sits at position items.size(); it is counted only when at least one item exists. The
 * context is captured on attach and used while binding to load images and to handle author taps. A
 * tap on the cover or the title passes the item's resource and a referrer bundle to the clicked
 * view's context, then tells the optional BookSelectionHandler the position.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.statecontainers.BookContainer;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BookWithInfoSectionAdapter extends RecyclerView.Adapter {
    /**
     * View type for a book cell; TYPE_SEE_MORE_BUTTON marks the trailing footer cell.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEE_MORE_BUTTON = 1;
    private final ImageDownloader imageDownloader;
    private final String bookPurchaseReferrer;
    private final boolean showAuthor;
    private final View.OnClickListener seeMoreClickListener;
    /**
     * Controls both the extra footer slot in getItemCount and the footer type in getItemViewType,
     * so the two stay consistent.
     */
    private boolean showSeeMore;
    /**
     * Holds BookContainer objects whose resource is a Book; bindBookView casts to both.
     */
    private List items;
    /**
     * Set only between attach and detach; bindBookView relies on it for image loading and author
     * clicks.
     */
    private Context context;
    private BookSelectionHandler bookSelectionHandler;

    /**
     * The bookSelectionHandler may be null; the click listener checks for it before calling it.
     */
    BookWithInfoSectionAdapter(ImageDownloader imageDownloader, String bookPurchaseReferrer,
                               boolean showAuthor, boolean showSeeMore, View.OnClickListener seeMoreClickListener,
                               BookSelectionHandler bookSelectionHandler) {

        this.imageDownloader = imageDownloader;
        this.bookPurchaseReferrer = bookPurchaseReferrer;
        this.showAuthor = showAuthor;
        this.items = new ArrayList();
        this.seeMoreClickListener = seeMoreClickListener;
        this.showSeeMore = showSeeMore;
        this.bookSelectionHandler = bookSelectionHandler;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.context = recyclerView.getContext();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so the adapter no longer holds the context once the RecyclerView detaches.
        this.context = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the view type.
        if (holder instanceof FooterViewHolder) {
            bindFooterView((FooterViewHolder) holder);
        } else {
            bindBookView((BookViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Repeats the showSeeMore check; any view type that is not a footer falls back to a book
        // cell.
        if (viewType == TYPE_SEE_MORE_BUTTON && showSeeMore) {
            return new BookWithInfoSectionAdapter.FooterViewHolder(layoutInflater.inflate(R.layout.shoveler_item_see_more_with_margin, parent, false));
        } else {
            return new BookWithInfoSectionAdapter.BookViewHolder(layoutInflater.inflate(R.layout.book_with_info_shoveler_book, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        // this is here in order to prevent rendering "See more" button when books are not found
        if (items.size() == 0) {
            return 0;
        }
        // For example, 3 items with showSeeMore gives 4 positions, and position 3 is the footer.
        return showSeeMore ? items.size() + 1 : items.size();
    }

    /**
     * No change notification is sent here, so the RecyclerView shows new items only after the
     * caller notifies it.
     */
    public void addAll(List list) {
        items.addAll(list);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last item can be the footer; with 3 items that is position
        // 3.
        return position == items.size() && showSeeMore ? TYPE_SEE_MORE_BUTTON : TYPE_ITEM;
    }

    /**
     * Captures the container and the position at bind time, so the handler receives the position
     * the cell had when it was bound.
     */
    private View.OnClickListener goToBookListener(final BookContainer book, final int position) {
        return v -> {
            // The referrer passed to the constructor travels with the click as
            // "book_purchase_referrer"; the clicked view's context must implement
            // ResourceOnClickListener.
            Bundle analyticsParams = BundleUtils.singletonBundle("book_purchase_referrer", bookPurchaseReferrer);
            ((ResourceOnClickListener)v.getContext()).onResourceClicked(book.getResource(), analyticsParams);
            if (bookSelectionHandler != null) {
                bookSelectionHandler.onBookSelectedAtPosition(position);
            }
        };
    }

    private void bindFooterView(FooterViewHolder footerViewHolder) {
        // Footer binding only wires the shared see-more listener; the footer has no data of its
        // own.
        footerViewHolder.seeMoreButton.setOnClickListener(seeMoreClickListener);
    }

    private void bindBookView(final BookViewHolder holder, final int position) {
        // Items must be BookContainer objects whose resource is a Book.
        final BookContainer bookContainer = (BookContainer)items.get(position);
        Book book = (Book)bookContainer.getResource();
        holder.bookProgressView.setBook(book);
        // Loads the container's thumbnail through the shared downloader with the standard image
        // config, using the context stored on attach.
        holder.bookProgressView.loadImage(context, bookContainer.getThumbnailURL(), imageDownloader,
                ImageConfigFactory.STANDARD.imageConfig);

        // The cover and the title get equivalent listeners, so both open the same book.
        holder.bookProgressView.setOnClickListener(goToBookListener(bookContainer, position));

        String authorName = BookUtils.getTitleByAuthors(book);
        // Uses the string from BookUtils.getTitleByAuthors as the view's accessibility
        // description, marked as a link.
        AccessibilityUtils.setContentDescriptionAsLink(holder.bookProgressView, authorName);

        holder.bookTitle.setText(book.getTitle().getDisplay());
        holder.bookTitle.setOnClickListener(goToBookListener(bookContainer, position));

        // When authors are hidden the view is set to GONE rather than left empty, so it takes no
        // space in a recycled cell.
        if (showAuthor) {
            holder.bookAuthor.setVisibility(View.VISIBLE);
            // Only the first credit is shown, and its URI is what opens on tap.
            Credit firstAuthor = ((Book)bookContainer.getResource()).getCredits()[0];
            holder.bookAuthor.setText(firstAuthor.getName().getDisplay());
            // The attached context must implement ResourceUriOnClickListener.
            ResourceUriOnClickListener resourceUriOnClickListener = (ResourceUriOnClickListener) context;
            holder.bookAuthor.setOnClickListener(v -> {
                resourceUriOnClickListener.onResourceUriClicked(Uri.parse(firstAuthor.getUri()));
            });
        } else {
            holder.bookAuthor.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the cover, title and author views found in the inflated book layout.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        private final TextView bookTitle;
        private final TextView bookAuthor;
        private final BookProgressView bookProgressView;

        BookViewHolder(@NonNull View itemView) {
            super((itemView));
            bookProgressView = UiUtils.findViewById(itemView, R.id.book_with_info_shoveler_image);
            bookTitle = UiUtils.findViewById(itemView, R.id.book_with_info_shoveler_title);
            bookAuthor = UiUtils.findViewById(itemView, R.id.book_with_info_shoveler_author);
        }
    }

    /**
     * The whole inflated footer layout acts as the see-more button.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View seeMoreButton;

        FooterViewHolder(@NonNull View seeMoreButton) {
            super(seeMoreButton);
            this.seeMoreButton = seeMoreButton;
        }
    }
}
