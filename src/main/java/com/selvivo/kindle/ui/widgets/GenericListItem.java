/*
 * Holds the display data for one book list entry: title, id, book count as text, a list URI, cover
 * image URLs and the layout variant that renders it. Values are set once in the constructor and
 * read through getters, except the URI, which has none. The image list is stored as passed and
 * raw-typed, so callers must cast its elements.
 */
package com.selvivo.kindle.ui.widgets;

import java.util.List;

public class GenericListItem {

    private LayoutType type;

    private String listTitle;
    private String listBooksCount;
    private String bookListsByBookURI;

    private List imageURLs;
    private String listId;

    public enum LayoutType{
        LAYOUT_1, LAYOUT_2, LAYOUT_3, LAYOUT_4, LAYOUT_5, LAYOUT_6,
        LAYOUT_7, LAYOUT_8, LAYOUT_9, LAYOUT_10, LAYOUT_11, LAYOUT_12
    }

    /**
     * Parameter order differs from field order: the id comes second and the count fourth.
     */
    public GenericListItem(String listTitle, String listId, String bookListsByBookURI, String listBooksCount,
                    List imageURLs, LayoutType type) {

        this.listTitle = listTitle;
        this.listBooksCount = listBooksCount;
        this.bookListsByBookURI = bookListsByBookURI;
        this.imageURLs = imageURLs;
        this.listId = listId;
        this.type = type;
    }

    public List getImageURLs() {
        return imageURLs;
    }

    public String getListBooksCount() {
        return listBooksCount;
    }

    public String getListId() {
        return listId;
    }

    public String getListTitle() {
        return listTitle;
    }

    public LayoutType getType() {
        return type;
    }
}
