/*
 * Builds a POST to the legacy shelf-update path for one book. A static helper encodes the book id,
 * the explicit flag and the shelf names into the query string before the superclass is built. The
 * instance keeps both book ids and the profile and library ids so callers can read them back.
 */
package com.amazon.kindle.restricted.webservices.grok;

import android.net.Uri;

public class UpdateShelvesForBookRequestLegacy extends GetWebViewRequest implements Dependency.LegacyLibraryRelated {
    private String bookId;
    private String bookKcaId;
    private String libraryId;
    private String profileId;

    /**
     * Convenience form that passes explicit as false.
     */
    public UpdateShelvesForBookRequestLegacy(String bookId, String profileId, String[] shelvesToAdd, String[] shelvesToRemove, String libraryId, String bookKcaId) {
        this(bookId, profileId, false, shelvesToAdd, shelvesToRemove, libraryId, bookKcaId);
    }

    public UpdateShelvesForBookRequestLegacy(String bookId, String profileId, boolean explicit, String[] shelvesToAdd, String[] shelvesToRemove, String libraryId, String bookKcaId) {
        // The path must be built in a static call because super must come first. As a result, a
        // bad book id throws before any field is set.
        super(constructRequestPath(bookId, explicit, shelvesToAdd, shelvesToRemove));
        this.bookId = bookId;
        this.profileId = profileId;
        this.libraryId = libraryId;
        this.bookKcaId = bookKcaId;
    }

    private static String constructRequestPath(String bookId, boolean explicit, String[] shelvesToAdd, String[] shelvesToRemove) {
        // Rejects null or "" with IllegalArgumentException. Null shelf arrays are allowed.
        if (bookId == null || bookId.isEmpty()) {
            throw new IllegalArgumentException("Book ID cannot be null or empty");
        }

        StringBuilder requestPathBuilder = new StringBuilder();
        // Shelf names are URL-encoded; the other values are appended as given.
        requestPathBuilder.append("shelf/update_shelves_for_book.xml?book_id=");
        requestPathBuilder.append(bookId);
        requestPathBuilder.append("&explicit=");
        requestPathBuilder.append(explicit);

        // Empty or null arrays omit the parameter entirely. Every name, the last one included, is
        // followed by a comma. For example, book "42", explicit true and add {"to read","fav"}
        // give
        // "shelf/update_shelves_for_book.xml?book_id=42&explicit=true&shelves_add=to%20read,fav,".
        if (shelvesToAdd != null && shelvesToAdd.length > 0) {
            requestPathBuilder.append("&shelves_add=");
            for (String shelf : shelvesToAdd) {
                requestPathBuilder.append(Uri.encode(shelf));
                requestPathBuilder.append(",");
            }
        }

        // Follows the same rules as shelves_add and is appended after it when both are present.
        if (shelvesToRemove != null && shelvesToRemove.length > 0) {
            requestPathBuilder.append("&shelves_remove=");
            for (String shelf : shelvesToRemove) {
                requestPathBuilder.append(Uri.encode(shelf));
                requestPathBuilder.append(",");
            }
        }

        return requestPathBuilder.toString();
    }

    public RequestMetric getMetric() {
        return RequestMetric.UPDATE_SHELVES_FOR_BOOK;
    }

    /**
     * Returns the KCA id, not the id used in the path. That path id comes from getLegacyBookId.
     */
    public String getBookId() {
        return this.bookKcaId;
    }

    public String getHttpRequestMethod() {
        return "POST";
    }

    public String getLegacyBookId() {
        return this.bookId;
    }

    public String getLibraryId() {
        return this.libraryId;
    }

    public String getProfileId() {
        return this.profileId;
    }
}
