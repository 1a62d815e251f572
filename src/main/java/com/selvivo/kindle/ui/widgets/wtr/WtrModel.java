/*
 * Immutable value holding a book's shelf, its rating and a reference token. Every change method
 * returns a new instance and applies the shelf and rating rules: clearing the shelf also sets the
 * rating to zero, and a positive rating on an unshelved book puts it on the read shelf.
 */
package com.selvivo.kindle.ui.widgets.wtr;

import com.selvivo.kindle.R;

/**
 * Representation of WTR widget model
 */
public class WtrModel {
    /**
     * Shelf values are the string resource ids of the shelf labels, and 0 means no shelf.
     * changeShelf also reuses this 0 as the zero rating.
     */
    public static final int NO_SHELF = 0;
    public static final int SHELF_WANT_TO_READ = R.string.wtr_list_item_want_to_read;
    public static final int SHELF_CURRENTLY_READING = R.string.wtr_list_item_currently_reading;
    public static final int SHELF_READ = R.string.wtr_list_item_read;
    private final String refToken;
    private final int shelfId;
    private final int rating;

    /**
     * Create a new model of WTR widget
     * @param shelfId The value of shelf id to represent a shelf
     * @param rating The value of rating
     * @param refToken The value of refToken. May be null.
     */
    public WtrModel(final int shelfId, final int rating, final String refToken) {
        this.refToken = refToken;
        this.shelfId = shelfId;
        this.rating = rating;
    }

    public int getShelfNameId() {
        return shelfId;
    }

    public int getRating() {
        return rating;
    }

    public String getRefToken() {
        return refToken;
    }

    public WtrModel changeRefToken(final String refToken) {
        return new WtrModel(this.shelfId, this.rating, refToken);
    }

    /**
     * Get a new instance of WtrModel with changed shelf
     * @param shelfNameId : New shelf name id
     * @return instance of new {@link WtrModel}
     */
    public WtrModel changeShelf(final int shelfNameId) {
        // Example: changeShelf(NO_SHELF) on a book rated 4 gives shelf 0 and rating 0. Any other
        // shelf keeps the rating.
        return shelfNameId == NO_SHELF ? new WtrModel(NO_SHELF, NO_SHELF, refToken)
                : new WtrModel(shelfNameId, rating, refToken);
    }

    /**
     * Get a new instance of {@link WtrModel} with changed rating
     * @param rating: New rating value
     * @return instance of new {@link WtrModel}.
     */
    public WtrModel changeRating(final int rating) {
        // Example: rating 4 on NO_SHELF gives SHELF_READ with 4. Rating 0 keeps the current shelf,
        // so clearing the stars never removes the book from its shelf.
        return rating > 0 && this.shelfId == NO_SHELF ? new WtrModel(SHELF_READ, rating, refToken)
                : new WtrModel(this.shelfId, rating, refToken);
    }
}
