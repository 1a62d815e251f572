/*
 * Marks page and network milestones in the system trace with named, zero-length sections.
 */
package com.selvivo.kindle.utils;

import android.os.Trace;

public final class CaliperUtils {

  /**
  * Named Caliper traces; each one emits a start or end trace section for its page.
  */
  public enum CaliperTrace {
    NETWORK("NetworkData"),
    AUTHOR("AuthorPage"),
    BOOK("BookPage"),
    FEED("FeedPage"),
    PROFILE("ProfilePage"),
    RECS("RecsPage"),
    FRIENDS("FriendsPage"),
    FRIENDS_NETWORK("FriendsNetworkData"),
    RELATED_BOOKS("RelatedBooksPage"),
    SEARCH("SearchPage");

    private final String traceName;
    private final String START_TRACE = "Caliper start";
    private final String END_TRACE = "Caliper end";

    private CaliperTrace(String traceName) {
      this.traceName = traceName;
    }

    public void emitStartTrace() {
      // The section opens and closes at once, so it acts as a marker. Its name is the prefix run
      // straight into the trace name, for example "Caliper startBookPage".
      Trace.beginSection(START_TRACE + traceName);
      Trace.endSection();
    }

    public void emitEndTrace() {
      Trace.beginSection(END_TRACE + traceName);
      Trace.endSection();
    }
  }
}
