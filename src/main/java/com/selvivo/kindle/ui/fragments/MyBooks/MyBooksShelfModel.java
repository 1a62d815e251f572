/*
 * A ShelfModel that also carries lists of book images and titles for the shelf. The lists are
 * stored as given and not copied, so a caller that changes a list later also changes what this
 * model returns, and the setters replace them outright.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import java.util.ArrayList;

public class MyBooksShelfModel extends ShelfModel {
    /**
     * Raw lists, so the element type is not checked; callers must cast what they read.
     */
    private ArrayList bookImages;
    private ArrayList bookTitles;

    public MyBooksShelfModel(String shelfId, String name, boolean isExclusive, int bookCount, boolean wasSelected, ArrayList bookImages, ArrayList bookTitles) {
        super(shelfId, name, isExclusive, bookCount, wasSelected);
        this.bookImages = bookImages;
        this.bookTitles = bookTitles;
    }

    public ArrayList getBookImages() {
        return bookImages;
    }

    public ArrayList getBookTitles() {
        return bookTitles;
    }

    public void setBookImages(ArrayList bookImages) {
        this.bookImages = bookImages;
    }

    public void setBookTitles(ArrayList bookTitles) {
        this.bookTitles = bookTitles;
    }
}
