package com.amazon.kindle.restricted.webservices.grok

/**
 * Fetches, from the legacy site, the shelves the signed-in user has put a book on (XML).
 */
class GetShelvesForBookLegacyWebViewRequest(legacyBookId: String) :
    GetWebViewRequest("shelf/shelves_for_book.xml?book_id=$legacyBookId")
