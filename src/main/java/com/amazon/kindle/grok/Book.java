/*
 * Extends SimpleBook with full detail: page count, work id, credits, rating and review totals,
 * series, description, ISBN-13, feature flags, policy tags, marketplace and mapping status. The
 * hide and disable flags let callers decide per book whether to suppress sharing, reviews,
 * ratings, likes and comments, buying, ads or the author link.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;

public interface Book extends SimpleBook {
    public int getNumPages();

         public String getWorkId();
	public Credit[] getCredits();
	public float getAvgRating();
	public int getNumReviews();
	public int getNumRatings();
	public boolean isOffensive();
	public boolean isEBook();
	public boolean hideShareButtons();
	public boolean hideReviews();
	public boolean hideRatings();
	public boolean hideLikesAndComments();
	public boolean hideBuyButtons();
	public boolean hideAds();
	public String[] getSeries();
	public LString getDescription();
	public String[] getFeatureFlags();
	public String getDisplayGroup();
	public String getIsbn13();
	public String getKindleMappingStatus();
	public String getMarketplaceId();
        public String getWebURL();
        public boolean disableAuthorLink();
        public String[] getPolicyTags();
	public boolean isKindleMappingVerified();
}
