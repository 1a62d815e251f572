package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.imagehandler.ImageDownloader;

import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The list, presenter and row roles of one shelf's book list.
 */
public interface BooksOnShelfContract {

    interface BooksOnShelfListView {
        void showBooks(int oldPosition, int newSize);
    }

    interface BooksOnShelfPresenter {
        int getCount();

        int getBookPageNumber(String bookId);

        void onBindViewPresenter(BookOnShelfView viewHolder, ImageDownloader imageDownloader, int position);

        void onRatingChanged(String bookUri, int rating, Function1<Integer, ? extends Object> callback);
    }

    interface BookOnShelfView {
        void setBookOnClickListener(Book book, String refToken);
        void setBookCoverAndImage(Book book, ImageDownloader imageDownloader);
        void setTitle(String title);
        void setAuthors(List authors);
        void setNumRatings(int numRatings);
        void setDatePublished(int labelRes, int year, int month, int day);
        void setNumPages(int numPages);
        void publicationDateVisibility(int visibility);
        void pageCountVisibility(int visibility);
        void setUserRating(int rating, boolean isFirstPerson);
        void setAvgRating(float avgRating);
        void setAvgRatingTextWithPlaceholder(float avgRating);
        void setAvgRatingTextWithoutPlaceholder(String avgRating);
        void dotSeparator1Visibility(int visibility);
        void avgRatingVisibility(int visibility);
        void yourRatingBarVisibility(int visibility);
        void avgRatingBarVisibility(int visibility);
        void setAuthorBold();
        void setAvgRatingBold();
        void setNumRatingsBold();
        void setPublicationDateBold();
        void setNumPagesBold();
        void setYourRatingBold();
        void showUserReview(String review);
        void setShelf(String shelfName);
        void toggleShelfVisibility(boolean visible);
        void toggleAdditionalDateVisibility(boolean visible);
        void setSortedByDate(Date date, int labelRes, boolean bold);
        void setEmptySortedByDate(int labelRes, boolean bold);
        void setAdditionalDateInfo(Date date, int labelRes, boolean bold);
        void setEmptyAdditionalDateInfo(int labelRes, boolean bold);
    }
}
