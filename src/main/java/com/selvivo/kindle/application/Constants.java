/*
 * Collects values shared across the app: paging and display counts, a notice duration,
 * SharedPreferences keys, Intent extra keys and values, feed filter names, shelf names and a list
 * of supported codes. The class is final and holds only static final fields. The string values are
 * what actually gets stored or sent, so changing one stops data written under the old value from
 * being read, and both sides of an Intent must use the same value.
 */
package com.selvivo.kindle.application;

import java.util.Arrays;
import java.util.List;

public final class Constants {

  public static final int PEOPLE_PAGE_SIZE = 10;
  /** Whether group screens and the profile's groups section are shown. */
  public static final boolean GROUPS_ENABLED = true;

  /**
   * 30,000 ms, which is 30 seconds.
   */
  public static final long UNLINK_NOTICE_DURATION_MS = 30000;

  public static final int NUM_BOOKS_TO_DISPLAY = 7;

  public static final int CLICKS_TO_SETUP_SCREEN = 3;
  public static final int NUM_REVIEWS_ON_PROFILE = 10;

  // Intent extras used to pass information between Activities.
  public static final String KEY_FILTER = "filter";
  public static final String KEY_SHELF_TYPE = "shelf_type";

  /** Shows a list's description (with read more) on the list page. */
  public static final boolean BOOK_LIST_DESCRPTION_ENABLED = true;

  /**
   * Keys for values kept in the preferences file named by SHARED_PREFERENCES_FILE; changing a
   * key's string leaves values saved under the old key unread.
   */
  public static class Preferences {
    public static final String KEY_IS_NEW_USER = "is_new_user";
    public static final String KEY_TRAPZ_ENABLED = "trapz_enabled";
    public static final String SHARED_PREFERENCES_FILE = "com.selvivo.kindle.preferences";

    public static final String KEY_DEV_CACHE_IGNORE_FRESHNESS =
        "dev.cache.ignore_freshness";
    /** Dev setting: scheme://host[:port] of the service, used instead of the default KCA host. */
    public static final String KEY_DEV_SERVICE_URL = "dev.service_url";
    public static final String KEY_SHOW_FEED_SUGGESTED_READERS =
        "show_feed_suggested_readers";
    public static final String KEY_SHOW_EXPANDED_SUGGESTED_READERS =
        "show_expanded_suggested_readers";
    public static final String KEY_SHOW_FEED_WELCOME =
        "show_feed_welcome";
    public static final String KEY_LAST_SEARCH_QUERY =
        "last_search_query";
    public static final String KEY_UNLINK_TIMESTAMP =
      "unlink_timestamp";
    public static final String KEY_NUX_STEP =
        "current_nux_step";
    /**
     * The stored key text differs from the constant's name; the string, not the name, is what must
     * stay stable.
     */
    public static final String KEY_TUTORIAL_WTR = "FirstTimeBookAddedShown";

  }

  // ---------------------
  // Intent extras keys
  // ---------------------
  public static final String KEY_VIEW_ACTIVITY = "view_activity";
  public static final String KEY_REDIRECT_FRAGMENT = "redirect_fragment";
  public static final String KEY_REF_TOKEN = "ref_token";

  /**
   * KEY_BOOK and TOPIC_BOOK share the same text but have different uses, one as an Intent extra
   * key and one as a feed filter.
   */
  public static final String KEY_BOOK = "book";
  public static final String KEY_BOOK_TITLE = "book_title";
  public static final String KEY_PROFILE_URI = "profile_uri";

  public static final String KEY_SEARCH_HISTORY_STACK = "search_history_stack"; 

  public static final String KEY_FEED_ACTIVITY = "feed_update_activity";
  public static final String KEY_FEED_ACTIVITY_ACTOR = "feed_update_activity_actor";

  public static final String KEY_QUESTIONS_ACTIVITY = "questions_activity";
  public static final String KEY_QUESTIONS_ACTOR = "questions_activity_actor";

  public static final String KEY_QUESTION_TEXT = "question_text";
  public static final String KEY_QUESTION = "question";
  public static final String KEY_ANSWER_QUESTION_TEXT = "answer_question_text";
  public static final String KEY_ASK_QUESTION_TEXT = "ask_question_text";
  public static final String KEY_ANSWER="answer";
    
  public static final String KEY_VIEW_COMMENTS = "view_comments";
  public static final String KEY_VIEW_SPOILERS = "view_spoilers";

  public static final String KEY_COMMENTS_INITIAL_STATE = "comments_initial_state";
  public static final String KEY_VIEW_COMMENTS_OPEN_KEYBOARD = "view_comments_open_keyboard";

  // Intent Extras values
  public static final int VAL_RESPONSE_REQUESTED = 1;
  public static final int VAL_NO_RESPONSE_REQUESTED = 0;

  // ---------------------
  // API Constants
  // ---------------------
  // Feed filters
  public static final String TOPIC_BOOK = "book";
  public static final String KEY_BOOK_AMZN = "book:amzn";
  public static final String TOPIC_QNA = "questions and answers";


  // Android shelf names
  public static final String BOOKSHELF_READING = "currently-reading";
  public static final String BOOKSHELF_READ = "read";
  public static final String BOOKSHELF_TO_READ = "to-read";
  /**
   * Listed in the order currently-reading, read, to-read.
   */
  public static final String[] BOOKSHELVES = {BOOKSHELF_READING,
    BOOKSHELF_READ, BOOKSHELF_TO_READ};

  public static final String COMMA = ",";

  /**
   * Arrays.asList gives a fixed-size list: set works, but add and remove throw
   * UnsupportedOperationException.
   */
  public static final List<String> SUPPORTED_PFM = Arrays.asList("ATVPDKIKX0DER", "A39IBJ37TRP1C6", "A2EUQ1WTGCTBG2");

}
