package com.selvivo.kindle.ui;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * The flavours of a book's reviews list: community reviews and reviews by friends and followees
 * (through the view model), and friends' and followees' activity on the book (a feed).
 */
public enum ReviewType {
    COMMUNITY("community_reviews", R.string.review_type_community_title, R.string.review_type_community_see_more),
    SOCIAL_REVIEWS("social_reviews", R.string.review_type_social_title, R.string.review_type_social_see_more),
    SOCIAL_ACTIVITY("social_activity", R.string.review_type_social_activity_title, R.string.review_type_social_activity_see_more);

    private final String analyticsName;
    private final int pageTitle;
    private final int seeMoreText;

    ReviewType(String analyticsName, int pageTitle, int seeMoreText) {
        this.analyticsName = analyticsName;
        this.pageTitle = pageTitle;
        this.seeMoreText = seeMoreText;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public int getPageTitle() {
        return pageTitle;
    }

    public int getSeeMoreText() {
        return seeMoreText;
    }

    /** A page of this type's reviews of the book as a feed; the community one leaves out friends, followees and self. */
    public GetFeedRequest getReviewsRequest(String bookUri, ICurrentProfileProvider profileProvider, int pageSize,
            String startAfter) {
        GetFeedRequest request = new GetFeedRequest(profileProvider.getGoodreadsUserUri(),
                GrokResourceUtils.parseIdFromURI(bookUri) + analyticsName);
        request.setProductURI(bookUri);
        if (this == COMMUNITY) {
            request.setExcludeActors("follows,friends,self");
        } else {
            request.setFilterByActors("friends,follows");
        }
        if (this != SOCIAL_ACTIVITY) {
            request.setActivityFilter("GoodreadsReview");
        } else {
            // Their other doings with the book (shelving, rating, progress): their reviews are SOCIAL_REVIEWS'.
            request.setActivityFilter("BookStatusReading,BookStatusRead,BookStatusWantToRead,BookRating,ReadingProgress,ReadingProgressWithNote");
        }
        request.setLimit(pageSize);
        request.setIncludeHidden(true);
        request.setStartAfter(startAfter);
        return request;
    }
}
