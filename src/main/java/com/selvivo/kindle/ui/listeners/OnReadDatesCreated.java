package com.selvivo.kindle.ui.listeners;

import com.amazon.kindle.grok.ReadingSession;

/**
 * Callback fired after read dates are created alongside a new shelf value for the book.
 */
public interface OnReadDatesCreated {

    /**
     * Passes along the modified Read Dates associated with a newly created value of the book's shelf.
     *
     * @param startDate Session's start date.
     *
     * @param finishDate Session's finish date.
     *
     * @param sessionId Session's Id.
     *
     * @param updatedShelf New shelf associated with the read session.
     */
    void onReadDatesCreated(ReadingSession.ReadDate startDate, ReadingSession.ReadDate finishDate, String sessionId, String updatedShelf);

}
