package com.amazon.kindle.grok;

/**
 * The viewer's own review of a book.
 */
public interface UserReview extends GrokResource {
    public String getReviewUri();
    public ReviewText getReviewText();
    public boolean isSpoiler();
    public long getLastRevisionAt();

    public interface ReviewText {
        public String getText();
    }
}
