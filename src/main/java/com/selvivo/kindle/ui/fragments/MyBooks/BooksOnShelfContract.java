/*
 * Declares the three roles of the shelf book list: a presenter that answers questions about the
 * list, the list view it tells to refresh, and the row view it fills one field at a time. The row
 * view only shows what it is given, including which fields are visible or bold.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.imagehandler.ImageDownloader;

import java.util.Date;
import java.util.List;

/** The books-on-one-shelf list, its rows and the presenter that binds them. */
public interface BooksOnShelfContract {
    interface BooksOnShelfPresenter {
        int getCount();
        int getBookPageNumber(String bookId);
    }

    interface BooksOnShelfListView {
        /**
         * Gets a position and a size, not the books; the books reach the rows one by one through
         * BookOnShelfView.
         */
        void showBooks(int oldPosition, int newSize);
    }

    interface BookOnShelfView {
        void setBookOnClickListener(Book book, String refToken);
        void setBookCoverAndImage(Book book, ImageDownloader imageDownloader);
        void setTitle(String title);
        void setAuthors(List authors);
        void setNumRatings(int numRatings);
        void showUserReview(String review);
        /**
         * The publication date comes as a string resource plus separate year, month and day
         * numbers rather than as a Date, unlike the sorted-by and additional date setters below.
         */
        void setDatePublished(int datePublishedRes, int year, int month, int day);
        void setNumPages(int pageCount);
        void publicationDateVisibility(int visibility);
        void pageCountVisibility(int visibility);
        void setUserRating(int rating, boolean isFirstPerson);
        void setAvgRating(float avgRating);
        void dotSeparator1Visibility(int visibility);
        void avgRatingVisibility(int visibility);
        void yourRatingBarVisibility(int visibility);
        void avgRatingBarVisibility(int visibility);
        void setAvgRatingTextWithPlaceholder(float avgRating);
        void setAvgRatingTextWithoutPlaceholder(String avgRating);
        void setAuthorBold();
        void setAvgRatingBold();
        void setNumRatingsBold();
        void setPublicationDateBold();
        void setNumPagesBold();
        void setYourRatingBold();
        void setShelf(String shelfName);
        void toggleShelfVisibility(boolean isVisible);
        void toggleAdditionalDateVisibility(boolean isVisible);
        /**
         * The Empty variants take only a label resource for a missing date; the others take the
         * Date and its label; both say whether to bold it.
         */
        void setEmptySortedByDate(int emptyDateRes, boolean isBold);
        void setSortedByDate(Date date, int labelRes, boolean isBold);
        void setEmptyAdditionalDateInfo(int emptyDateRes, boolean isBold);
        void setAdditionalDateInfo(Date date, int labelRes, boolean isBold);
    }
}
