/*
 * Keeps a book's shelf, checkmark, rating and referral token apart from the Book model so the UI
 * can change them. The values are copied from the viewer's library book once, at construction, and
 * later changes go through the WtrContainer setters. The owner's library book is only stored and
 * returned.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.LibraryBook;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.ui.sections.SeriesModel;

import java.util.Map;

public class BookStateContainer implements WtrContainer {

    private Book book;
    private Integer checkmarkId;
    private Integer shelfNameId;
    private int rating;
    private String refToken;
    private String shelfName;
    private Integer readCount;
    private boolean checkedForSampleDownload;
    /** Series uri to series model, filled in later by the series requests; null when not asked for. */
    private Map<String, SeriesModel> seriesIdModelMap;
    /**
     * Read only through getOwnerLibraryBook; the shelf, checkmark and rating fields never come
     * from it.
     */
    private LibraryBook ownerLibraryBook;

    /**
     * Holds the UI state of a book (shelf, checkmark, rating) separately from the Book domain model.
     * @param book the book to control
     * @param currentLibraryBook the library book belonging to the current Profile
     * @param ownerLibraryBook the library book of the profile of the "owner"; the current one is used when null
     * @param refToken the Ref token record for any potential subsequent referrals
     */
    public BookStateContainer(Book book, LibraryBook currentLibraryBook, LibraryBook ownerLibraryBook, String refToken) {
        setBook(book);
        setCurrentProfileLibraryBook(currentLibraryBook);
        // A null owner falls back to the viewer's library book, so getOwnerLibraryBook returns
        // null only when both are null.
        if (ownerLibraryBook == null) {
            this.ownerLibraryBook = currentLibraryBook;
        } else {
            this.ownerLibraryBook = ownerLibraryBook;
        }
        setRefToken(refToken);
    }

    public BookStateContainer(Book book, LibraryBook currentLibraryBook, LibraryBook ownerLibraryBook, String refToken,
            Map<String, SeriesModel> seriesIdModelMap) {
        this(book, currentLibraryBook, ownerLibraryBook, refToken);
        this.seriesIdModelMap = seriesIdModelMap;
    }

    public Map<String, SeriesModel> getSeriesIdModelMap() {
        return seriesIdModelMap;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public boolean isCheckedForSampleDownload() {
        return checkedForSampleDownload;
    }

    public void setCheckedForSampleDownload(boolean checkedForSampleDownload) {
        this.checkedForSampleDownload = checkedForSampleDownload;
    }

    @Override
    public String getShelfName() {
        return shelfName;
    }

    /** Also sets the shelf and checkmark ids that belong to the name. */
    @Override
    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
        shelfNameId = ShelfUtils.getShelfNameId(shelfName);
        Integer checkmark = ShelfUtils.SHELF_NAME_TO_CHECK_MARK_ID.get(shelfName);
        checkmarkId = checkmark != null ? checkmark : 0;
    }

    public Book getBook() {
        return book;
    }

    private void setBook(Book book) {
        this.book = book;
    }

    private void setCurrentProfileLibraryBook(LibraryBook currentLibraryBook) {
        if (currentLibraryBook != null) {
            rating = currentLibraryBook.getStarRating();
            shelfName = currentLibraryBook.getShelfName();
            shelfNameId = ShelfUtils.getShelfNameId(currentLibraryBook);
            checkmarkId = ShelfUtils.getCheckmarkId(currentLibraryBook);

            // Shelf and checkmark are zeroed together so one is never set without the other, e.g.
            // shelf 2 with checkmark 0 becomes 0 and 0; the rating is kept either way.
            if (shelfNameId == 0 || checkmarkId == 0) {
                shelfNameId = 0;
                checkmarkId = 0;
            }
        } else {
            // No library book means no rating, shelf or checkmark.
            rating = 0;
            shelfNameId = 0;
            checkmarkId = 0;
        }
    }

    public LibraryBook getOwnerLibraryBook() {
        return ownerLibraryBook;
    }

    @Override
    public int getShelfNameId() {
        return shelfNameId;
    }

    public int getCheckmarkId() {
        return checkmarkId;
    }

    @Override
    public int getUserRating() {
        return rating;
    }

    @Override
    public String getRefToken() {
        return refToken;
    }

    public void setShelfNameId(int shelfNameId) {
        this.shelfNameId = shelfNameId;
    }

    public void setCheckmarkId(int checkmarkId) {
        this.checkmarkId = checkmarkId;
    }

    @Override
    public void setUserRating(int rating) {
        this.rating = rating;
    }

    public void setRefToken(String refToken) {
        this.refToken = refToken;
    }
}
