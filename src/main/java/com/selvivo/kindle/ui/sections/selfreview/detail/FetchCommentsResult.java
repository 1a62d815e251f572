/*
 * Pairs a list of comments with the token string for the next page, and stores both exactly as
 * passed, with no copying or null checks.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail;

import java.util.List;

public final class FetchCommentsResult {
  /**
   * This is a raw List, so callers must cast the elements themselves.
   */
  private final List allComments;
  private final String nextPageToken;

  public FetchCommentsResult(List allComments, String nextPageToken) {
    this.allComments = allComments;
    this.nextPageToken = nextPageToken;
  }

  public final List getAllComments() {
    return allComments;
  }

  public final String getNextPageToken() {
    return nextPageToken;
  }
}
