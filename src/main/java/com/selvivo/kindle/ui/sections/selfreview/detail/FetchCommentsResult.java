package com.selvivo.kindle.ui.sections.selfreview.detail;

import com.selvivo.kindle.adapters.CommentsAdapter;

import java.util.List;

/**
 * Holds one page of fetched comments with the token for the next page; both values are kept
 * exactly as passed, including null.
 */
public final class FetchCommentsResult {
  private final List<CommentsAdapter.CommentData> allComments;
  private final String nextPageToken;

  public FetchCommentsResult(List<CommentsAdapter.CommentData> allComments, String nextPageToken) {
    this.allComments = allComments;
    this.nextPageToken = nextPageToken;
  }

  public final List<CommentsAdapter.CommentData> getAllComments() {
    return allComments;
  }

  public final String getNextPageToken() {
    return nextPageToken;
  }
}
