package com.amazon.kindle.grok;

/**
 * One text review of a page of text reviews.
 */
public class TextReview {
}
