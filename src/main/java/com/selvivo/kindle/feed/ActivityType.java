/*
 * Maps the activity-type strings found in feed data to enum constants, each holding four string
 * resource ids used to build the item's title line and the name of the update. Lookups go through
 * a static map that is filled from values() when the class loads. The static helpers classify a
 * raw string, so the caller never converts it first. An unknown string maps to null, which every
 * helper treats as matching no category.
 */
package com.selvivo.kindle.feed;

import com.selvivo.kindle.R;

import java.util.HashMap;
import java.util.Map;

public enum ActivityType {
  /**
   * The columns are the schema string, the title format, the name, the name without an article,
   * and the name without an article for social actions. Only ANSWER has a last column that differs
   * from its fourth.
   */
  BOOK_STATUS_READING("BookStatusReading",   R.string.update_title_reading,             R.string.update_name_status, R.string.update_name_status_no_article, R.string.update_name_status_no_article),
  BOOK_STATUS_READ("BookStatusRead",         R.string.update_title_read,                R.string.update_name_status, R.string.update_name_status_no_article, R.string.update_name_status_no_article),
  BOOK_STATUS_WANT_TO_READ("BookStatusWantToRead",    R.string.update_title_want_to_read, R.string.update_name_status, R.string.update_name_status_no_article, R.string.update_name_status_no_article),
  BOOK_RATING("BookRating",                  R.string.update_title_rated,               R.string.update_name_rating, R.string.update_name_rating_no_article, R.string.update_name_rating_no_article),
  GOODREADS_REVIEW("GoodreadsReview",        R.string.update_title_goodreads_review,    R.string.update_name_review, R.string.update_name_review_no_article, R.string.update_name_review_no_article),
  QUESTION("QAQuestion",                     R.string.update_title_question,            R.string.update_name_question, R.string.update_name_question_no_article, R.string.update_name_question_no_article),
  ANSWER("QAAnswer",                         R.string.update_title_answer,              R.string.update_name_question, R.string.update_name_question_no_article, R.string.update_name_answer_no_article),
  QUOTE("Quote",                             R.string.update_title_quote,               R.string.update_name_quote, R.string.update_name_quote_no_article, R.string.update_name_quote_no_article),
  /**
   * QUOTE_WITH_NOTE reuses every QUOTE string resource and differs only in its schema value, so
   * both produce the same title and names.
   */
  QUOTE_WITH_NOTE("QuoteWithNote",           R.string.update_title_quote,               R.string.update_name_quote, R.string.update_name_quote_no_article, R.string.update_name_quote_no_article),
  NOTE("Note",                               R.string.update_title_note,                R.string.update_name_note, R.string.update_name_note_no_article, R.string.update_name_note_no_article),
  READING_PROGRESS("ReadingProgress",        R.string.update_title_update_progress,     R.string.update_name_progress, R.string.update_name_progress_no_article, R.string.update_name_progress_no_article),
  /**
   * Like QUOTE_WITH_NOTE, this shares all of READING_PROGRESS's strings and is told apart only by
   * its schema value.
   */
  READING_PROGRESS_WITH_NOTE("ReadingProgressWithNote", R.string.update_title_update_progress, R.string.update_name_progress, R.string.update_name_progress_no_article, R.string.update_name_progress_no_article),
  RECOMMEND("Recommend",                     R.string.update_title_recommended,         R.string.update_name_rec, R.string.update_name_rec_no_article, R.string.update_name_rec_no_article),
  COMMENT("Comment",                         R.string.update_title_comment_other_update, R.string.update_name_comment, R.string.update_name_comment_no_article, R.string.update_name_comment_no_article),
  LIKE("Like",                               R.string.update_title_like_update,         R.string.update_name, R.string.update_name_no_article, R.string.update_name_no_article),
  /** A native ad placed in the feed: not from feed data, so it has no title or name strings. */
  NATIVE_AD("NativeAd", 0, 0, 0, 0);

  /**
   * Schema values must be unique across constants. A duplicate would silently replace the earlier
   * entry when the static block runs.
   */
  private static final Map<String, ActivityType> SCHEMA_VALUE_TO_UPDATE_TYPE =
      new HashMap<String, ActivityType>();
  static {
    // Enum constants are initialized before any later static field, so values() is complete by the
    // time this loop runs.
    for (ActivityType type : values()) {
      SCHEMA_VALUE_TO_UPDATE_TYPE.put(type.schemaValue, type);
    }
  }
  private final String schemaValue;
  private final int updateActionFormatStringId;
  private final int nameStringId;
  private final int noArticleNameStringId;
  private final int noArticleSocialActionNameStringId;

  private ActivityType(String schemaValue,
                           int updateActionFormatStringId,
                           int nameStringId,
                           int noArticleNameStringId,
                           int noArticleSocialActionNameStringId) {
    this.schemaValue = schemaValue;
    this.updateActionFormatStringId = updateActionFormatStringId;
    this.nameStringId = nameStringId;
    this.noArticleNameStringId = noArticleNameStringId;
    this.noArticleSocialActionNameStringId = noArticleSocialActionNameStringId;
  }

  /**
   * Returns the schema value rather than the constant name, so concatenation or logging gives
   * "BookStatusRead" instead of BOOK_STATUS_READ. Use name() for the Java identifier.
   */
  @Override
  public String toString() {
    return schemaValue;
  }

  public int getUpdateActionFormatStringId() {
    return updateActionFormatStringId;
  }

  public int getNameStringId() {
    return nameStringId;
  }

  public int getNoArticleNameStringId() {
    return noArticleNameStringId;
  }

  public int getNoArticleSocialActionNameStringId() {
    return noArticleSocialActionNameStringId;
  }

  /**
   * Matching is exact and case-sensitive, so "note", null or any unlisted string returns null.
   * Callers must handle that result before calling the getters.
   */
  public static ActivityType fromSchemaValue(String schemaValue) {
    return SCHEMA_VALUE_TO_UPDATE_TYPE.get(schemaValue);
  }

  /**
   * True only for "Like" and "Comment". For example, "Quote" or an unknown string gives false
   * because the null lookup equals neither constant.
   */
  public static boolean isNested(String activityType){
    return fromSchemaValue(activityType) == ActivityType.LIKE ||
        fromSchemaValue(activityType) == ActivityType.COMMENT;
  }

  /**
   * Covers only the three shelf-status types. "BookRating", "GoodreadsReview" and unknown strings
   * all return false.
   */
  public static boolean isReadStatusUpdate(String activityType) {
    ActivityType type = fromSchemaValue(activityType);
    return type == ActivityType.BOOK_STATUS_WANT_TO_READ ||
        type == ActivityType.BOOK_STATUS_READ ||
        type == ActivityType.BOOK_STATUS_READING;
  }

}
