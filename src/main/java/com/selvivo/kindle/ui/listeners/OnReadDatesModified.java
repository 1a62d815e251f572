package com.selvivo.kindle.ui.listeners;

import com.amazon.kindle.grok.ReadingSession;

/**
 * Callback fired after an existing reading session's dates or shelf have changed; dates may be
 * null.
 */
public interface OnReadDatesModified {

    /**
     * Passes along read dates associated with the modified session.
     *
     * @param startDate Modified start read date associated with the session, null if there was no start date.
     *
     * @param finishDate Modified finish read date associated with the session, null if there was no finish date.
     *
     * @param session Session that was modified.
     *
     * @param isReread Whether or not a book is being reread.
     *
     * @param updatedShelf The book's updated shelf.
     */
    void onReadDatesModified(ReadingSession.ReadDate startDate, ReadingSession.ReadDate finishDate, ReadingSession session, boolean isReread, String updatedShelf);
}
