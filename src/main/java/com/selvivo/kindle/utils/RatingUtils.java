/*
 * Builds rating and review text for activity titles, where a rating shows as a row of five star
 * images. The stars token in a format string is first expanded into five per-star tokens. Two maps
 * are then built under those same tokens: one gives each star placeholder text, the other gives
 * each star an image span, filled or unfilled according to the rating. The actor and review-name
 * tokens get their own text and spans, clickable when they point to someone else, and both maps go
 * to UiUtils.replaceTokensWithSpans. The accessibility builders follow the same path but put
 * spoken plural text in place of the stars and return plain values.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.GrokResource;
import com.selvivo.kindle.R;
import com.selvivo.kindle.feed.ActivityType;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.ui.fragments.ProfileSectionedFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ProfileClickListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.widgets.CustomTextAppearanceSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utils for text manipulation of ratings.
 */
public class RatingUtils
{
    /**
     * Sets how many per-star tokens and spans exist; prepRatingFormatString, getRatingStarValues
     * and getRatingStarSpans all loop over it, so they always agree on tokens <star0> through
     * <star4>.
     */
    private static final int NUMBER_OF_STARS = 5;

    public static final String STARS_TOKEN = "[stars]";

    /**
     * Replaces the stars token in formatString with one token per star, so that each star can
     * later be substituted with its own span.
     *
     * @param formatString String to format, containing the stars token.
     * @return Prepped version of formatString with the per-star tokens in place of the stars token.
     */
    public static String prepRatingFormatString(String formatString) {
        String starTokens = "";
        // With five stars the stars token becomes <star0><star1><star2><star3><star4>, so "rated
        // it [stars]" turns into "rated it <star0>...<star4>"; a string without the stars token
        // comes back unchanged.
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            starTokens += getStarToken(i);
        }

        return formatString.replace(STARS_TOKEN, starTokens);
    }

    public static String getStarredAccessibilityString(Context context, String formatString, int rating) {

        // The rating is both the plural quantity and the format argument, so 1 picks the singular
        // form and 3 the plural, each showing the number.
        String ratingString = context.getResources().getQuantityString(R.plurals.stars, rating, rating);
        return formatString.replace(STARS_TOKEN, ratingString);
    }

    public static Map<String, String> getRatingStarValues() {
        Map<String, String> stars = new HashMap<>(NUMBER_OF_STARS);
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            // Every star token gets the same one-character placeholder, which gives each star its
            // own stretch of text for the matching span from getRatingStarSpans to cover.
            stars.put(getStarToken(i), "*");
        }

        return stars;
    }

    /**
     * Pairs a filled and an unfilled star drawable for one display size; getRatingStarSpans reads
     * the two fields directly.
     */
    public enum StarType {
        SMALL(R.drawable.ic_star_small_filled_red_padding,
              R.drawable.ic_star_small_unfilled_padding),
        MEDIUM(R.drawable.ic_star_medium_filled_red,
               R.drawable.ic_star_medium_unfilled);

        private final int filledStarDrawable;
        private final int unfilledStarDrawable;

        StarType(int filledStarDrawable, int unfilledStarDrawable) {
            this.filledStarDrawable = filledStarDrawable;
            this.unfilledStarDrawable = unfilledStarDrawable;
        }
    }

    public static Map<String, List<? extends CharacterStyle>> getRatingStarSpans(
            Context context, int rate, StarType type) {

        Map<String, List<? extends CharacterStyle>> stars = new HashMap<>();

        int starDrawableId;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            // A star is filled while its index is below the rating: rate 3 fills indices 0 to 2
            // and leaves 3 and 4 unfilled; a rating of 0 or less leaves all five unfilled, and 5
            // or more fills all five.
            starDrawableId = rate > i ? type.filledStarDrawable : type.unfilledStarDrawable;

            // A new ImageSpan is made per star and per call, so no span instance is shared between
            // positions or between built strings.
            ImageSpan starSpan = new ImageSpan(context, starDrawableId);
            stars.put(getStarToken(i), Arrays.asList(starSpan));
        }

        return stars;
    }

    public static Map<String, List<? extends CharacterStyle>> getRatingStarSpans(Context context,
                                                                                int rate) {
        return getRatingStarSpans(context, rate, StarType.MEDIUM);
    }

    private static String getStarToken(int pos) {
        return "<star" + pos + ">";
    }

    /**
     * The returned span passes the captured profile URI to the context only when the context
     * implements ProfileClickListener; with any other context a click does nothing.
     */
    public static ClickableSpan getProfileClickableSpan(final Context context,
                                                        final String profileUri) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (context instanceof ProfileClickListener) {
                    ((ProfileClickListener) context).onProfileClicked(profileUri);
                }
            }

            // Left empty so ClickableSpan's default link color and underline are not applied; the
            // look comes from the text appearance spans added alongside it.
            @Override
            public void updateDrawState(TextPaint ds) {
            }

        };

    }

    /**
     * Works like the profile span, but hands the captured resource to a context that implements
     * ResourceOnClickListener.
     */
    public static ClickableSpan getUpdateClickableSpan(final Context context,
                                                       final GrokResource resource) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (context instanceof ResourceOnClickListener) {
                    ((ResourceOnClickListener) context).onResourceClicked(resource);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }

        };

    }

    /**
     * A span that opens the profile at the author's web URL through the navigation listener; with
     * no listener a click does nothing.
     */
    public static ClickableSpan getReviewAuthorClickableSpan(final NavigationListener navigationListener,
                                                             final String authorUrl) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (navigationListener != null) {
                    navigationListener.navigateTo(ProfileSectionedFragment.newInstanceWithProfileUrl(authorUrl));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
    }

    /**
     * The rating title of a review ("<name> rated it [stars]"): the name links to the author's
     * profile when showLink is set and the author is not reviewProfileUri, and is plain bold
     * otherwise.
     */
    public static CharSequence buildReviewTitle(Context context, NavigationListener navigationListener,
                                                String name, String authorUrl, int rating,
                                                String reviewProfileUri, boolean showLink) {
        String formatString = prepRatingFormatString(context.getString(ActivityType.BOOK_RATING.getUpdateActionFormatStringId()));
        String actionTokenStr = context.getString(R.string.update_title_actor_token);

        List<CharacterStyle> actionSpans = new ArrayList<>();
        if (!showLink || reviewProfileUri.equals(authorUrl)) {
            actionSpans.add(new CustomTextAppearanceSpan(context, R.style.text_bold, TypefaceManager.getPlainBoldUsernameFont()));
        } else {
            actionSpans.add(getReviewAuthorClickableSpan(navigationListener, authorUrl));
            actionSpans.add(new CustomTextAppearanceSpan(context, R.style.link_bold, TypefaceManager.getLinkedUsernameFont()));
        }

        Map<String, String> tokenValue = new HashMap<>(getRatingStarValues());
        tokenValue.put(actionTokenStr, name);
        Map<String, List<? extends CharacterStyle>> tokenSpan = new HashMap<>(getRatingStarSpans(context, rating, StarType.SMALL));
        tokenSpan.put(actionTokenStr, actionSpans);
        return UiUtils.replaceTokensWithSpans(formatString, tokenValue, tokenSpan);
    }

    public static CharSequence buildActivityTitleRating(Context context,
                                            String name,
                                            String actorUri,
                                            int rating,
                                            String reviewProfileUri) {
        // Defaults to the small star drawables, unlike getStarredString, which defaults to medium.
        return buildActivityTitleRating(context, name, actorUri, rating, StarType.SMALL, reviewProfileUri);
    }

    public static CharSequence buildActivityTitleRating(Context context,
                                                        String name,
                                                        String actorUri,
                                                        int rating,
                                                        StarType starType,
                                                        String reviewProfileUri) {
        int formatString = ActivityType.BOOK_RATING.getUpdateActionFormatStringId();
        int actionTokenId = R.string.update_title_actor_token;

        String formatStringString = context.getString(formatString);
        String actionTokenStr = context.getString(actionTokenId);
        // The stars token must be expanded before the maps are used, or the per-star keys below
        // would match no text in the string.
        formatStringString = prepRatingFormatString(formatStringString);

        List<CharacterStyle> actionSpans = new ArrayList<>();
        // The actor's name is plain bold and not clickable when actorUri equals reviewProfileUri;
        // otherwise it is a bold link to the actor's profile. actorUri must be non-null, or equals
        // throws.
        if (actorUri.equals(reviewProfileUri)) {
            actionSpans.add(new CustomTextAppearanceSpan(context, R.style.text_bold, TypefaceManager.getPlainBoldUsernameFont()));
        } else {
            actionSpans.add(getProfileClickableSpan(context, actorUri));
            actionSpans.add(new CustomTextAppearanceSpan(context, R.style.link_bold, TypefaceManager.getLinkedUsernameFont()));
        }

        Map<String, String> tokenValue = new HashMap<>();
        // Both maps carry the five star keys plus the actor token, so every token that gets text
        // also gets spans.
        tokenValue.putAll(getRatingStarValues());
        tokenValue.put(actionTokenStr, name);

        Map<String, List<? extends CharacterStyle>> tokenSpan = new HashMap<>();
        tokenSpan.putAll(getRatingStarSpans(context, rating, starType));
        tokenSpan.put(actionTokenStr, actionSpans);

        return UiUtils.replaceTokensWithSpans(formatStringString,
                tokenValue,
                tokenSpan
                );


    }

    /**
     * Activity title message for review activities
     *
     * @param context
     * @param name
     * @param actorUri
     * @param reviewProfileUri
     * @param reviewActivity
     *
     * @return CharSequence title of a review activity
     */
    public static CharSequence buildActivityTitleNoRating(Context context,
                                                          String name,
                                                          String actorUri,
                                                          String reviewProfileUri,
                                                          Activity reviewActivity ) {
        // The review format string is used without star expansion, so only the actor and update
        // name tokens are substituted.
        int formatString = ActivityType.GOODREADS_REVIEW.getUpdateActionFormatStringId();
        int auctionTokenId = R.string.update_title_actor_token;

        String formatStringString = context.getString(formatString);
        String auctionTokenStr = context.getString(auctionTokenId);

        Resources resource = context.getResources();

        List<CharacterStyle> authorNameSpan = new ArrayList<>();
        // Same rule as in the rated title: plain bold when actorUri equals reviewProfileUri,
        // otherwise a profile link.
        if (actorUri.equals(reviewProfileUri)) {
            authorNameSpan.add(new CustomTextAppearanceSpan(context, R.style.text_bold, TypefaceManager.getPlainBoldUsernameFont()));
        } else {
            authorNameSpan.add(getProfileClickableSpan(context, actorUri));
            authorNameSpan.add(new CustomTextAppearanceSpan(context, R.style.link_bold, TypefaceManager.getLinkedUsernameFont()));
        }


        Map<String, String> tokenValues = new HashMap<>();
        tokenValues.put(
                resource.getString(R.string.update_title_update_name_token),
                resource.getString(R.string.update_name_review_no_article)
                );
        tokenValues.put(auctionTokenStr, name);

        Map<String, List<? extends CharacterStyle>> tokenSpan = new HashMap<>();
        // The review label is styled as a bold link and made clickable with reviewActivity, which
        // a ResourceOnClickListener context receives on click.
        tokenSpan.put(
                resource.getString(R.string.update_title_update_name_token),
                Arrays.<CharacterStyle>asList(new TextAppearanceSpan(context, R.style.link_bold), getUpdateClickableSpan(context, reviewActivity))
                );
        tokenSpan.put(auctionTokenStr, authorNameSpan);

        return UiUtils.replaceTokensWithSpans(formatStringString, tokenValues, tokenSpan);
    }

    public static CharSequence getStarredString(Context context,
                                                String formatStringString,
                                                int rating) {
        return getStarredString(context, formatStringString, rating, StarType.MEDIUM);
    }

    public static CharSequence getStarredString(Context context,
                                                String formatStringString,
                                                int rating,
                                                StarType starType) {
        // Same star path as the rated title but with no actor token, so only the five star keys
        // are substituted.
        formatStringString = prepRatingFormatString(formatStringString);

        Map<String, String> tokenValue = new HashMap<>();
        tokenValue.putAll(getRatingStarValues());

        Map<String, List<? extends CharacterStyle>> tokenSpan = new HashMap<>();
        tokenSpan.putAll(getRatingStarSpans(context, rating, starType));

        return UiUtils.replaceTokensWithSpans(formatStringString,
                tokenValue,
                tokenSpan
                );


    }


    /**
     * Activity title message for reviews with stars
     * @param context context
     * @param name user's name
     * @param rating user's rating
     * @return ContentDescription
     */
    public static CharSequence buildActivityTitleRatingAccessibility(Context context,
                                                                     String name,
                                                                     int rating) {
        int formatString = ActivityType.BOOK_RATING.getUpdateActionFormatStringId();
        int actionTokenId = R.string.update_title_actor_token;

        String formatStringString = context.getString(formatString);
        String actionTokenStr = context.getString(actionTokenId);

          // The stars token is replaced by spoken plural text rather than per-star tokens, so no
          // spans are needed and plain value replacement is enough.
          formatStringString = getStarredAccessibilityString(context,formatStringString,rating);

        Map<String, String> tokenValue = new HashMap<>();
        tokenValue.put(actionTokenStr, name);

        return UiUtils.replaceTokensWithValues(formatStringString,
                tokenValue
                );
    }

    /**
     * Activity title message accessibilty for review with no rating
     * @param context context
     * @param name users' name
     * @return Content Description
     */
    public static CharSequence buildActivityTitleNoRatingAccessibility(Context context,
                                                                      String name)
    {
        // Text-only form of buildActivityTitleNoRating: the same two tokens get the same values,
        // with no spans or click handling.
        int formatString = ActivityType.GOODREADS_REVIEW.getUpdateActionFormatStringId();
        int auctionTokenId = R.string.update_title_actor_token;

        String formatStringString = context.getString(formatString);
        String auctionTokenStr = context.getString(auctionTokenId);

        Resources resource = context.getResources();

        Map<String, String> tokenValues = new HashMap<>();
        tokenValues.put(auctionTokenStr, name);
        tokenValues.put(resource.getString(R.string.update_title_update_name_token), resource.getString(R.string.update_name_review_no_article));

        return UiUtils.replaceTokensWithValues(formatStringString, tokenValues);
    }


}
