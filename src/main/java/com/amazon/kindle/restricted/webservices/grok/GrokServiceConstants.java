/*
 * Gathers in one interface the fixed values for talking to a JSON web service over HTTP: header
 * names, status codes, batch and content types, placeholder tokens, JSON attribute keys,
 * query-parameter names, and the type, shelf and action strings that payloads carry. Nothing here
 * runs or keeps state, so no call order applies; classes implement or reference the interface and
 * read the values directly. Many constants share one value under different names. Several values
 * are spelled differently from their names. Matching must therefore always go by the value, never
 * by what a name suggests.
 */
package com.amazon.kindle.restricted.webservices.grok;

/**
 * Every field of an interface is implicitly public, static and final, so the written modifiers
 * change nothing. Every field except the array is a compile-time constant that javac copies into
 * each class using it, so after a value changes, every dependent class must be recompiled or it
 * keeps the old value.
 */
public interface GrokServiceConstants {
    /**
     * Five alternative lowercase response-header names for a size or count. HTTP header names are
     * case-insensitive, so a lookup against this array must ignore case, or it misses a header
     * sent as, for example, "X-Amzn-Kca-Collection-Size". Unlike the String constants, the array
     * is built at class initialisation rather than inlined.
     */
    public static final String[] HEADER_COLLECTION_COUNT_RESPONSE = new String[] {
            "x-amzn-kca-collection-size",
            "x-amzn-kca-response-size",
            "x-kca-collection-size",
            "x-kca-response-size",
            "x-amzn-kcw-relevance-suggestion-count"
    };
    /**
     * Conditional-GET pair from HTTP: the value last received in Last-Modified is sent back in
     * If-Modified-Since, and a server with nothing newer answers 304 Not Modified with no body.
     */
    public static final String HEADER_LAST_MODIFIED_REQUEST = "If-Modified-Since";
    public static final String HEADER_LAST_MODIFIED_RESPONSE = "Last-Modified";
    /**
     * The same pattern keyed by entity tag: the ETag response value, quotes included, is echoed
     * unchanged in If-None-Match, and a match likewise yields 304.
     */
    public static final String HEADER_ETAG_REQUEST = "If-None-Match";
    public static final String HEADER_CACHE_CONTROL_RESPONSE = "Cache-Control";
    public static final String HEADER_ETAG_RESPONSE = "ETag";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Request and response use different header names here, so pairing a response with its request
     * has to read the In-Reply-To name on the response side rather than Content-ID.
     */
    public static final String HEADER_CONTENT_ID_REQUEST = "Content-ID";
    public static final String HEADER_CONTENT_ID_RESPONSE = "In-Reply-To";
    public static final String HEADER_BOOK_REF_TOKEN = "x-kca-book-reftoken";
    public static final String HEADER_DEVICE_APPLICATION_PAGE = "DeviceApplicationPage";
    public static final String HEADER_DEVICE_APPLICATION = "DeviceApplication";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_LOCATION = "Location";
    /**
     * Protocol-version token as it appears at the end of an HTTP/1.1 request line, e.g. "GET /x
     * HTTP/1.1".
     */
    public static final String HTTP_VERSION_HEADER_STRING = "HTTP/1.1";
    /**
     * Incomplete on its own: the boundary token must be appended, so stem + "b1" gives
     * "multipart/batch;boundary=b1" with no space after the semicolon. Under MIME multipart rules,
     * that token prefixed with "--" then delimits each part of the body.
     */
    public static final String CONTENT_TYPE_HEADER_STEM = "multipart/batch;boundary=";
    /**
     * Same string as ACCEPT_HEADER_VALUE, but a separate constant, so changing one leaves the
     * other as it is.
     */
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String ACCEPT_HEADER_VALUE = "application/json";
    /**
     * Standard HTTP status codes. Several names share a value: 200 appears under four names, and
     * 401, 404 and 409 under two each. A received code alone cannot tell these outcomes apart, and
     * a switch that lists two same-valued names as case labels fails to compile with a duplicate
     * label.
     */
    public static final int STATUS_CALLER_UNAUTHORIZED = 401;
    public static final int STATUS_GOOD_READS_ACCOUNT_LINK_SUCCESS = 200;
    public static final int STATUS_GOOD_READS_ACCOUNT_NOT_FOUND = 404;
    public static final int STATUS_FACEBOOK_TOKEN_SUCCESSFULLY_UPDATED = 200;
    public static final int STATUS_GOOD_READS_ACCOUNT_LINKED = 200;
    public static final int STATUS_GOOD_READS_ACCOUNT_ALREADY_LINKED = 409;
    /**
     * Defined by reference to the 409 constant, so the two always hold the same value and a 409
     * matches both names.
     */
    public static final int STATUS_GOOD_READS_ACCOUNT_EXISTS = STATUS_GOOD_READS_ACCOUNT_ALREADY_LINKED;
    public static final int STATUS_GOOD_READS_ACCOUNT_AUTHORIZATION_FAILURE = 401;
    /**
     * Counts, not status codes. If used as per-request caps, 230 books take three requests of 100,
     * 100 and 30, and 120 people take three of 50, 50 and 20.
     */
    public static final int REQUEST_LIMIT_BOOKS = 100;
    public static final int REQUEST_LIMIT_PEOPLE = 50;
    /**
     * These equal PROFILE_TYPE_GOODREADS and NETWORK_FACEBOOK respectively, so equals treats them
     * as interchangeable even though the names belong to different groups.
     */
    public static final String GOOD_READS_LOGIN_METHOD = "goodreads";
    public static final String FACEBOOK_LOGIN_METHOD = "facebook";
    public static final int STATUS_PROFILE_NOT_FOUND = 404;
    public static final int STATUS_GOOD_READS_ACCOUNT_CREATED = 200;
    public static final int STATUS_INVALID_PROFILE_TYPE = 400;
    /**
     * Uppercase tokens that start with "$", so they cannot collide with the lowercase ATTR and
     * PARAM keys. None is a prefix of another ("$ACTION" against "$ACTIVITYID", "$OBJECTID"
     * against "$OBJECTTYPE"), so replacing them one after another in a string leaves the rest
     * intact in any order. String.replace treats the "$" literally, but in a replaceAll pattern it
     * is a regex anchor and must be quoted.
     */
    public static final String KEY_ACTIVITY_ID = "$ACTIVITYID";
    public static final String KEY_PROFILE_ID = "$PROFILEID";
    public static final String KEY_QUESTION_ID = "$QUESTIONID";
    public static final String KEY_ANSWER_ID = "$ANSWERID";
    public static final String KEY_COMMENT_ID = "$COMMENTID";
    public static final String KEY_BOOK_ID = "$BOOKID";
    public static final String KEY_LIBRARY_ID = "$LIBRARYID";
    public static final String KEY_PROFILE_TYPE = "$PROFILETYPE";
    public static final String KEY_ACTION = "$ACTION";
    public static final String KEY_RESOURCE_ID = "$RESOURCEID";
    public static final String KEY_OBJECT_ID = "$OBJECTID";
    public static final String KEY_EDGES = "$EDGES";
    public static final String KEY_RESOURCE_TYPE = "$RESOURCETYPE";
    public static final String KEY_OBJECT_TYPE = "$OBJECTTYPE";
    /**
     * JSON attribute keys, lower snake_case and matched case-sensitively. Free-text keys come with
     * a separate _stripped companion, e.g. review_text and review_text_stripped, and the two are
     * distinct fields.
     */
    public static final String ATTR_ACTIVITY = "activity";
    public static final String ATTR_ACTIVITY_ID = "activity_id";
    public static final String ATTR_ACTIVITY_URI = "activity_uri";
    public static final String ATTR_ACTIVITY_RENDER_OBJECTS = "activity_render_objects";
    public static final String ATTR_CREATED_TIME = "created_time";
    public static final String ATTR_PROFILE_IMAGE_URL = "profile_image_url";
    public static final String ATTR_PUBLIC_NAME = "public_name";
    public static final String ATTR_DISPLAY_NAME = "display_name";
    public static final String ATTR_ATTRIBUTION_URI = "attribution_uri";
    public static final String ATTR_DELETED_TIME = "deleted_time";
    public static final String ATTR_DELETED_BY = "deleted_by";
    public static final String ATTR_ACTIVITY_TYPE = "activity_type";
    public static final String ATTR_REFERENCE_ACTIVITY = "reference_activity";
    public static final String ATTR_ORIGINATING_ACTIVITY = "originating_activity";
    public static final String ATTR_LIKED = "liked";
    public static final String ATTR_RELATIONSHIPS = "relationships";
    public static final String ATTR_NUMERATOR = "numerator";
    public static final String ATTR_REVIEW_TEXT = "review_text";
    public static final String ATTR_REVIEW_TEXT_STRIPPED = "review_text_stripped";
    public static final String ATTR_DENOMINATOR = "denominator";
    public static final String ATTR_RATING = "rating";
    public static final String ATTR_RATING_URI = "rating_uri";
    public static final String ATTR_REVIEW_URI = "review_uri";
    public static final String ATTR_BOOK_URI = "book_uri";
    public static final String ATTR_TARGET_URI = "target_uri";
    public static final String ATTR_QUOTATION_URI = "quotation_uri";
    public static final String ATTR_QUOTATION_TEXT = "quotation_text";
    public static final String ATTR_QUOTATION_TEXT_STRIPPED = "quotation_text_stripped";
    public static final String ATTR_NOTE_URI = "note_uri";
    public static final String ATTR_NOTE_ACTIVITY_TYPE = "note_activity_type";
    public static final String ATTR_NOTE_TEXT = "note_text";
    public static final String ATTR_NOTE_TEXT_STRIPPED = "note_text_stripped";
    public static final String ATTR_NOTE_ACTIVITY_URI = "note_activity_uri";
    public static final String ATTR_IMAGE_URI = "image_uri";
    public static final String ATTR_QUESTION_URI = "question_uri";
    public static final String ATTR_MESSAGE = "message";
    public static final String ATTR_MESSAGE_STRIPPED = "message_stripped";
    public static final String ATTR_QUESTION_ACTIVITY_URI = "question_activity_uri";
    public static final String ATTR_QUESTION_TEXT = "question_text";
    public static final String ATTR_ENABLED = "enabled";
    public static final String ATTR_RELEVANCE_SCORE = "relevance_score";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_IMAGE_URL = "image_url";
    public static final String ATTR_AUTHOR_URI = "author_uri";
    public static final String ATTR_AUTHOR_NAME = "author_name";
    public static final String ATTR_SUGGESTIONS = "suggestions";
    /**
     * These relationship keys are the bare words "target", "source" and "time", so a lookup of
     * ATTR_RELATIONSHIP_TIME matches any object's "time" field, not only a relationship's.
     */
    public static final String ATTR_RELATIONSHIP_TARGET = "target";
    public static final String ATTR_RELATIONSHIP_SOURCE = "source";
    public static final String ATTR_RELATIONSHIP_TYPE = "relationship_type";
    public static final String ATTR_RELATIONSHIP_TIME = "time";
    public static final String ATTR_EXPLICIT_FLAG = "explicit_flag";
    public static final String ATTR_DESCRIPTION_STRIPPED = "description_stripped";
    public static final String ATTR_DESCRIPTION = "description";
    public static final String ATTR_SUGGESTION_URI = "suggestion_uri";
    public static final String ATTR_AMAZON_URI = "amazon_uri";
    public static final String ATTR_ISBN = "isbn";
    public static final String ATTR_ISSUE = "issue";
    public static final String ATTR_GOODREADS_URI = "goodreads_uri";
    public static final String ATTR_SUGGESTION_REASON_URI = "suggestion_reason_uri";
    public static final String ATTR_SHELF = "shelf";
    public static final String ATTR_NUM_FOUND = "num_found";
    /**
     * "start" is also PARAM_START, so one string serves both as a JSON key and as a query
     * parameter.
     */
    public static final String ATTR_START = "start";
    public static final String ATTR_URI = "uri";
    public static final String ATTR_NEXT_PAGE_TOKEN = "next_page_token";
    public static final String ATTR_AUTHORS = "authors";
    /**
     * ATTR_FB_LOGIN_SECRET further down holds the same "login_secret" value, so both names address
     * one JSON field. Both are key names only and carry no credential.
     */
    public static final String ATTR_LOGIN_SECRET = "login_secret";
    public static final String ATTR_PROFILE_URI = "profile_uri";
    public static final String ATTR_APP_SECRET = "app_secret";
    public static final String ATTR_FB_LOGIN_SECRET = "login_secret";
    public static final String ATTR_MARKETPLACE = "marketplace";
    public static final String ATTR_POSTED_EXTERNAL_NETWORKS = "posted_external_networks";
    public static final String ATTR_EVENT_URI = "event_uri";
    public static final String ATTR_EVENT_ATTENDING_COUNT = "event_attending_count";
    public static final String ATTR_EVENT_RESPONSES_COUNT = "event_responses_count";
    public static final String ATTR_POLL_URI = "poll_uri";
    public static final String ATTR_LIKE_COUNT = "like_count";
    public static final String ATTR_POLL_VOTES_COUNT = "poll_votes_count";
    public static final String ATTR_COMMENT_COUNT = "comment_count";
    public static final String ATTR_QUIZ_URI = "quiz_uri";
    public static final String ATTR_USER_LIST_VOTES_COUNT = "user_list_votes_count";
    public static final String ATTR_QUIZ_QUESTIONS_COUNT = "quiz_questions_count";
    public static final String ATTR_PRODUCT_URI = "product_uri";
    public static final String ATTR_PHOTO_URI = "photo_uri";
    public static final String ATTR_VIDEO_URI = "video_uri";
    public static final String ATTR_TO_URI = "to_uri";
    public static final String ATTR_FROM_URI = "from_uri";
    public static final String ATTR_VIEWS_COUNT = "views_count";
    public static final String ATTR_STORY_URI = "story_uri";
    public static final String ATTR_RATINGS_COUNT = "ratings_count";
    public static final String ATTR_OBJECT_URI = "object_uri";
    public static final String ATTR_ACTOR_URI = "actor_uri";
    public static final String ATTR_STATUS = "status";
    public static final String ATTR_PUBLIC_FLAG = "public_flag";
    public static final String ATTR_AVERAGE_RATING = "average_rating";
    public static final String ATTR_KINDLE_POSITION_URI = "kindle_position_uri";
    public static final String ATTR_POSITION_URI = "position_uri";
    public static final String ATTR_LIST_URI = "list_uri";
    /**
     * The value is plural "reviews_count". ATTR_RATINGS_COUNT is "ratings_count" and
     * ATTR_RATING_COUNT is "rating_count", which are two different keys that must not be swapped.
     */
    public static final String ATTR_REVIEW_COUNT = "reviews_count";
    public static final String ATTR_RATINGS_SUM = "ratings_sum";
    public static final String ATTR_RATING_COUNT = "rating_count";
    public static final String ATTR_BADGES = "badges";
    public static final String ATTR_STAR_RATING = "star_rating";
    public static final String ATTR_DISPLAY_GROUP = "display_group";
    public static final String ATTR_PURCHASES = "purchases";
    public static final String ATTR_PURCHASE_TIME = "purchase_time";
    public static final String ATTR_DOCS = "docs";
    public static final String ATTR_ROLE = "role";
    public static final String ATTR_ITEMS = "items";
    public static final String ATTR_NAME = "name";
    /**
     * Despite the plural name, the value is singular "friend_count", in line with follower_count
     * and followee_count.
     */
    public static final String ATTR_FRIENDS_COUNT = "friend_count";
    public static final String ATTR_FOLLOWER_COUNT = "follower_count";
    public static final String ATTR_FOLLOWEE_COUNT = "followee_count";
    public static final String ATTR_CAN_EDIT_NAME = "can_edit_name";
    public static final String ATTR_CHALLENGE_URI = "challenge_uri";
    /**
     * The value is spelled out as "previous_page_token", not "prev_page_token".
     */
    public static final String ATTR_PREV_PAGE_TOKEN = "previous_page_token";
    public static final String ATTR_RELATIONSHIP_ACTOR_RELATIONSHIPS = "actor_relationships";
    public static final String ATTR_GROUP_USERS_COUNT = "group_users_count";
    public static final String ATTR_CHALLENGE_TYPE = "challenge_type";
    public static final String ATTR_GIVEAWAY_URI = "giveaway_uri";
    public static final String ATTR_ASIN = "asin";
    public static final String ATTR_KINDLE_MAPPING_STATUS = "kindle_mapping_status";
    public static final String ATTR_CONTRIBUTORS = "contributors";
    public static final String ATTR_GROUP_URI = "group_uri";
    public static final String ATTR_RECOMMENDATION_URI = "recommendation_uri";
    public static final String ATTR_TIMESTAMP = "timestamp";
    public static final String ATTR_RESOURCE_ID = "resource_id";
    public static final String ATTR_RESOURCE_URI = "resource_uri";
    public static final String ATTR_BOOK_COUNT = "book_count";
    public static final String ATTR_PUBLIC_BOOK_COUNT = "public_book_count";
    public static final String ATTR_BOOKS = "books";
    public static final String ATTR_PERMISSIONS = "permissions";
    public static final String ATTR_CONTAINS_SPOILER = "contains_spoiler";
    public static final String ATTR_SOCIAL_NETWORKS = "social_networks";
    public static final String ATTR_PROGRESS_TYPE = "progress_type";
    public static final String ATTR_SOURCE_ACTIVITY_URI = "source_activity_uri";
    public static final String ATTR_REFTOKEN = "reftoken";
    public static final String ATTR_ADULTS_ONLY_FLAG = "adults_only_flag";
    public static final String ATTR_PROGRESS_URI = "progress_uri";
    public static final String ATTR_HIGHLIGHT_URI = "highlight_uri";
    public static final String ATTR_REVIEW_CREATION_DATE = "review_creation_date";
    public static final String ATTR_REVIEW_ACTIVITY_DATE = "review_activity_date";
    public static final String ATTR_SPOILER_FLAG = "spoiler_flag";
    public static final String ATTR_QUESTIONS = "questions";
    public static final String ATTR_ANSWERER_PROFILE_URI = "answerer_profile_uri";
    public static final String ATTR_ASKER_PROFILE_URI = "asker_profile_uri";
    public static final String ATTR_ANSWERS = "answers";
    public static final String ATTR_ACCESS = "access";
    public static final String ATTR_REMOTE_APP_ID = "remote_app_id";
    public static final String ATTR_ABUSE_TYPE = "abuse_type";
    public static final String ATTR_LIST_BOOK_COUNT = "list_book_count";
    /**
     * The value is the bare key "type", not "profile_type", so it differs from both its name and
     * the placeholder KEY_PROFILE_TYPE.
     */
    public static final String ATTR_PROFILE_TYPE = "type";
    public static final String ATTR_ANSWER_TEXT = "answer_text";
    public static final String ATTR_ANSWER_URI = "answer_uri";
    public static final String ATTR_ANSWER_ACTIVITY_URI = "answer_activity_uri";
    public static final String ATTR_ANSWER_COUNT = "answer_count";
    public static final String ATTR_COMMENTS = "comments";
    public static final String ATTR_COMMENT_TEXT = "comment_text";
    public static final String ATTR_COMMENT_TEXT_STRIPPED = "comment_text_stripped";
    public static final String ATTR_COMMENT_ID = "comment_id";
    public static final String ATTR_VOTES = "votes";
    public static final String ATTR_VOTER_ID = "voter_id";
    public static final String ATTR_CREATOR_URI = "creator_uri";
    /**
     * These two carry a JSON_ATTRIBUTE prefix instead of ATTR. "language" differs from the query
     * parameter PARAM_LANG, which is "lang".
     */
    public static final String JSON_ATTRIBUTE_LANGUAGE = "language";
    public static final String JSON_ATTRIBUTE_TEXT = "text";

    /**
     * Object types are lowercase while ACTIVITY_TYPE_* values are PascalCase, and equals is
     * case-sensitive, so "note" never matches "Note". "review:goodreads" contains a colon, unlike
     * the others.
     */
    public static final String OBJECT_TYPE_NOTE = "note";
    public static final String OBJECT_TYPE_QUOTE = "quote";
    public static final String OBJECT_TYPE_QUESTION = "question";
    public static final String OBJECT_TYPE_ANSWER = "answer";
    public static final String OBJECT_TYPE_GOODREADS_REVIEW = "review:goodreads";
    /**
     * Activity type values do not all mirror their names: ACTIVITY_TYPE_REVIEW is
     * "GoodreadsReview", ACTIVITY_TYPE_RATING is "BookRating", and the question and answer types
     * carry a "QA" prefix.
     */
    public static final String ACTIVITY_TYPE_REVIEW = "GoodreadsReview";
    public static final String ACTIVITY_TYPE_RECOMMEND = "Recommend";
    public static final String ACTIVITY_TYPE_COMMENT = "Comment";
    public static final String ACTIVITY_TYPE_NOTE = "Note";
    public static final String ACTIVITY_TYPE_QUOTE_WITH_NOTE = "QuoteWithNote";
    public static final String ACTIVITY_TYPE_QUOTE = "Quote";
    public static final String ACTIVITY_TYPE_RATING = "BookRating";
    /**
     * "Like" is also the value of VOTE_TYPE_LIKE, so a vote type and this activity type compare
     * equal as strings.
     */
    public static final String ACTIVITY_TYPE_LIKE = "Like";
    public static final String ACTIVITY_TYPE_QUESTION = "QAQuestion";
    public static final String ACTIVITY_TYPE_ANSWER = "QAAnswer";

    public static final String OBJECT_TYPE_RECOMMEND = "recommend";
    public static final String OBJECT_TYPE_LIST = "list";
    public static final String OBJECT_TYPE_RATING = "rating";
    public static final String OBJECT_TYPE_STORY = "story";
    public static final String OBJECT_TYPE_PROGRESS = "progress";
    public static final String OBJECT_TYPE_PHOTO = "photo";
    public static final String OBJECT_TYPE_VIDEO = "video";
    public static final String OBJECT_TYPE_QUIZ = "quiz";
    public static final String OBJECT_TYPE_POLL = "poll";
    public static final String OBJECT_TYPE_EVENT = "event";
    public static final String OBJECT_TYPE_GROUP = "group";
    public static final String OBJECT_TYPE_GIVEAWAY = "giveaway";
    public static final String OBJECT_TYPE_CHALLENGE = "challenge";
    /**
     * Relationship types are camelCase ("topFriend", "pendingFriend"), while the similarly named
     * TYPE_* constants below are snake_case ("top_friend", "pending_friend"), and the two
     * spellings never compare equal. "none" is a real string value, distinct from null.
     */
    public static final String RELATIONSHIP_TYPE_TOP_FRIEND = "topFriend";

    public static final String RELATIONSHIP_TYPE_FOLLOW = "follow";
    /**
     * Relationship actions are lowercase snake_case verbs, a different family from the camelCase
     * types above.
     */
    public static final String RELATIONSHIP_ACTION_PROMOTE_FRIEND = "promote_friend";
    public static final String RELATIONSHIP_ACTION_DEMOTE_FRIEND = "demote_friend";
    public static final String RELATIONSHIP_TYPE_NONE = "none";
    public static final String RELATIONSHIP_TYPE_PENDING_FRIEND = "pendingFriend";

    public static final String NETWORK_FACEBOOK = "facebook";
    /**
     * Progress types are capitalised words, unlike the lowercase keys, and must match with that
     * exact case.
     */
    public static final String PROGRESS_TYPE_PERCENT = "Percent";
    public static final String PROGRESS_TYPE_PAGE = "Page";
    public static final String PROGRESS_TYPE_POSITION = "Position";

    /**
     * "friend", "follow" and "blocked" here equal RELATIONSHIP_TYPE_FRIEND,
     * RELATIONSHIP_TYPE_FOLLOW and RELATIONSHIP_TYPE_BLOCKED. top_friend and pending_friend do not
     * equal their RELATIONSHIP_TYPE counterparts.
     */
    public static final String TYPE_FRIEND = "friend";
    public static final String TYPE_TOP_FRIEND = "top_friend";
    public static final String TYPE_PENDING_FRIEND = "pending_friend";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_BLOCKED = "blocked";

    public static final String VOTE_TYPE_LIKE = "Like";

    /**
     * Query-parameter names. Several equal ATTR keys (voter_id, resource_uri, resource_id, start,
     * book_uri, question_uri), while others differ from the matching key: PARAM_PRODUCT_URI is
     * "product" rather than "product_uri", and PARAM_BOOK_DESCRIPTION is "show_description".
     */
    public static final String PARAM_ACTIVITY_FILTER = "activity_filter";

    public static final String PARAM_ACTION = "action";
    public static final String PARAM_PROFILE_ID = "profile_id";
    public static final String PARAM_FOLLOWER = "follower";
    public static final String PARAM_FOLLOWING = "following";
    /**
     * "loginmethod" is one run-together word without an underscore, unlike the snake_case names
     * around it.
     */
    public static final String PARAM_LOGIN_METHOD = "loginmethod";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_FB_TOKEN = "fb_token";
    /**
     * "getGRFBCreds" keeps mixed case, the only camelCase parameter name in this group.
     */
    public static final String PARAM_GET_GR_FB_CREDS = "getGRFBCreds";
    public static final String PARAM_VOTER_ID = "voter_id";
    public static final String PARAM_VOTE_TYPE = "vote_type";
    public static final String PARAM_AUTOCOMPLETE = "autocomplete";
    public static final String PARAM_LANG = "lang";
    public static final String PARAM_Q = "q";
    public static final String PARAM_PRODUCT_URI = "product";
    public static final String PARAM_FL = "fl";
    public static final String PARAM_BOOK_URI = "book_uri";
    public static final String PARAM_BOOK_SHELVES = "book_shelves";
    public static final String PARAM_BOOK_DESCRIPTION = "show_description";
    public static final String PARAM_QUESTIONS_URI = "question_uri";
    public static final String PARAM_SHELVES = "shelves";
    public static final String PARAM_START_AFTER = "start_after";
    public static final String PARAM_SUBJECT_URI = "subject_uri";
    public static final String PARAM_VIEWER_URI = "viewer_uri";
    public static final String PARAM_EXCLUDE_SPOILERS = "exclude_spoilers";
    public static final String PARAM_TAGS = "tags";
    public static final String PARAM_RESOURCE_URI = "resource_uri";
    public static final String PARAM_RESOURCE_ID = "resource_id";
    public static final String PARAM_EXCLUDE_ACTORS = "exclude_actors";
    public static final String PARAM_FILTER_BY_ACTORS = "filter_by_actors";
    public static final String PARAM_SORT_BY = "sort_by";
    public static final String PARAM_PROFILE = "profile";
    public static final String PARAM_LIKE = "like";
    public static final String PARAM_FRIENDS = "friends";
    public static final String PARAM_ACTIVITY_TYPE_SET = "activity_type_set";
    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_START = "start";
    public static final String PARAM_RELATIONSHIP_TYPES = "relationship_types";
    public static final String PARAM_INCLUDE_ACTIVITY_DATA = "include_activity_data";
    public static final String PARAM_INCLUDE_HIDDEN = "include_hidden";
    /**
     * Both are negative, so neither can collide with an HTTP status code, which is a positive
     * three-digit number such as 404.
     */
    public static final int DATABASE_ERROR = -2;
    public static final int INTERNAL_ERROR = -1;
    /**
     * The three values share the suffix "_display_on_website" and differ only in the prefix
     * "book", "ebooks" (plural) or "audible".
     */
    public static final String DISPLAY_GROUP_BOOK = "book_display_on_website";
    public static final String DISPLAY_GROUP_EBOOK = "ebooks_display_on_website";
    public static final String DISPLAY_GROUP_AUDIBLE = "audible_display_on_website";

    /**
     * Abuse types are capitalised words such as "Spoiler" and "IncorrectBook", compared
     * case-sensitively.
     */
    public static final String ABUSE_TYPE_SPOILER = "Spoiler";
    public static final String ABUSE_TYPE_INCORRECT_BOOK = "IncorrectBook";
    public static final String ABUSE_TYPE_INAPPROPRIATE = "Inappropriate";
    public static final String ABUSE_TYPE_SPAM = "Spam";

    public static final String RELATIONSHIP_TYPE_BLOCKED = "blocked";

    /**
     * "author" is shared with CREDIT_TYPE_AUTHOR, and "goodreads" with GOOD_READS_LOGIN_METHOD.
     */
    public static final String PROFILE_TYPE_GOODREADS = "goodreads";
    public static final String PROFILE_TYPE_CUSTOMER = "customer";
    public static final String PROFILE_TYPE_AUTHOR = "author";

    public static final String RELATIONSHIP_TYPE_FRIEND = "friend";

    //Image cache dir
    public static final String IMAGE_DIRECTORY = "/mnt/us/system/grok_thumbnails/";

    /**
     * A two-value flag: 0 for none, 1 for available. Any other int matches neither constant.
     */
    public static final int NO_NEW_ITEMS = 0;
    public static final int NEW_ITEMS_AVAILABLE = 1;

    /**
     * "topFriends" is plural and differs from RELATIONSHIP_TYPE_TOP_FRIEND ("topFriend"), while
     * "friends" equals PARAM_FRIENDS.
     */
    public static final String PARTICIPANT_FRIENDS   = "friends";
    public static final String PARTICIPANT_FOLLOWS   = "follows";
    public static final String PARTICIPANT_TOP_FRIENDS = "topFriends";
    public static final String PARTICIPANT_SELF = "self";
    public static final String EDGES_IN = "inEdges";
    public static final String EDGES_OUT = "outEdges";

    /**
     * A dotted name, compared as one whole string and not split on the dot.
     */
    public static final String PERM_ACTIVITIES_INTERACTION = "interactions.activities";

    /**
     * "blocked", "friend" and "topFriend" equal RELATIONSHIP_TYPE values. The two pending values
     * name the direction in the string and end differently, "receivedPendingFriend" against
     * "sentPendingRequest".
     */
    public static final String ACTOR_RELATIONSHIP_BLOCKED = "blocked";
    public static final String ACTOR_RELATIONSHIP_RECEIVED_PENDING_FRIEND = "receivedPendingFriend";
    public static final String ACTOR_RELATIONSHIP_SENT_PENDING_REQUEST = "sentPendingRequest";
    public static final String ACTOR_RELATIONSHIP_FRIEND = "friend";
    public static final String ACTOR_RELATIONSHIP_FOLLOWER = "follower";
    public static final String ACTOR_RELATIONSHIP_FOLLOWEE = "followee";
    public static final String ACTOR_RELATIONSHIP_TOP_FRIEND = "topFriend";

    /**
     * Four lower snake_case values. "unknown" is a literal string, distinct from null.
     */
    public static final String TYPE_DELETED_BY_COMMENT_CREATOR = "comment_creator";
    public static final String TYPE_DELETED_BY_ACTIVITY_OWNER = "activity_owner";
    public static final String TYPE_DELETED_BY_AMAZON = "amazon";
    public static final String TYPE_DELETED_BY_UNKNOWN = "unknown";

    /**
     * The actions come in opposing pairs (request_friend and cancel_request, follow and unfollow,
     * block and unblock), each a separate string. "follow" also equals RELATIONSHIP_TYPE_FOLLOW
     * and TYPE_FOLLOW.
     */
    public static final String RELATIONSHIP_ACTION_CANCEL_REQUEST = "cancel_request";
    public static final String RELATIONSHIP_ACTION_REQUEST_FRIEND = "request_friend";
    public static final String RELATIONSHIP_ACTION_ACCEPT_FRIEND = "accept_friend";
    public static final String RELATIONSHIP_ACTION_UNFRIEND = "unfriend";
    public static final String RELATIONSHIP_ACTION_FOLLOW = "follow";
    public static final String RELATIONSHIP_ACTION_UNFOLLOW = "unfollow";
    public static final String RELATIONSHIP_ACTION_BLOCK = "block";
    public static final String RELATIONSHIP_ACTION_UNBLOCK = "unblock";

    /**
     * "author" here equals PROFILE_TYPE_AUTHOR, so the two compare equal despite their different
     * groups.
     */
    public static final String CREDIT_TYPE_AUTHOR = "author";
    public static final String CREDIT_TYPE_EDITOR = "editor";
    public static final String CREDIT_TYPE_ILLUSTRATOR = "illustrator";

    /**
     * Shelf names are lowercase and hyphenated, "to-read" and "currently-reading", not the
     * snake_case form "to_read" used by the keys.
     */
    public static final String SHELF_READING = "currently-reading";
    public static final String SHELF_READ = "read";
    public static final String SHELF_TO_READ = "to-read";

    public static final String ACTIVITY_ANSWERS = "answersActivity";
    public static final String ACTIVITY_QUESTIONS = "questionsActivity";

    /**
     * A plain type and a WithNote variant, following the same pattern as Quote and QuoteWithNote.
     */
    public static final String ACTIVITY_TYPE_READING_PROGRESS = "ReadingProgress";
    public static final String ACTIVITY_TYPE_READING_PROGRESS_WITH_NOTE = "ReadingProgressWithNote";

    /**
     * These share nothing with the SHELF_* strings: "BookStatusWantToRead" against "to-read".
     * Neither can be derived from the other by changing case or separators.
     */
    public static final String ACTIVITY_TYPE_READING = "BookStatusReading";
    public static final String ACTIVITY_TYPE_WANT_TO_READ = "BookStatusWantToRead";
    public static final String ACTIVITY_TYPE_READ = "BookStatusRead";
}
