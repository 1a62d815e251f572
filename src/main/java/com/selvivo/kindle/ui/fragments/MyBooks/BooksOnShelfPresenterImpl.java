/*
 * Holds the growing list of rows for one shelf and binds each row to a BookOnShelfView.
 * presentBooksOnShelf appends a loaded page and tells the list view which range is new.
 * onBindViewPresenter fills one row by calling a fixed sequence of helpers, several of which check
 * the sort option string passed to the constructor: it decides which field is bold, which dates
 * show and whether the review shows. onRatingChanged writes a rating changed elsewhere into the
 * matching rows, and getBookPageNumber maps a book URI back to the 20-book page it came from.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.BooksOnShelfLegacy;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.restricted.grok.ShelfSortOption;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.statecontainers.BookShelfContainer;
import com.selvivo.kindle.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class BooksOnShelfPresenterImpl implements BooksOnShelfContract.BooksOnShelfPresenter {
    private static final Log LOG = new Log("GR.BooksOnShelf.Presenter");
    /**
     * Rows are only appended in this class, never removed, so a row's index is also its adapter
     * position.
     */
    private List<BookShelfContainer> bookShelfContainers = new ArrayList<>();
    /**
     * Server value of a ShelfSortOption. It is compared by equals against each option's server
     * value, except in setUserReview.
     */
    private final String sortingOption;
    private final String shelfName;
    private final boolean isExclusive;
    private final boolean isFirstPerson;

    public BooksOnShelfPresenterImpl(String sortingOption, String shelfName, boolean isExclusive, boolean isFirstPerson) {
        this.sortingOption = sortingOption;
        this.shelfName = shelfName;
        this.isExclusive = isExclusive;
        this.isFirstPerson = isFirstPerson;
    }

    /**
     * The list view receives the old and new sizes. For example, holding 20 rows and adding 20
     * gives showBooks(20, 40), which marks positions 20 to 39 as inserted.
     */
    public void presentBooksOnShelf(List<BookShelfContainer> books, BooksOnShelfContract.BooksOnShelfListView listView) {
        int oldListSize = bookShelfContainers.size();
        bookShelfContainers.addAll(books);

        listView.showBooks(oldListSize, bookShelfContainers.size());
    }

    /**
     * position must be a valid index into the row list. setDateField and setShelfName read the
     * legacy record without a null check, while the helpers that use the Book skip a null book.
     */
    public void onBindViewPresenter(BooksOnShelfContract.BookOnShelfView viewHolder, ImageDownloader imageDownloader, int position) {
        BookShelfContainer bookShelfContainer = bookShelfContainers.get(position);

        addDefaultBookDetails(viewHolder, bookShelfContainer, imageDownloader);
        setDateField(viewHolder, bookShelfContainer.getBooksOnShelfLegacy());
        setRatingBar(viewHolder, bookShelfContainer);
        setBoldTypefaceForSortedOption(viewHolder);
        setUserReview(viewHolder, bookShelfContainer.getReview());
        setShelfName(viewHolder, bookShelfContainer.getBooksOnShelfLegacy(), isExclusive);
    }

    /**
     * Every row whose legacy book URI equals bookUri gets the rating, and the callback is invoked
     * once per matching index. If the same book appears twice, there are two callbacks.
     */
    public void onRatingChanged(String bookUri, int rating, Function1<Integer, ? extends Object> callback) {
        for (int index = 0; index < bookShelfContainers.size(); index++) {
            BookShelfContainer currentBook = bookShelfContainers.get(index);
            String originalBookUrl = currentBook.getBooksOnShelfLegacy().getBookUri();
            if (originalBookUrl.equals(bookUri)) {
                currentBook.setUserRating(rating);
                callback.invoke(index);
            }
        }
    }

    @Override
    public int getCount() {
        return bookShelfContainers.size();
    }

    @Override
    public int getBookPageNumber(String bookId) {
        // A null id gives -1, the same result as an id that matches no row.
        if (bookId == null) {
            return -1;
        }

        for (int i = 0; i < bookShelfContainers.size(); i++) {
            BookShelfContainer shelfContainer = bookShelfContainers.get(i);

            // Null containers and containers without a book are skipped, not treated as a match.
            if (shelfContainer == null) {
                continue;
            }

            GrokResource book = shelfContainer.getBook();

            if (book == null) {
                continue;
            }

            String uri = book.getURI();

            // pages hold 20 books each and are numbered from 1
            if (uri != null && uri.equals(bookId)) {
                // For example, the row at index 45 gives 45 / 20 + 1 = 3, meaning the third page.
                return i / 20 + 1;
            }
        }

        return -1;
    }

    /**
     * When the container has no Book, this returns before touching the view, so no click listener,
     * cover, title or publication info is set for that row.
     */
    private void addDefaultBookDetails(BooksOnShelfContract.BookOnShelfView viewHolder, BookShelfContainer bookShelfContainer, ImageDownloader imageDownloader) {
        Book book = bookShelfContainer.getBook();
        BooksOnShelfLegacy.BookOnShelfLegacy bookOnShelf = bookShelfContainer.getBooksOnShelfLegacy();

        if (book == null) {
            return;
        }

        viewHolder.setBookOnClickListener(book, bookShelfContainer.getRefToken());
        viewHolder.setBookCoverAndImage(book, imageDownloader);
        viewHolder.setTitle(LString.getSafeDisplay(book.getTitle()));
        viewHolder.setAuthors(book.getAuthors());
        viewHolder.setNumRatings(book.getNumRatings());

        // Page count comes from the Book, while the publication date parts come from the legacy
        // shelf record.
        addPubDateAndPageCount(
                viewHolder,
                book.getNumPages(),
                bookOnShelf.getPublicationYear(),
                bookOnShelf.getPublicationMonth(),
                bookOnShelf.getPublicationDay());
    }

    private void setUserReview(BooksOnShelfContract.BookOnShelfView viewHolder, String review) {
        final String replacedReview = StringUtils.replaceSpacesAndTrim(review);
        // String.matches treats sortingOption as a regular expression. For an option value without
        // regex metacharacters, this acts like an exact comparison. The review is passed to the
        // view only when sorting by review.
        if (ShelfSortOption.REVIEW.getServerValue().matches(sortingOption)) {
            viewHolder.showUserReview(replacedReview);
        }
    }

    private void addPubDateAndPageCount(
            BooksOnShelfContract.BookOnShelfView viewHolder,
            int pageCount,
            int pubYear,
            int pubMonth,
            int pubDate) {

        // A value of 0 stands for missing. The date and page count are still passed to the view,
        // but a zero year hides the date and a zero page count hides the count.
        final boolean isEmptyYear = (pubYear == 0);
        final boolean isEmptyPageCount = (pageCount == 0);

        viewHolder.setDatePublished(getDatePublishedRes(pubYear), pubYear, pubMonth, pubDate);

        viewHolder.setNumPages(pageCount);

        viewHolder.publicationDateVisibility(isEmptyYear ? View.GONE : View.VISIBLE);
        viewHolder.pageCountVisibility(isEmptyPageCount ? View.GONE : View.VISIBLE);
    }

    /**
     * The year is compared with the device clock. A year later than the current one selects the
     * future-publication text. The current year or earlier selects the first-published text.
     */
    private int getDatePublishedRes(int pubYear) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        if (pubYear > currentYear) {
            return R.string.shelf_book_future_published;
        } else {
            return R.string.book_first_published;
        }
    }

    private void setRatingBar(BooksOnShelfContract.BookOnShelfView viewHolder, BookShelfContainer bookShelfContainer) {
        Book book = bookShelfContainer.getBook();

        if (book == null) {
            return;
        }

        float avgRating = book.getAvgRating();
        // An average of exactly 0 hides both the average rating text and the dot separator in
        // front of it.
        final boolean isEmptyRating = (avgRating == 0);
        // Only one rating bar is visible. The user's rating bar shows on shelves other than
        // to-read and currently-reading, and the average bar shows on those two. The average text
        // uses its placeholder form only when the user's bar is shown.
        final boolean isMyRating = canShowUserRating();

        if (isMyRating) {
            viewHolder.setUserRating(bookShelfContainer.getUserRating(), isFirstPerson);
        } else {
            viewHolder.setAvgRating(avgRating);
        }

        setAvgRatingText(viewHolder, avgRating, isMyRating);

        viewHolder.dotSeparator1Visibility(isEmptyRating ? View.GONE: View.VISIBLE);
        viewHolder.avgRatingVisibility(isEmptyRating ? View.GONE: View.VISIBLE);
        viewHolder.yourRatingBarVisibility(isMyRating ? View.VISIBLE : View.GONE);
        viewHolder.avgRatingBarVisibility(isMyRating ? View.GONE : View.VISIBLE);
    }

    private void setAvgRatingText(BooksOnShelfContract.BookOnShelfView viewHolder, float avgRating, boolean canShowUserRating) {
        if (canShowUserRating) {
            viewHolder.setAvgRatingTextWithPlaceholder(avgRating);
        } else {
            viewHolder.setAvgRatingTextWithoutPlaceholder(String.valueOf(avgRating));
        }
    }

    /**
     * Each field is bolded when its option's server value equals sortingOption. The YOUR_RATING
     * field is bolded only if the user's rating bar can be shown on this shelf.
     */
    private void setBoldTypefaceForSortedOption(BooksOnShelfContract.BookOnShelfView viewHolder) {

        if (shouldBeBold(ShelfSortOption.AUTHOR.getServerValue())) {
            viewHolder.setAuthorBold();
        }

        if (shouldBeBold(ShelfSortOption.AVG_RATING.getServerValue())) {
            viewHolder.setAvgRatingBold();
        }

        if (shouldBeBold(ShelfSortOption.NUM_RATINGS.getServerValue())) {
            viewHolder.setNumRatingsBold();
        }

        if(shouldBeBold(ShelfSortOption.DATE_PUBLISHED.getServerValue())) {
            viewHolder.setPublicationDateBold();
        }

        if(shouldBeBold(ShelfSortOption.PAGE_COUNT.getServerValue())) {
            viewHolder.setNumPagesBold();
        }

        if (shouldBeBold(ShelfSortOption.YOUR_RATING.getServerValue()) && canShowUserRating()) {
            viewHolder.setYourRatingBold();
        }
    }

    private boolean shouldBeBold(String sort) {
        return sort.equals(sortingOption);
    }

    private boolean canShowUserRating() {
        // the user's rating is not shown on the "to-read" and "currently-reading" shelves
        return !(shelfName.equals("to-read") || shelfName.equals("currently-reading"));
    }

    private void setShelfName(
            BooksOnShelfContract.BookOnShelfView viewHolder,
            BooksOnShelfLegacy.BookOnShelfLegacy book,
            boolean isExclusiveShelf) {

        viewHolder.setShelf(book.getExclusiveShelfName());
        // The book's exclusive shelf name is set on every row, but it is made visible only when
        // the listed shelf is not itself exclusive.
        viewHolder.toggleShelfVisibility(!isExclusiveShelf);
    }

    private void setDateField(
            BooksOnShelfContract.BookOnShelfView viewHolder,
            BooksOnShelfLegacy.BookOnShelfLegacy book) {

        // The date-started and date-read sorts show two dates, which may be empty. The date-added
        // and date-updated sorts each show one date, always bold, and are skipped when that date
        // is null.
        boolean showAdditionalDates =
                ShelfSortOption.DATE_STARTED.getServerValue().equals(sortingOption)
                        || ShelfSortOption.DATE_READ.getServerValue().equals(sortingOption);

        viewHolder.toggleAdditionalDateVisibility(showAdditionalDates);

        if (showAdditionalDates) {
            setDatesWithEmptyStates(
                    viewHolder,
                    book.getDateStarted(),
                    book.getDateFinished(),
                    R.string.shelf_book_started_reading,
                    R.string.shelf_book_finished_reading,
                    R.string.shelf_book_empty_start_date,
                    R.string.shelf_book_empty_finish_date,
                    sortingOption
            );
        }

        if (ShelfSortOption.DATE_ADDED.getServerValue().equals(sortingOption)) {
            setDatesWithNoEmptyStates(
                    viewHolder,
                    book.getBookUri(),
                    book.getDateAdded(),
                    R.string.shelf_book_added
            );
        }

        if (ShelfSortOption.DATE_UPDATED.getServerValue().equals(sortingOption)) {
            setDatesWithNoEmptyStates(
                    viewHolder,
                    book.getBookUri(),
                    book.getDateUpdated(),
                    R.string.shelf_book_last_updated
            );
        }
    }

    /**
     * Both the start date and the finish date (fetchDate) are always written. Each is replaced by
     * its empty-state text when null, and the one matching the current sort is bold.
     */
    private void setDatesWithEmptyStates(
            BooksOnShelfContract.BookOnShelfView viewHolder,
            Date startDate,
            Date fetchDate,
            int startReadingRes,
            int finishedReadingRes,
            int emptyStartDateRes,
            int emptyFinishDateRes,
            String sort) {

        boolean isStartDateBold = sort.equals(ShelfSortOption.DATE_STARTED.getServerValue());
        boolean isFinishMonthBold = sort.equals(ShelfSortOption.DATE_READ.getServerValue());

        if ( startDate == null ) {
            viewHolder.setEmptySortedByDate(emptyStartDateRes, isStartDateBold);
        } else {
            viewHolder.setSortedByDate(startDate, startReadingRes, isStartDateBold);
        }

        if ( fetchDate == null ) {
            viewHolder.setEmptyAdditionalDateInfo(emptyFinishDateRes, isFinishMonthBold);
        } else {
            viewHolder.setAdditionalDateInfo(fetchDate ,
                    finishedReadingRes, isFinishMonthBold);
        }
    }

    /**
     * A null date is only logged, and no date is set on the view for that row.
     */
    private void setDatesWithNoEmptyStates(BooksOnShelfContract.BookOnShelfView viewHolder,
                                           String bookUri, Date dateInfoToSet,
                                           int labelDate) {
        if ( dateInfoToSet != null ) {
            viewHolder.setSortedByDate(dateInfoToSet, labelDate, true);
        } else {
            LOG.w(DataClassification.NONE, false,
                    "Date added (or) updated for book with URI: "
                            + bookUri + "is null.");
        }
    }
}
