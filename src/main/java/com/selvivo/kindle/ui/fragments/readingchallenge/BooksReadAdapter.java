/*
 * Binds a RecyclerView of books read, one row per BookStateContainer, showing the cover, title,
 * authors, a read-count badge and a want-to-read/rating widget. Whether the profile shown belongs
 * to the current user is decided once in the constructor, and that choice sets the row layout for
 * every row. Rows are only ever appended, through addItems. Tapping a cover or title passes the
 * book to the hosting Context, which is used as a ResourceOnClickListener. On the user's own
 * profile, tapping the read-count badge opens a history fragment through a NavigationListener.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.LibraryBook;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.fragments.BookMyHistoryFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.AccessibilityRatingBar;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BookExtensionsKt;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class BooksReadAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty and grows only through addItems.
     */
    private final List<BookStateContainer> bookStateContainers = new ArrayList<>(0);
    private final ImageDownloader imageDownloader;
    private final ActionTaskService actionService;
    private final AnalyticsReporter analyticsReporter;
    /**
     * Sent under the "book_purchase_referrer" key in the bundle built when a cover or title is
     * clicked.
     */
    private final String bookPurchaseReferrer;
    private final ICurrentProfileProvider currentProfileProvider;
    /**
     * Because this is fixed for the whole adapter, every row takes the same branch in
     * onBindViewHolder; views hidden by one branch therefore never have to be made visible again
     * by the other.
     */
    private final boolean isMyProfile;
    private final String analyticsPageName;

    /**
     * Caches the child views of a row, looked up once when the row is inflated, so binding does
     * not search the view tree again.
     */
    class BookRowViewHolder extends RecyclerView.ViewHolder {
        private BookProgressView bookCover;
        private TextView bookTitle;
        private TextView authors;
        private TextView lastRead;
        private TextView friendRateText;
        private AccessibilityRatingBar friendRatingBar;
        private WtrAndRatingWidget wantToReadWidget;
        private TextView readCountBadge;

        public BookRowViewHolder(View view) {
            super(view);
            bookCover = UiUtils.findViewById(view, R.id.book_cover);
            bookTitle = UiUtils.findViewById(view, R.id.book_title);
            authors = UiUtils.findViewById(view, R.id.book_author);
            lastRead = UiUtils.findViewById(view, R.id.last_read);
            friendRateText = UiUtils.findViewById(view, R.id.friend_rating_text);
            friendRatingBar = UiUtils.findViewById(view, R.id.friend_rating_bar);
            wantToReadWidget = UiUtils.findViewById(view, R.id.wtr_shelve_button);
            readCountBadge = UiUtils.findViewById(view, R.id.reading_count_badge);
        }
    }

    public BooksReadAdapter(ImageDownloader imageDownloader,
                            ActionTaskService actionService,
                            AnalyticsReporter analyticsReporter,
                            ICurrentProfileProvider currentProfileProvider,
                            String bookPurchaseReferrer,
                            String encodedProfileId,
                            String analyticsPageName) {
        this.imageDownloader = imageDownloader;
        this.actionService = actionService;
        this.analyticsReporter = analyticsReporter;
        this.currentProfileProvider = currentProfileProvider;
        this.bookPurchaseReferrer = bookPurchaseReferrer;
        // encodedProfileId is used only for this check and is not stored.
        this.isMyProfile = currentProfileProvider.isFirstPersonProfile(encodedProfileId);
        this.analyticsPageName = analyticsPageName;
    }

    @NonNull
    @Override
    public BookRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View itemView = layoutInflater.inflate(R.layout.section_book_read_item, parent, false);
        return new BookRowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates BookRowViewHolder, so this cast matches what it
        // made.
        BookRowViewHolder bookRowViewHolder = (BookRowViewHolder) holder;
        BookStateContainer bookStateContainer = bookStateContainers.get(position);
        final Book book = bookStateContainer.getBook();
        // May be null; the friend branch below checks it before reading the star rating.
        final LibraryBook libraryBook = bookStateContainer.getOwnerLibraryBook();

        bookRowViewHolder.bookCover.setBook(book);
        bookRowViewHolder.bookCover.loadImage(bookRowViewHolder.itemView.getContext(),
                book.getThumbnailURL(),
                imageDownloader,
                ImageConfigFactory.SMALL.imageConfig);

        bookRowViewHolder.bookTitle.setText(BookExtensionsKt.getBookTitleOrDefault(book, bookRowViewHolder.itemView.getContext()).getDisplay());
        // A single listener serves both the cover and the title; the view's Context must implement
        // ResourceOnClickListener, or the cast throws ClassCastException.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle btnTag = BundleUtils.singletonBundle("book_purchase_referrer", bookPurchaseReferrer);
                ResourceOnClickListener listener = (ResourceOnClickListener) view.getContext();
                listener.onResourceClicked(book, btnTag);
            }
        };

        bookRowViewHolder.bookCover.setOnClickListener(onClickListener);
        bookRowViewHolder.bookTitle.setOnClickListener(onClickListener);

        AccessibilityUtils.setContentDescriptionAsLink(bookRowViewHolder.bookTitle, LString.getSafeDisplay(book.getTitle()));
        AccessibilityUtils.setContentDescriptionAsLink(bookRowViewHolder.bookCover, LString.getSafeDisplay(book.getTitle()));

        bookRowViewHolder.authors.setText(BookUtils.getByAuthors(book.getAuthors()));
        // The badge is reset on every bind because holders are reused, so a row that showed a
        // badge for another book must start hidden and not clickable.
        bookRowViewHolder.readCountBadge.setVisibility(View.GONE);
        bookRowViewHolder.readCountBadge.setClickable(false);
        final Integer readCount = bookStateContainer.getReadCount();
        // The badge shows only for more than one read, e.g. 3 shows "3x", while 1 or null leaves
        // it hidden.
        if (readCount != null && readCount > 1) {
            bookRowViewHolder.readCountBadge.setText(readCount + "x");
            bookRowViewHolder.readCountBadge.setVisibility(View.VISIBLE);
            if (isMyProfile) {
                bookRowViewHolder.readCountBadge.setClickable(true);
                bookRowViewHolder.readCountBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationListener listener =
                                (NavigationListener) bookRowViewHolder.itemView.getContext();
                        listener.navigateTo(BookMyHistoryFragment.newInstance(book.getURI(),
                                "kca://work/" + book.getWorkId(),
                                book.getThumbnailURL(),
                                LString.getSafeDisplay(book.getTitle()),
                                (ArrayList) book.getAuthors()));
                    }
                });
            }
        }

        // On the user's own profile, the friend rating text and bar are hidden, and the rating
        // label's margins are zeroed.
        if (isMyProfile) {
            // Set the user rating bar invisible and the Want to Read + "Your rating"
            bookRowViewHolder.friendRateText.setVisibility(View.GONE);
            bookRowViewHolder.friendRatingBar.setVisibility(View.GONE);
            bookRowViewHolder.wantToReadWidget.configureWtrButtonRatingBar(false, true);
            LinearLayout.LayoutParams ratingBarLabelLayoutParams =
                    (LinearLayout.LayoutParams) bookRowViewHolder.wantToReadWidget
                            .getRatingBarLabel().getLayoutParams();
            ratingBarLabelLayoutParams.setMargins(0, 0, 0, 0);
            bookRowViewHolder.wantToReadWidget.getRatingBarLabel()
                    .setLayoutParams(ratingBarLabelLayoutParams);
        } else {
            // A star rating of 0 counts as unrated, as does a missing library book.
            final boolean friendRated = libraryBook != null && libraryBook.getStarRating() != 0;
            if (friendRated) {
                bookRowViewHolder.friendRateText.setText(ResUtils.getStringByResId(R.string.friend_rated));
            } else {
                bookRowViewHolder.friendRateText.setText(ResUtils.getStringByResId(R.string.friend_no_rate));
            }
            bookRowViewHolder.lastRead.setVisibility(View.GONE);
            // The rating is read only when friendRated is true, which also guarantees libraryBook
            // is not null; otherwise the bar shows 0.
            bookRowViewHolder.friendRatingBar.setRating(friendRated ? libraryBook.getStarRating() : 0);
            bookRowViewHolder.wantToReadWidget.configureWtrButtonRatingBar(true, false);
            int smallSpace = ResUtils.getDimenPixelOffset(R.dimen.spacing_small);
            bookRowViewHolder.wantToReadWidget.setPadding(0, smallSpace, 0, 0);
        }

        // The widget is given the current account ids and this row's book state, then shown with
        // the row's shelf name and user rating.
        bookRowViewHolder.wantToReadWidget.setFieldsForApi(actionService,
                analyticsReporter,
                currentProfileProvider.getDirectedID(),
                currentProfileProvider.getGoodreadsUserId(),
                book,
                libraryBook,
                bookStateContainer,
                analyticsPageName);
        bookRowViewHolder.wantToReadWidget.updateWidget(
                bookStateContainer.getShelfName(),
                bookStateContainer.getUserRating());

    }

    @Override
    public int getItemCount() {
        return bookStateContainers.size();
    }

    /**
     * New items go after the existing ones; with 10 rows and 5 added, positionStart is 10 and the
     * count is 5, taken from the parameter, which shadows the field.
     */
    void addItems(List<BookStateContainer> bookStateContainers) {
        int positionStart = this.bookStateContainers.size();
        this.bookStateContainers.addAll(bookStateContainers);
        notifyItemRangeInserted(positionStart, bookStateContainers.size());
    }
}
