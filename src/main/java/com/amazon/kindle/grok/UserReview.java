package com.amazon.kindle.grok;

/**
 * The viewer's own review of a book.
 */
public interface UserReview extends GrokResource {
    public String getReviewUri();
    public ReviewText getReviewText();
    public boolean isSpoiler();
    public long getLastRevisionAt();

    public String getBookUri();

    /** Stars given with the review, 0 when none. */
    public long getRating();

    public interface ReviewText {
        public String getText();
    }
}
