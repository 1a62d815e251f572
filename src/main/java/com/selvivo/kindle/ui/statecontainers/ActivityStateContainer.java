/*
 * Holds the display state of one feed activity: who acted, its type, the object and book involved,
 * the viewer's shelf, rating and like state, and how its text is truncated or expanded. setObject
 * turns the object's HTML text into fullText and decides whether spoilers may show. build must run
 * after the type, object and render objects are set, since it reads all three to create the
 * alt-text container for quote and question activities. The shelf, checkmark and rating getters
 * prefer explicitly set values and otherwise derive them from the library book.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Comment;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokTextResource;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.grok.Quote;
import com.amazon.kindle.grok.Review;
import com.selvivo.kindle.feed.ActivityType;
import com.selvivo.kindle.imagehandler.SicsImageDownloader;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.UrlDrawable;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.ad.NewsfeedAdPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityStateContainer extends GoodContainer implements WtrContainer, ImageSupportingTruncatedTextContainer {
    
    private String activityUri = null;
    private Activity activity = null;
    private Profile actor = null;
    private ActivityType type = null;
    private GrokResource object = null;
    private Book book = null;
    /**
     * Extra resources for the activity; build reads the "quote" entry for QUOTE_WITH_NOTE and the
     * "question" entry for ANSWER, casting them to Quote and Question.
     */
    private Map<String, GrokResource> renderObjects;
    private ActivityStateContainer socialActivityContainer;
    /**
     * Null means no explicit value has been set, so the getters fall back to libraryBook; once set
     * through the int setters, these can never return to null.
     */
    private Integer shelfNameId;
    private Integer checkmarkId;
    private Integer currentUserRating;
    private String shelfName;
    private NewsfeedAdPlacement adPlacement;
    private GrokResource product;
    private LibraryBook libraryBook;
    private String refToken;
    private boolean liked;
    private int likesCount;
    private int commentsCount;
    /**
     * Starts empty so getFullText is non-null before setObject; setObject replaces it only for
     * text resources and comments, so any other object leaves the previous text in place.
     */
    private CharSequence fullText = "";
    private GrokResource socialOnClickResource;
    /**
     * Filled through addUrlDrawable; setObject passes this container to the Html parser as the
     * image target, and markUrlDrawablesNotInUse walks this list.
     */
    private List<UrlDrawable> urlDrawables = new ArrayList<>();
    private boolean showSpoilers = true; //whether spoiler text may be shown
    private boolean isReadMoreExpanded = false;
    private boolean isSpoilerExpanded = false;
    private boolean truncated;
    private CharSequence truncatedText = null;
    /**
     * Written only by build and read lazily by the alt-text container's getFullText, so that
     * container sees whatever build last assigned.
     */
    private CharSequence fullAltText;
    private TruncatedTextContainer altTextContainer;

    public Activity getActivity() {
        return activity;
    }

    public Profile getActor() {
        return actor;
    }

    public ActivityType getType() {
        return type;
    }

    public Book getBook() {
        return book;
    }
    
    /**
     * Example: after setShelfNameId(3) this returns 3 whatever the library book holds; before any
     * set, ShelfUtils derives the id from libraryBook.
     */
    public int getShelfNameId() {
        return (shelfNameId != null) ? shelfNameId : ShelfUtils.getShelfNameId(libraryBook);
    }

    public int getCheckmarkId() {
        return (checkmarkId != null) ? checkmarkId : ShelfUtils.getCheckmarkId(libraryBook);
    }

    /**
     * An explicit rating wins; otherwise a missing library book gives 0 and a present one gives
     * its star rating, e.g. no override and a book rated 4 returns 4.
     */
    public int getUserRating() {
        return (currentUserRating != null) ? currentUserRating : (libraryBook == null) ? 0 : libraryBook.getStarRating();
    }

    public String getRefToken() {
        return refToken;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public GrokResource getObject() {
        return object;
    }

    public CharSequence getFullText() {
        return fullText;
    }

    public Map<String, GrokResource> getRenderObjects() {
        return renderObjects;
    }

    public boolean isShowSpoilers() {
        return showSpoilers;
    }

    public TruncatedTextContainer getAltTextContainer() {
        return altTextContainer;
    }

    public String getActivityUri() {
        return activityUri;
    }

    public ActivityStateContainer getSocialActivityContainer() {
        return socialActivityContainer;
    }

    public GrokResource getSocialOnClickResource() {
        return socialOnClickResource;
    }

    public void setShelfNameId(int shelfNameId) {
        this.shelfNameId = shelfNameId;
    }

    /** The name set last, else the library book's shelf. */
    public String getShelfName() {
        return (shelfName != null) ? shelfName : ShelfUtils.getShelfName(libraryBook);
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
        this.shelfNameId = ShelfUtils.getShelfNameId(shelfName);
    }

    public void setUserRating(int currentUserRating) {
        this.currentUserRating = currentUserRating;
    }

    public void setCheckmarkId(int checkmarkId) {
        this.checkmarkId = checkmarkId;
    }

    public void setRefToken(String refToken) {
        this.refToken = refToken;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikesCount(int count) {
        this.likesCount = count;
    }

    public void setCommentsCount(int count) {
        this.commentsCount = count;
    }

    public void setActivityUri(String activityUri) {
        this.activityUri = activityUri;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setActor(Profile actor) {
        this.actor = actor;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setType(ActivityType type) {
        this.type = type;
    }

    public NewsfeedAdPlacement getAdPlacement() {
        return adPlacement;
    }

    public void setAdPlacement(NewsfeedAdPlacement adPlacement) {
        this.adPlacement = adPlacement;
    }

    /** The product set for an ad, else the activity's book. */
    public GrokResource getProduct() {
        return product != null ? product : book;
    }

    public void setProduct(GrokResource product) {
        this.product = product;
    }

    public void setObject(GrokResource object) {
        this.object = object;
        //spoilers are shown unless the object is a review marked as a spoiler
        showSpoilers = true;
        // The reset above keeps an earlier review's spoiler flag from carrying over to a new
        // object, and it also overrides any earlier setShowSpoilers call; a null object leaves
        // fullText untouched with spoilers shown.
        if(object != null) {
            if(object instanceof GrokTextResource) {
                // Text resources are parsed with this container as the image target so their
                // inline images can be tracked; comments use a null image getter, so their images
                // add no drawables here.
                fullText = Html.fromHtmlWithUrlImageGetter(LString.getSafeDisplay(((GrokTextResource)object).getText()), this);
            }else if(object instanceof Comment) {
                String textStr = LString.getSafeDisplay(((Comment)object).getText());
                fullText = Html.fromHtmlWithNullImageGetter(textStr);
            }

            // Checked apart from the text branches above, so the spoiler flag is set whichever
            // text branch ran.
            if(object instanceof Review) {
                showSpoilers = !((Review)object).isSpoiler();
            }
        }
    }


    /**
     * True for the four types whose extra text build places in the alt-text container; every other
     * type gets none.
     */
    private boolean hasAltText() {
        return type == ActivityType.QUOTE ||
                type == ActivityType.QUOTE_WITH_NOTE ||
                type == ActivityType.QUESTION ||
                type == ActivityType.ANSWER;
    }

    public void setRenderObjects(Map<String, GrokResource> renderObjects) {
        this.renderObjects = renderObjects;
    }

    public void setSocialActivityContainer(ActivityStateContainer socialActivityContainer) {
        this.socialActivityContainer = socialActivityContainer;
    }

    public void setSocialOnClickResource(GrokResource socialOnClickResource) {
        this.socialOnClickResource = socialOnClickResource;
    }

    public void setLibraryBook(LibraryBook libraryBook) {
        this.libraryBook = libraryBook;
    }

    public void setShowSpoilers(boolean showSpoilers) {
        this.showSpoilers = showSpoilers;
    }

    public boolean isReadMoreExpanded() {
        return isReadMoreExpanded;
    }

    public void setReadMoreExpanded(boolean readMoreExpanded) {
        isReadMoreExpanded = readMoreExpanded;
    }

    public boolean isSpoilerExpanded() {
        return isSpoilerExpanded;
    }

    public void setSpoilerExpanded(boolean spoilerExpanded) {
        isSpoilerExpanded = spoilerExpanded;
    }

    @Override
    public CharSequence getTruncatedText() {
        return truncatedText;
    }

    @Override
    public void setTruncatedText(CharSequence truncatedText) {
        this.truncatedText = truncatedText;
    }

    @Override
    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    @Override
    public boolean isTruncated() {
        return truncated;
    }

    @Override
    public void addUrlDrawable(UrlDrawable urlDrawable) {
        urlDrawables.add(urlDrawable);
    }

    @Override
    public List<UrlDrawable> getUrlDrawables() {
        return urlDrawables;
    }

    /**
     * Releases each drawable's source URL with the downloader; the list is not cleared, so a
     * second call releases the same URLs again.
     */
    public void markUrlDrawablesNotInUse(SicsImageDownloader sicsImageDownloader) {
        for (UrlDrawable urlDrawable : urlDrawables) {
            sicsImageDownloader.markUrlNotInUse(urlDrawable.getSource());
        }
    }

    /**
     * Must run after setType and setObject, and for QUOTE_WITH_NOTE and ANSWER also after
     * setRenderObjects, because the casts below read them; a missing entry or wrong resource type
     * throws. Each call makes a fresh alt-text container and drops its truncation state; for other
     * types altTextContainer is left as it was.
     */
    public void build(){
        if (hasAltText()) {
            altTextContainer = new TruncatedTextContainer() {
                private CharSequence truncatedAltText;
                private boolean isAltTextTruncated;

                @Override
                public CharSequence getTruncatedText() {
                    return truncatedAltText;
                }

                @Override
                public CharSequence getFullText() {
                    return fullAltText;
                }

                @Override
                public void setTruncatedText(CharSequence truncatedText) {
                    truncatedAltText = truncatedText;
                }

                @Override
                public boolean isTruncated() {
                    return isAltTextTruncated;
                }

                @Override
                public void setTruncated(boolean truncated) {
                    isAltTextTruncated = truncated;
                }
            };

            // A plain QUOTE carries the Quote as its own object, while QUOTE_WITH_NOTE keeps it
            // under the "quote" render object.
            if (type == ActivityType.QUOTE || type == ActivityType.QUOTE_WITH_NOTE) {
                CharSequence quoteText;
                if (type == ActivityType.QUOTE_WITH_NOTE) {
                    quoteText = LString.getSafeDisplay(((Quote) getRenderObjects().get("quote")).getText());
                } else {
                    quoteText = LString.getSafeDisplay(((Quote) getObject()).getText());
                }
                // Wraps the quote in double quotes, e.g. the text Be kind becomes "Be kind".
                fullAltText = "\"" + quoteText + "\"";
            } else if (type == ActivityType.QUESTION || type == ActivityType.ANSWER) {
                String questionText;
                if (type == ActivityType.QUESTION) {
                    questionText = LString.getSafeDisplay(((Question) getObject()).getText());
                } else {
                    questionText = LString.getSafeDisplay(((Question) getRenderObjects().get("question")).getText());
                }
                fullAltText = questionText;
            }
        }
    }
}
