/*
 * Holds one book's catalog details, such as title, contributors, ASIN, marketplace, rating figures
 * and Kindle mapping status, read from the JSON text held by the resource base. Both constructors
 * hand off to the inherited parse overloads. parseJSON maps JSON keys onto the fields and turns
 * each contributor into a Credit through parseCredit and getKind. The two boolean checks compare
 * stored strings with fixed values, and getMutable always returns null.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BookImpl extends AbstractGrokResource implements Book {
    private LString mTitle;
    private Credit[] mCredits;
    private float mAvgRating;
    private int mNumRatings;
    private String mASIN;
    private String mMarketplaceId;
    private String mThumbnailURL;
    private int mNumReviews;
    private LString mDescription;
    private String mDisplayGroup;
    private String mKindleMappingStatus;
    private int mNumPages;
    private String mWorkId;
    private String mIsbn13;
    private String mWebURL;
    private String[] mSeries;
    private String[] mFeatureFlags;
    private String[] mPolicyTags;
    private JSONObject mBook;
    
    public BookImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException {
        parse(request, response);
    }

    public BookImpl( ResultSet resultSet ) throws GrokResourceException {
        parse(resultSet);
    }

    /** A book known only by its URI, web page, work and flags (e.g. from a GraphQL review). */
    public BookImpl( String uri, String webUrl, String workId, java.util.Map<String, Object> flags ) {
        mURI = uri;
        mWebURL = webUrl;
        mWorkId = workId;
        mBook = new JSONObject();
        mBook.putAll(flags);
    }

    /** The fields a booklet carries: URI, title, cover, ASIN and its authors as credits. */
    public BookImpl( com.amazon.kindle.grok.Booklets.Booklet booklet ) {
        mURI = booklet.getURI();
        mTitle = booklet.getTitle();
        mThumbnailURL = booklet.getThumbnailURL();
        mASIN = booklet.getASIN();
        mCredits = new Credit[booklet.getAuthors().size()];
        for (int i = 0; i < mCredits.length; i++) {
            mCredits[i] = new Credit(Credit.Kind.AUTHOR, booklet.getAuthors().get(i));
        }
    }

    @Override
    public GrokResource getMutable() {
        return null;
    }

    @Override
    public LString getTitle() {
        return mTitle;
    }

    @Override
    public Credit[] getCredits() {
        return mCredits;
    }

    @Override
    public String getASIN() {
        return mASIN;
    }

    @Override
    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    @Override
    public String getThumbnailURL() {
        return mThumbnailURL;
    }

    @Override
    public float getAvgRating() {
        return mAvgRating;
    }

    @Override
    public int getNumRatings() {
        return mNumRatings;
    }

    @Override
    public int getNumReviews() {
        return mNumReviews;
    }

    @Override
    public LString getDescription() {
        return mDescription;
    }

    @Override
    public String getDisplayGroup() {
        return mDisplayGroup;
    }

    @Override
    public boolean isEBook() {
        // Exact, case-sensitive match; a missing display_group leaves the field null, which gives
        // false.
        return "ebooks_display_on_website".equals(mDisplayGroup);
    }

    @Override
    public String getKindleMappingStatus() {
        return mKindleMappingStatus;
    }

    @Override
    public boolean isKindleMappingVerified() {
        return "verified".equals(mKindleMappingStatus);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject book = (JSONObject) JSONValue.parse(mJSON);
        // Null or unparsable text returns early, leaving every field unchanged and skipping the
        // validate call.
        if ( book == null )
            return;
        mURI = (String) book.get("book_uri");
        mTitle = GrokResourceUtils.parseLString( (JSONObject) book.get("title") );
        JSONArray ar = (JSONArray) book.get("contributors");
        if (ar != null) {
            // One slot per contributor, in order, and a null entry gives a null Credit in its
            // slot. A missing contributors key leaves mCredits untouched, so it stays null on a
            // first parse.
            mCredits = new Credit[ar.size()];
            int i = 0;
            Iterator it = ar.iterator();
            while (it.hasNext()) {
            	mCredits[i++] = parseCredit((JSONObject) it.next() );
            }
        }
        mASIN = (String) book.get("asin");
        mMarketplaceId = (String) book.get("marketplace");
        mThumbnailURL = (String) book.get("image_url");
        Number dAverageRating =  (Number) book.get("average_rating");
        // A missing rating defaults to 0; otherwise the value may come from the parser as a
        // Double, such as 4.5, or a Long, such as 0.
        mAvgRating = dAverageRating == null ? 0 : dAverageRating.floatValue();
        Long lRatingCount = (Long) book.get("rating_count");
        // intValue keeps only the low 32 bits, so a count above Integer.MAX_VALUE wraps around; a
        // missing count becomes 0.
        mNumRatings = lRatingCount == null ? 0 : lRatingCount.intValue();
       
        Long lReviewCount = (Long) book.get("reviews_count");
        mNumReviews = lReviewCount == null ? 0 : lReviewCount.intValue();
        mDescription = GrokResourceUtils.parseLString( (JSONObject) book.get("description") );
        mDisplayGroup = (String) book.get("display_group");
        mKindleMappingStatus = (String) book.get("kindle_mapping_status");
        Long lNumPages = (Long) book.get("num_pages");
        mNumPages = lNumPages == null ? 0 : lNumPages.intValue();
        mWorkId = (String) book.get("work_id");
        mIsbn13 = (String) book.get("isbn13");
        mWebURL = (String) book.get("web_url");
        mSeries = strings((JSONArray) book.get("series"));
        mFeatureFlags = strings((JSONArray) book.get("feature_flags"));
        mPolicyTags = strings((JSONArray) book.get("policy_tags"));
        mBook = book;
        // Only the URI, title and credits go to this check, so gaps in the rating, ASIN or
        // description data are not seen by it.
        validate(new Object[] {mURI, mTitle, mCredits});
    }

    private Credit parseCredit( JSONObject obj ) {
        if ( obj == null )
            return null;
        LString name = GrokResourceUtils.parseLString((JSONObject) obj.get("name"));
        String kind = (String) obj.get("role");
        return new Credit(getKind(kind), name, kind, (String) obj.get("author_uri"));
    }

    private Credit.Kind getKind( final String role ) {
        // Unknown or missing roles fall back to AUTHOR; for example, a "translator" contributor is
        // recorded as an author.
        return "author".equals(role) ? Credit.Kind.AUTHOR :
                "editor".equals(role) ? Credit.Kind.EDITOR :
                    "illustrator".equals(role) ? Credit.Kind.ILLUSTRATOR :
                        Credit.Kind.AUTHOR;
    }

    private static String[] strings(JSONArray ar) {
        return ar == null ? new String[0] : (String[]) ar.toArray(new String[ar.size()]);
    }

    private boolean flag(String key) {
        return mBook != null && Boolean.TRUE.equals(mBook.get(key));
    }

    public List getAuthors() {
        List authors = new ArrayList();
        for (int i = 0; mCredits != null && i < mCredits.length; i++) {
            if (mCredits[i] != null) {
                authors.add(mCredits[i].getName());
            }
        }
        return authors;
    }

    public int getNumPages() {
        return mNumPages;
    }

    public String getWorkId() {
        return mWorkId;
    }

    public boolean isOffensive() {
        return flag("offensive");
    }

    public boolean hideShareButtons() {
        return flag("hide_share_buttons");
    }

    public boolean hideReviews() {
        return flag("hide_reviews");
    }

    public boolean hideRatings() {
        return flag("hide_ratings");
    }

    public boolean hideLikesAndComments() {
        return flag("hide_likes_and_comments");
    }

    public boolean hideBuyButtons() {
        return flag("hide_buy_buttons");
    }

    public boolean hideAds() {
        return flag("hide_ads");
    }

    public boolean disableAuthorLink() {
        return flag("disable_author_link");
    }

    public String[] getSeries() {
        return mSeries;
    }

    public String[] getFeatureFlags() {
        return mFeatureFlags;
    }

    public String[] getPolicyTags() {
        return mPolicyTags;
    }

    public String getIsbn13() {
        return mIsbn13;
    }

    public String getWebURL() {
        return mWebURL;
    }
}
