package com.amazon.kindle.grok;

/**
 * Where the next or previous page of text reviews starts.
 */
public class TextReviewPageToken {
}
