/*
 * Represents the "see more" tile as a BookWrapper, so it can sit in the same list as real books.
 * The Book it wraps has a fixed answer for every method: null, zero, false or an empty array, with
 * no side effects. BookViewProvider checks for this type first and inflates the see-more layout
 * instead, so none of these values is ever drawn. The shelf title stays null and the star rating
 * stays 0 from the base class.
 */
package com.selvivo.kindle.enhancedgallery;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

public class SeeMoreWrapper extends BookWrapper {
  public SeeMoreWrapper() {
    // An anonymous Book is built so the base constructor gets a non-null book without any data
    // source.
    super(new Book() {
      @Override
      public LString getTitle() {
        return null;
      }

      @Override
      public Credit[] getCredits() {
        // An empty array rather than null lets code that loops over credits run without a null
        // check.
        return new Credit[0];
      }

      @Override public int getNumPages() { return 0; }
      @Override public String getWorkId() { return null; }
      @Override public boolean isOffensive() { return false; }
      @Override public boolean hideShareButtons() { return false; }
      @Override public boolean hideReviews() { return false; }
      @Override public boolean hideRatings() { return false; }
      @Override public boolean hideLikesAndComments() { return false; }
      @Override public boolean hideBuyButtons() { return false; }
      @Override public boolean hideAds() { return false; }
      @Override public String[] getSeries() { return null; }
      @Override public String[] getFeatureFlags() { return null; }
      @Override public String getIsbn13() { return null; }
      @Override public String getWebURL() { return null; }
      @Override public java.util.List getAuthors() { return null; }

      @Override
      public String[] getPolicyTags() {
        return null;
      }

      @Override
      public boolean disableAuthorLink() {
        return false;
      }

      @Override
      public String getASIN() {
        return null;
      }

      @Override
      public String getMarketplaceId() {
        return null;
      }

      @Override
      public String getThumbnailURL() {
        // No thumbnail is given, since the see-more branch in BookViewProvider never starts an
        // image load.
        return null;
      }

      @Override
      public float getAvgRating() {
        return 0;
      }

      @Override
      public int getNumRatings() {
        return 0;
      }

      @Override
      public int getNumReviews() {
        return 0;
      }

      @Override
      public LString getDescription() {
        return null;
      }

      @Override
      public String getDisplayGroup() {
        return null;
      }

      @Override
      public boolean isEBook() {
        return false;
      }

      @Override
      public String getKindleMappingStatus() {
        return null;
      }

      @Override
      public boolean isKindleMappingVerified() {
        return false;
      }

      @Override
      public String getURI() {
        return null;
      }

      @Override
      public String getKey() {
        return null;
      }

      @Override
      public String getETag() {
        return null;
      }

      @Override
      public String getJSON() {
        return null;
      }

      @Override
      public String getLastModified() {
        return null;
      }

      // Reports the resource as never fresh and, with a max age of 0, never valid for caching.
      @Override
      public boolean isFresh() {
        return false;
      }

      @Override
      public Date getLastAccessTime() {
        return null;
      }

      @Override
      public long getMaxAge() {
        return 0;
      }

      @Override
      public Date getReceivedTime() {
        return null;
      }

      // Touching, marking dirty and both parse methods do nothing, so this book's state never
      // changes.
      @Override
      public void touch() {

      }

      @Override
      public boolean isDirty() {
        return false;
      }

      @Override
      public void setDirty(boolean dirty) {

      }

      // Neither parse method reads its arguments or throws, even though both declare
      // GrokResourceException.
      @Override
      public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {

      }

      @Override
      public void parse(ResultSet resultSet) throws GrokResourceException {

      }

      @Override
      public GrokResource getMutable() {
        return null;
      }

      @Override
      public String[] getSupportingURIs() {
        // An empty array keeps callers that iterate over supporting URIs from meeting null.
        return new String[0];
      }

      @Override
      public String getProperties() {
        return null;
      }

      @Override
      public String getAssetLocation() {
        return null;
      }
    });
  }
}
