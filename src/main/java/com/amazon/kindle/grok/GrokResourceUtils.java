/*
 * Converts between three views of the same data: string keys (URI-like for single resources,
 * newline-separated for collections), service request objects, and resource objects. getKey turns
 * a request into its key, and getRequest turns a key back into a request. One createResource
 * overload builds a resource from a ResultSet stored under a key; the other builds it from a live
 * request and response. getKeysToInvalidate lists the keys that a write request makes stale.
 * Everything rests on the shared static MessageFormat patterns, which both format keys and
 * recognise them by parsing, so changing a pattern changes key generation, key recognition and
 * dispatch together.
 */
package com.amazon.kindle.grok;

import android.util.Pair;

import com.amazon.ebook.util.log.PlatformLog;
import com.amazon.ebook.util.text.LString;
import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.platform.GrokResponseProcessor;
import com.amazon.kindle.restricted.grok.ActivityImpl;
import com.amazon.kindle.restricted.grok.ActivityStatsImpl;
import com.amazon.kindle.restricted.grok.AnswersImpl;
import com.amazon.kindle.restricted.grok.BookImpl;
import com.amazon.kindle.restricted.grok.BookSearchImpl;
import com.amazon.kindle.restricted.grok.CommentImpl;
import com.amazon.kindle.restricted.grok.CommentsImpl;
import com.amazon.kindle.restricted.grok.JwtTokenImpl;
import com.amazon.kindle.restricted.grok.FeaturedContentImpl;
import com.amazon.kindle.restricted.grok.FeedImpl;
import com.amazon.kindle.restricted.grok.LibraryBookImpl;
import com.amazon.kindle.restricted.grok.LibraryImpl;
import com.amazon.kindle.restricted.grok.MutableAnswerImpl;
import com.amazon.kindle.restricted.grok.NoteImpl;
import com.amazon.kindle.restricted.grok.NullCollectionImpl;
import com.amazon.kindle.restricted.grok.NullResourceImpl;
import com.amazon.kindle.restricted.grok.PeopleImpl;
import com.amazon.kindle.restricted.grok.ProfileImpl;
import com.amazon.kindle.restricted.grok.ProfileStatsImpl;
import com.amazon.kindle.restricted.grok.ProgressImpl;
import com.amazon.kindle.restricted.grok.PurchasesImpl;
import com.amazon.kindle.restricted.grok.QuestionImpl;
import com.amazon.kindle.restricted.grok.QuestionsImpl;
import com.amazon.kindle.restricted.grok.QuoteImpl;
import com.amazon.kindle.restricted.grok.RatingImpl;
import com.amazon.kindle.restricted.grok.RecommendationImpl;
import com.amazon.kindle.restricted.grok.RelationshipImpl;
import com.amazon.kindle.restricted.grok.ReviewImpl;
import com.amazon.kindle.restricted.grok.SuggestionsImpl;
import com.amazon.kindle.restricted.grok.UserTargetingImpl;
import com.amazon.kindle.restricted.grok.GcaMetadataLegacyImpl;
import com.amazon.kindle.restricted.grok.NotificationImpl;
import com.amazon.kindle.restricted.grok.OpaqueProfileImpl;
import com.amazon.kindle.restricted.grok.AnnualChallengesImpl;
import com.amazon.kindle.restricted.grok.MessageStatisticImpl;
import com.amazon.kindle.restricted.grok.MessageThreadsImpl;
import com.amazon.kindle.restricted.grok.ShelvesForBookLegacyImpl;
import com.amazon.kindle.restricted.grok.UserReviewsImpl;
import com.amazon.kindle.restricted.grok.ShelvesLegacyImpl;
import com.amazon.kindle.restricted.grok.BooksOnShelfLegacyImpl;
import com.amazon.kindle.restricted.grok.AggregateStatsImpl;
import com.amazon.kindle.restricted.grok.AuthorImpl;
import com.amazon.kindle.restricted.grok.AuthorStatsImpl;
import com.amazon.kindle.restricted.grok.BookSeriesImpl;
import com.amazon.kindle.restricted.grok.BookUrisImpl;
import com.amazon.kindle.restricted.grok.BookletsImpl;
import com.amazon.kindle.restricted.grok.CanMessageImpl;
import com.amazon.kindle.restricted.grok.ChallengeImpl;
import com.amazon.kindle.restricted.grok.ChallengeStatsImpl;
import com.amazon.kindle.restricted.grok.GRListBooksImpl;
import com.amazon.kindle.restricted.grok.GRListImpl;
import com.amazon.kindle.restricted.grok.GenresImpl;
import com.amazon.kindle.restricted.grok.GroupFoldersListImpl;
import com.amazon.kindle.restricted.grok.GroupImpl;
import com.amazon.kindle.restricted.grok.GroupMembershipImpl;
import com.amazon.kindle.restricted.grok.GroupTopicListImpl;
import com.amazon.kindle.restricted.grok.InviteMetadataImpl;
import com.amazon.kindle.restricted.grok.MessageThreadReplyImpl;
import com.amazon.kindle.restricted.grok.NativeAdImpl;
import com.amazon.kindle.restricted.grok.PeopleSearchImpl;
import com.amazon.kindle.restricted.grok.ProgressUpdatesImpl;
import com.amazon.kindle.restricted.grok.ReadingSessionsImpl;
import com.amazon.kindle.restricted.grok.RecommendationsFromSkynetImpl;
import com.amazon.kindle.restricted.grok.SeriesPlacementsImpl;
import com.amazon.kindle.restricted.grok.SimpleBooksImpl;
import com.amazon.kindle.restricted.grok.SingleMessageImpl;
import com.amazon.kindle.restricted.grok.SingleThreadImpl;
import com.amazon.kindle.restricted.grok.TopicFolderImpl;
import com.amazon.kindle.restricted.grok.TopicImpl;
import com.amazon.kindle.restricted.grok.TopicPostImpl;
import com.amazon.kindle.restricted.grok.TopicPostListImpl;
import com.amazon.kindle.restricted.grok.TranslatedUriImpl;
import com.amazon.kindle.restricted.grok.UserChallengeImpl;
import com.amazon.kindle.restricted.grok.UserChallengesImpl;
import com.amazon.kindle.restricted.grok.UserGroupsListImpl;
import com.amazon.kindle.restricted.grok.WorkImpl;
import com.amazon.kindle.restricted.grok.YearInBooksCountImpl;
import com.amazon.kindle.restricted.grok.YearInBooksImpl;
import com.amazon.kindle.restricted.webservices.grok.CommentRequest;
import com.amazon.kindle.restricted.webservices.grok.DeleteActivityRequest;
import com.amazon.kindle.restricted.webservices.grok.DeleteCommentRequest;
import com.amazon.kindle.restricted.webservices.grok.Dependency;
import com.amazon.kindle.restricted.webservices.grok.GetActivityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnswerRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnswersRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookByAsinRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookSearchRequest;
import com.amazon.kindle.restricted.webservices.grok.GetCommentRequest;
import com.amazon.kindle.restricted.webservices.grok.GetCommentsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetJwtTokenRequest;
import com.amazon.kindle.restricted.webservices.grok.GetKindleSamplesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookByAsinRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GetObjectRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetPurchasesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRelationshipRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserTargetingRequest;
import com.amazon.kindle.restricted.webservices.grok.GetGcaMetadataWebViewRequest;
import com.amazon.kindle.restricted.webservices.grok.GetFeaturedContentLegacyWebViewRequest;
import com.amazon.kindle.restricted.webservices.grok.GetNotificationsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetOpaqueProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnnualChallengesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetMessageStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetMessageThreadsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetShelvesForBookLegacyWebViewRequest;
import com.amazon.kindle.restricted.webservices.grok.PostReviewsByUserBookPairs;
import com.amazon.kindle.restricted.webservices.grok.GetShelvesLegacyWebViewRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBooksOnShelfLegacyWebviewRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAggregateStats;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorsBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookProgressUpdatesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookSeriesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBooksByListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBooksToRateForGenreRequest;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeFriendsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeRequest;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetFriendSearchRequest;
import com.amazon.kindle.restricted.webservices.grok.GetGenresWithRecommendations;
import com.amazon.kindle.restricted.webservices.grok.GetGroupFoldersListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetGroupMembershipRequest;
import com.amazon.kindle.restricted.webservices.grok.GetGroupRequest;
import com.amazon.kindle.restricted.webservices.grok.GetGroupTopicListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetInviteMetadataRequest;
import com.amazon.kindle.restricted.webservices.grok.GetListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetMessageAvailabilityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetMessageRequest;
import com.amazon.kindle.restricted.webservices.grok.GetNativeAdRequest;
import com.amazon.kindle.restricted.webservices.grok.GetPreferredGenresRequest;
import com.amazon.kindle.restricted.webservices.grok.GetReadingSessionRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRecommendationsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRelatedBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GetStandardGenresRequest;
import com.amazon.kindle.restricted.webservices.grok.GetThreadRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicFolderRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicPostListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicPostRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengeRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserGroupsListRequest;
import com.amazon.kindle.restricted.webservices.grok.GetWorkSeriesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetYearInBooksCountRequest;
import com.amazon.kindle.restricted.webservices.grok.GetYearInBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.PostReplyMessageThreadRequest;
import com.amazon.kindle.restricted.webservices.grok.PostTranslateUrlRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import com.amazon.kindle.restricted.webservices.grok.LibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.PostCommentRequest;
import com.amazon.kindle.restricted.webservices.grok.PostLikeRequest;
import com.amazon.kindle.restricted.webservices.grok.PostSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.PostUnlikeRequest;
import com.amazon.kindle.restricted.webservices.grok.Shelf;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Holds only static members; being abstract keeps it from being instantiated directly.
 */
public abstract class GrokResourceUtils
{
    /**
     * Owner part of social collection keys built by getSocialCollectionKey, where the profile URI
     * moves into the type section instead.
     */
    public static final String SOCIAL_KEY_PREFIX = "/social";
    private static final String RATING_KEY_PREFIX = "kca://rating/";
    /**
     * Compared the same way as the rating prefix, so only progress keys whose id has no further
     * slash are recognised by inferResourceFromKey.
     */
    private static final String PROGRESS_KEY_PREFIX = "kca://progress/";
    /**
     * The identifiers below form the part before "::" in a collection key's type section, and
     * createResource and getRequest dispatch on them.
     */
    public static final String VOTE_RESULT_TYPE = "vote_result";
    public static final String SUGGESTIONS_TYPE = "suggestions";
    public static final String PURCHASES_TYPE = "purchases";
    public static final String LIBRARY_TYPE = "library";
    public static final String FEED_TYPE = "feed";
    public static final String COMMENTS_TYPE = "comments";
    public static final String QUESTIONS_TYPE = "questions";
    public static final String ANSWERS_TYPE = "answers";
    public static final String BOOKSEARCH_TYPE = "booksearch";
    
    /**
     * Substituted for an absent type, token or parameter so that a null argument does not reach
     * MessageFormat, which would print it as the text "null".
     */
    public static final String NO_PARAMS = "";
    /**
     * Shared by stringToList and listToString, so lists survive a round trip through a key as long
     * as no element contains a comma.
     */
    private static final char DEFAULT_LIST_SEPARATOR = ',';

    private static final MessageFormat ACTIVITY_KEY_FORMAT = new MessageFormat("kca://activity/{0}");
    private static final MessageFormat BOOK_KEY_FORMAT = new MessageFormat("kca://book/{0}");
    public static final MessageFormat BOOK_SERIES_KEY_FORMAT = new MessageFormat("kca://series/{0}");
    private static final MessageFormat BOOK_AMZN_KEY_FORMAT = new MessageFormat("kca://book:amzn/{0}");
    private static final MessageFormat PROFILE_KEY_FORMAT = new MessageFormat("kca://profile:{0}/{1}");
    private static final MessageFormat RELATIONSHIP_KEY_FORMAT = new MessageFormat("kca://social/relationships/{0}/{1}");
    private static final MessageFormat PROFILE_STATS_KEY_FORMAT = new MessageFormat("kca://profile:{0}/{1}/statistics");
    private static final MessageFormat COMMENTS_KEY_FORMAT = new MessageFormat("kca://activity/{0}/comment");
    private static final MessageFormat ACTIVITY_COMMENT_KEY_FORMAT = new MessageFormat("kca://activity/{0}/comment/{1}");
    private static final MessageFormat ACTIVITY_STATS_KEY_FORMAT = new MessageFormat("kca://activity/{0}/statistics");
    private static final MessageFormat LIBRARY_KEY_FORMAT = new MessageFormat("kca://library/{0}");
    /**
     * Formatted in getKeysToInvalidate from a library id and a shelf name to name shelf listings
     * that a library change makes stale.
     */
    private static final MessageFormat LIBRARY_SHELF_KEY_FORMAT = new MessageFormat("kca://profile:goodreads/{0}\nlibrary::{1}\n{2}\n{3}");
    public static final MessageFormat LIBRARY_BOOK_KEY_FORMAT = new MessageFormat("kca://library/{0}/book/{1}");
    private static final MessageFormat LIBRARY_BOOK_BY_ASIN_KEY_FORMAT = new MessageFormat("kca://library:amzn/{0}/book:amzn/{1}");
    private static final MessageFormat SHELF_KEY_FORMAT = new MessageFormat("kca://shelf/{0}");
    private static final MessageFormat NOTE_KEY_FORMAT = new MessageFormat("kca://note/{0}");
    private static final MessageFormat QUOTE_KEY_FORMAT = new MessageFormat("kca://quote/{0}");
    private static final MessageFormat QUESTION_KEY_FORMAT = new MessageFormat("kca://question/{0}");
    private static final MessageFormat ANSWER_KEY_FORMAT = new MessageFormat("kca://question/{0}/answer/{1}");
    private static final MessageFormat PROGRESS_KEY_FORMAT = new MessageFormat("kca://progress/{0}");
    private static final MessageFormat CHALLENGE_STATS_KEY_FORMAT = new MessageFormat("kca://challenge/{0}/statistics");
    private static final MessageFormat PROGRESS_UPDATE_KEY_FORMAT = new MessageFormat("kca://progress_update/{0}");
    /**
     * Prefix of the keys of the legacy (XML) shelf and library listings, invalidated by prefix.
     */
    private static final String LEGACY_KEY_PREFIX = "kca://legacy/";
    private static final MessageFormat RATING_KEY_FORMAT = new MessageFormat("kca://rating/{0}");
    private static final MessageFormat MESSAGE_KEY_FORMAT = new MessageFormat("kca://message/{0}");
    private static final MessageFormat TOPIC_KEY_FORMAT = new MessageFormat("kca://topic/{0}");
    private static final MessageFormat REVIEW_KEY_FORMAT = new MessageFormat("kca://review:goodreads/{0}");
    private static final MessageFormat RECOMMENDATION_KEY_FORMAT = new MessageFormat("kca://recommend/{0}");
    /**
     * The first two lines of a collection key (owner and type section), produced by
     * getCollectionKeyPrefix.
     */
    private static final MessageFormat COLLECTION_KEY_PREFIX_FORMAT = new MessageFormat("{0}\n{1}");
    /**
     * Collection key layout: owner URI, type section, paging token and limit, one per line. A
     * string parses as a collection key only if it contains three newline separators. Every part
     * except the last must be free of newlines, because parsing ends each part at the next
     * newline.
     */
    private static final MessageFormat COLLECTION_KEY_FORMAT = new MessageFormat("{0}\n{1}\n{2}\n{3}");
    /**
     * Type section of a collection key. Parsing splits at the first "::", so "feed::ALL_ACTIVITY"
     * gives "feed" and "ALL_ACTIVITY", and the parameters may themselves contain "::".
     */
    private static final MessageFormat TYPE_FORMAT = new MessageFormat("{0}::{1}");

    /**
     * Logger for failures in the logging parse paths; the private parse helper stays silent.
     */
    private static final PlatformLog PLATFORM_LOG = PlatformLog.getInstance(GrokResourceUtils.class.getSimpleName());
    private static final String COLLECTION_KEY_PREFIX = "{0}\n{1}";

    /**
     * Create a resource instance from the given key and result set. The Collection types are Library, People, Feed, Suggestions,
     * Purchases, Comments, Questions, Answers and BookSearch
     * 
     * @param key the key for the resource
     * @param resultSet result set containing resource information
     * @return GrokResource GrokResource
     */
    public static GrokResource createResource(final String key, final ResultSet resultSet) throws GrokResourceException {
        // Collection keys are tested first and dispatched on the identifier before "::". Any other
        // key is matched against the single-resource patterns. Returns null when nothing matches,
        // so callers must handle a missing resource.
        GrokResource resource = null;
        if (isCollection(key)) {
            // Safe to call only because isCollection has just confirmed the layout that
            // getCollectionTypeIdentifier indexes into.
            String typeIdentifier = getCollectionTypeIdentifier(key);
            if (LIBRARY_TYPE.equals(typeIdentifier)) {
                resource = new LibraryImpl(resultSet);
            } else if ("inEdges".equals(typeIdentifier)
                    || "outEdges".equals(typeIdentifier)) {
                resource = new PeopleImpl(resultSet);
            } else if (FEED_TYPE.equals(typeIdentifier)) {
                resource = new FeedImpl(resultSet);
            } else if (SUGGESTIONS_TYPE.equals(typeIdentifier)) {
                resource = new SuggestionsImpl(resultSet);
            } else if (PURCHASES_TYPE.equals(typeIdentifier)) {
                resource = new PurchasesImpl(resultSet);
            } else if (COMMENTS_TYPE.equals(typeIdentifier)) {
                resource = new CommentsImpl(resultSet);
            } else if (QUESTIONS_TYPE.equals(typeIdentifier)) {
                resource = new QuestionsImpl(resultSet);
            } else if (ANSWERS_TYPE.equals(typeIdentifier)) {
                resource = new AnswersImpl(resultSet);
            } else if (BOOKSEARCH_TYPE.equals(typeIdentifier)) {
                resource = new BookSearchImpl(resultSet);
            }
        } else {
            // Comment and statistics keys are tested before plain activity keys, because the
            // activity pattern would also accept them with the extra path folded into its
            // argument.
            if (parse(ACTIVITY_COMMENT_KEY_FORMAT, key) != null) {
                resource = new CommentImpl(resultSet);
            } else if (parse(ACTIVITY_STATS_KEY_FORMAT, key) != null) {
                resource = new ActivityStatsImpl(resultSet);
            } else if (parse(ACTIVITY_KEY_FORMAT, key) != null) {
                resource = new ActivityImpl(resultSet);
            } else if (parse(BOOK_KEY_FORMAT, key) != null || parse(BOOK_AMZN_KEY_FORMAT, key) != null) {
                resource = new BookImpl(resultSet);
            } else if (parse(PROFILE_STATS_KEY_FORMAT, key) != null) {
                resource = new ProfileStatsImpl(resultSet);
            } else if (parse(PROFILE_KEY_FORMAT, key) != null) {
                resource = new ProfileImpl(resultSet);
            } else if (parse(RELATIONSHIP_KEY_FORMAT, key) != null) {
                resource = new RelationshipImpl(resultSet);
            } else if (parse(LIBRARY_BOOK_KEY_FORMAT, key) != null || parse(LIBRARY_BOOK_BY_ASIN_KEY_FORMAT, key) != null) {
                resource = new LibraryBookImpl(resultSet);
            } else if (parse(NOTE_KEY_FORMAT, key) != null) {
                resource = new NoteImpl(resultSet);
            } else if (parse(QUOTE_KEY_FORMAT, key) != null) {
                resource = new QuoteImpl(resultSet);
            } else if (parse(PROGRESS_KEY_FORMAT, key) != null) {
                resource = new ProgressImpl(resultSet);
            } else if (parse(REVIEW_KEY_FORMAT, key) != null) {
                resource = new ReviewImpl(resultSet);
            } else if (parse(RECOMMENDATION_KEY_FORMAT, key) != null) {
                resource = new RecommendationImpl(resultSet);
            } else if (parse(RATING_KEY_FORMAT, key) != null) {
                resource = new RatingImpl(resultSet);
            } else if (parse(QUESTION_KEY_FORMAT, key) != null) {
                resource = new QuestionImpl(resultSet);
            }
        }

        // Null whenever no branch matched, including collection keys whose type identifier is not
        // listed above.
        return resource;
    }

    /**
     * Probes without side effects. It returns the parsed arguments, or null when the string does
     * not fit the pattern, and it logs nothing, unlike parseCollectionKey. Callers that index into
     * the result must check for null first or rely on an earlier successful parse.
     */
    private static Object[] parse(MessageFormat formatter, String key) {
        Object[] args = null;
        try {
            args = formatter.parse(key);
        } catch (ParseException e) {
            args = null;
        }
        return args;
    }

    /**
     * Get the owner URI of the collection
     * 
     * @param key the collection key
     * @return String the owner uri
     */
    public static String getCollectionOwnerURI(final String key) {
        String ownerUri = null;
        if (isCollection(key)) {
            Object[] args = parse(COLLECTION_KEY_FORMAT, key);
            ownerUri = (String) args[0];
        }

        return ownerUri;
    }

    /**
     * Get the type identifier for the type of collection
     * 
     * @param key the collection key
     * @return String the collection type
     */
    public static String getCollectionTypeIdentifier(final String key) {
        // Precondition: the key must be a collection key whose type section contains "::".
        // Otherwise one of the parses yields null and the array access throws, which is why
        // createResource checks isCollection first.
        String typeDef = (String) parse(COLLECTION_KEY_FORMAT, key)[1];
        Object[] args = parse(TYPE_FORMAT, typeDef);
        return (String) args[0];
    }

    /**
     * Get the type parameters for the type of collection
     * 
     * @param key the collection key
     * @return String the type parameters
     */
    public static String getCollectionTypeParams(final String key) {
        // Same two-step split as getCollectionTypeIdentifier, but returns the part after "::" and
        // gives null for non-collection keys.
        String typeParams = null;
        if (isCollection(key)) {
            String typeDef = (String) parse(COLLECTION_KEY_FORMAT, key)[1];
            Object[] args = parse(TYPE_FORMAT, typeDef);
            typeParams = (String) args[1];
        }
        return typeParams;
    }

    // Convenience methods for parsing keys
    
    public static boolean isProfileStats(final String key) {
        // Null keys are treated as non-matching rather than passed to MessageFormat.
        boolean isProfileStats = false;
        if (key != null) {
            Object[] args = parse(PROFILE_STATS_KEY_FORMAT, key);
            // The length check confirms that both the profile type and the id were captured.
            isProfileStats = args != null && args.length == 2;
        }
        return isProfileStats;
    }
    public static boolean isProfile(final String key) {
        boolean isProfile = false;
        // Stats URIs are excluded first because the profile pattern would also accept them, with
        // "/statistics" folded into the id.
        if (key != null &&!isProfileStats(key)) {
            Object[] args = parse(PROFILE_KEY_FORMAT, key);
            isProfile = args != null && args.length == 2;
        }
        return isProfile;
    }
    public static boolean isShelf(final String uri) {
        boolean isShelf = false;
        if (uri != null) {
            Object[] args = parse(SHELF_KEY_FORMAT, uri);
            isShelf = args != null && args.length == 1;
        }
        return isShelf;
    }
    /**
     * Returns null only when the URI is not a shelf URI; any shelf name that matches none of the
     * known ones maps to UNSHELVED.
     */
    public static Shelf getShelf(final String uri) {
        Shelf shelf = null;
        if (isShelf(uri)) {
            Object[] args = parse(SHELF_KEY_FORMAT, uri);
            // Guards against a parse that succeeded but captured no name before the string
            // comparison.
            if ((args != null) && (args.length >= 1) && (args[0] != null)) {
                String type = (String)args[0];
                if (Shelf.READ.getName().equals(type)) {
                    shelf = Shelf.READ;
                } else if (Shelf.READING.getName().equals(type)) {
                    shelf = Shelf.READING;
                } else if (Shelf.TO_READ.getName().equals(type)) {
                    shelf = Shelf.TO_READ;
                } else {
                    shelf = Shelf.UNSHELVED;
                }
            }
        }
        return shelf;
    }

    /**
     * Tries the plain library-book form, then the by-ASIN form, so either spelling counts.
     */
    public static boolean isLibraryBook(final String uri) {
        boolean isLibraryBook = false;
        if (uri != null) {
            Object[] args = parse(LIBRARY_BOOK_KEY_FORMAT, uri);
            if (args == null) {
                args = parse(LIBRARY_BOOK_BY_ASIN_KEY_FORMAT, uri);
            }
            isLibraryBook = args != null && args.length == 2;
        }
        return isLibraryBook;
    }

    /**
     * Accepts both the plain and the "book:amzn" form.
     */
    public static boolean isBook(final String uri) {
        boolean isBook = false;
        if (uri != null) {
            Object[] args = parse(BOOK_KEY_FORMAT, uri);
            if (args == null) {
                args = parse(BOOK_AMZN_KEY_FORMAT, uri);
            }
            isBook = args != null && args.length == 1;
        }
        return isBook;
    }
    
    /**
     * Also returns true for answer URIs, because the question pattern gives the rest of the string
     * to its one argument; test isAnswer first to tell the two apart.
     */
    public static boolean isQuestion(final String uri) {
        boolean isQuestion = false;
        if (uri != null) {
            Object[] args = parse(QUESTION_KEY_FORMAT, uri);
            isQuestion = args != null && args.length == 1;
        }
        return isQuestion;
    }
    
    public static boolean isAnswer(final String uri) {
        boolean isAnswer = false;
        if (uri != null) {
            Object[] args = parse(ANSWER_KEY_FORMAT, uri);
            isAnswer = args != null && args.length == 2;
        }
        return isAnswer;
    }

    /**
     * Convenience method for getting the profile URI
     *
     * @param profileType the type of profile. Valid values are "customer" and "goodreads"
     * @param id the profileId
     * @return the profile uri
     */
    public static String getProfileURI(final String profileType, final String id) {
        // Pure formatting with no validation; each argument is printed as given.
        return PROFILE_KEY_FORMAT.format(new Object[] {profileType, id});
    }

    /**
     * Get the statistics URI for a profile URI, or null if the URI is not a profile URI
     */
    public static String getProfileStatsURIFromProfile(final String profileURI) {
        String statsURI = null;
        if (profileURI != null) {
            Object[] args = parse(PROFILE_KEY_FORMAT, profileURI);
            if (args != null && args.length == 2) {
                statsURI = PROFILE_STATS_KEY_FORMAT.format(args);
            }
        }
        return statsURI;
    }
    
    /**
     * Builds the same statistics URI directly from its parts.
     */
    public static String getProfileStatsURI(final String profileType, final String id) {
        return PROFILE_STATS_KEY_FORMAT.format(new Object[] {profileType, id});
    }

    /**
     * Convenience method for getting the relationship URI
     *
     * @param viewerUri The viewer's profile URI
     * @param targetUri The target's profile URI
     * @return the relationship uri
     */
    public static String getRelationshipURI(final String viewerUri, final String targetUri) {
        return RELATIONSHIP_KEY_FORMAT.format(new Object[] {viewerUri, targetUri});
    }

    /**
     * Get a resource key from a request.
     * 
     * @param request the request
     * @return key
     */
    public static String getKey(final GrokServiceRequest request) {
        // Walks an instanceof chain in which the first matching branch wins, so a request class
        // that extends another must be tested before it. Returns null for requests it does not
        // know. The keys produced here must be the ones that getRequest and createResource
        // recognise, or cached entries cannot be reloaded.
        String key = null;
        if (request instanceof GetActivityStatsRequest) {
            GetActivityStatsRequest infoRequest = (GetActivityStatsRequest) request;
            key = ACTIVITY_STATS_KEY_FORMAT.format(new Object[] {infoRequest.getActivityId()});
        } else if (request instanceof GetActivityRequest) {
            GetActivityRequest infoRequest = (GetActivityRequest) request;
            key = ACTIVITY_KEY_FORMAT.format(new Object[] {infoRequest.getActivityId()});
        } else if (request instanceof GetBookRequest) {
            GetBookRequest infoRequest = (GetBookRequest) request;
            key = BOOK_KEY_FORMAT.format(new Object[] {infoRequest.getBookId()});
        } else if (request instanceof GetBookByAsinRequest) {
            GetBookByAsinRequest infoRequest = (GetBookByAsinRequest) request;
            key = BOOK_AMZN_KEY_FORMAT.format(new Object[] {infoRequest.getBookAsin()});
        } else if (request instanceof GetProfileRequest) {
            GetProfileRequest infoRequest = (GetProfileRequest) request;
            key = PROFILE_KEY_FORMAT.format(new Object[] {infoRequest.getType(), infoRequest.getId()});
        } else if (request instanceof GetRelationshipRequest) {
            GetRelationshipRequest infoRequest = (GetRelationshipRequest) request;
            key = RELATIONSHIP_KEY_FORMAT.format(new Object[] {infoRequest.getViewerUri(), infoRequest.getTargetUri()});
        } else if (request instanceof GetProfileStatisticsRequest) {
            GetProfileStatisticsRequest infoRequest = (GetProfileStatisticsRequest) request;
            key = PROFILE_STATS_KEY_FORMAT.format(new Object[] {infoRequest.getType(), infoRequest.getId()});
        } else if (request instanceof GetSuggestionsRequest) {
            GetSuggestionsRequest infoRequest = (GetSuggestionsRequest) request;
            // Suggestions hang off the profile collection key, with paging token and limit taken
            // from the request.
            key = getProfileCollectionKey(infoRequest.getProfileType(), infoRequest.getProfileId(), SUGGESTIONS_TYPE, null,
                    infoRequest.getStartAfter(), infoRequest.getLimit());
        } else if (request instanceof GetCommentRequest) {
            GetCommentRequest infoRequest = (GetCommentRequest) request;
            key = ACTIVITY_COMMENT_KEY_FORMAT.format(new Object[] {infoRequest.getActivityId(), infoRequest.getCommentId()});
        } else if (request instanceof GetFeedRequest) {
            GetFeedRequest infoRequest = (GetFeedRequest) request;
            // The feed owner is the request URI. The type parameters are stored verbatim, e.g.
            // "feed::ALL_ACTIVITY", which getRequest later maps back to actor filters.
            String ownerUri = infoRequest.getURI();
            String startAfter = infoRequest.getStartAfter();
            key = getCollectionKey(ownerUri, getCollectionType(FEED_TYPE, infoRequest.getTypeParams()), startAfter,
                    infoRequest.getLimit());
        } else if (request instanceof GetSocialRequest) {
            GetSocialRequest infoRequest = (GetSocialRequest) request;
            // The relationship types are joined with commas first; the four social parts are then
            // joined with underscores into one parameter string. That string becomes the
            // parameters of a type section whose identifier is the profile URI, under the
            // "/social" owner.
            String relationships = listToString(infoRequest.getRelationshipTypes());
            String params = listToString(Arrays.asList(
                    new Object[] {infoRequest.getEdges(), relationships, infoRequest.getBookURI(), infoRequest.getBookShelves()}),
                    '_');
            key = getSocialCollectionKey(infoRequest.getProfileType(), infoRequest.getProfileId(), params,
                    infoRequest.getStartAfter(), infoRequest.getLimit());
        } else if (request instanceof GetCommentsRequest) {
            GetCommentsRequest infoRequest = (GetCommentsRequest) request;
            key = getCollectionKey(getActivityURI(infoRequest.getActivityId()),
                    getCollectionType(COMMENTS_TYPE, Boolean.toString(infoRequest.getIncludeActivityData())),
                            infoRequest.getStartAfter(), infoRequest.getLimit());
        } else if (request instanceof GetQuestionRequest) {
            GetQuestionRequest infoRequest = (GetQuestionRequest) request;
            key = QUESTION_KEY_FORMAT.format(new Object[] {infoRequest.getQuestionId()});
        } else if (request instanceof GetAnswerRequest) {
        	GetAnswerRequest infoRequest = (GetAnswerRequest) request;
        	key = ANSWER_KEY_FORMAT.format(new Object[] {infoRequest.getQuestionId(), infoRequest.getAnswerId()});
        } else if (request instanceof GetQuestionsRequest) {
            GetQuestionsRequest infoRequest = (GetQuestionsRequest) request;
            // A null flag becomes an empty parameter, so "", "true" and "false" remain three
            // distinct keys.
            String excludeSpoilersParam = "";
            if (infoRequest.getExcludeSpoilers() != null) {
                excludeSpoilersParam = Boolean.toString(infoRequest.getExcludeSpoilers().booleanValue());
            }
            key = getCollectionKey(infoRequest.getResourceURI(), getCollectionType(QUESTIONS_TYPE, excludeSpoilersParam),
                    infoRequest.getStartAfter(), infoRequest.getLimit());
        } else if (request instanceof GetAnswersRequest) {
            GetAnswersRequest infoRequest = (GetAnswersRequest) request;
            // Answers take no parameters, leaving the type section as "answers::".
            key = getCollectionKey(infoRequest.getQuestionURI(), getCollectionType(ANSWERS_TYPE, NO_PARAMS),
                    infoRequest.getStartAfter(), infoRequest.getLimit());
        } else if (request instanceof GetLibraryRequest) {
            GetLibraryRequest infoRequest = (GetLibraryRequest) request;
            // The library is keyed under a fixed profile type with the library id. Shelves are
            // comma-joined into the type parameters, which getRequest splits back with
            // stringToList.
            key = getProfileCollectionKey("goodreads", infoRequest.getLibraryId(), LIBRARY_TYPE,
                    listToString(infoRequest.getShelves()), infoRequest.getStartAfter(), infoRequest.getLimit());
        } else if (request instanceof GetPurchasesRequest) {
            GetPurchasesRequest infoRequest = (GetPurchasesRequest) request;
            key = getProfileCollectionKey(infoRequest.getProfileType(), infoRequest.getProfileId(), PURCHASES_TYPE, NO_PARAMS,
                    infoRequest.getStartAfter(), infoRequest.getLimit());
        } else if (request instanceof GetLibraryBookByAsinRequest) {
            GetLibraryBookByAsinRequest infoRequest = (GetLibraryBookByAsinRequest) request;
            key = LIBRARY_BOOK_BY_ASIN_KEY_FORMAT.format(new Object[] {infoRequest.getLibraryId(), infoRequest.getBookId()});
        } else if (request instanceof GetLibraryBookRequest) {
            GetLibraryBookRequest infoRequest = (GetLibraryBookRequest) request;
            key = LIBRARY_BOOK_KEY_FORMAT.format(new Object[] {infoRequest.getLibraryId(), infoRequest.getBookId()});
        } else if (request instanceof GetBookSearchRequest) {
            GetBookSearchRequest infoRequest = (GetBookSearchRequest) request;
            
            // The query is URL-encoded so that commas, colons and newlines in it cannot break the
            // comma list, the "::" split or the line layout of the key. getRequest decodes it with
            // the same charset.
            String encodedQueryString;
            try {
                encodedQueryString = URLEncoder.encode((infoRequest.getQuery()),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this wrap is not
                // expected to run.
                throw new RuntimeException(e);
            }
            
            // Three positional parameters (encoded query, language or "", autocomplete flag):
            // query "a b", language "en", no autocomplete gives "a+b,en,false".
            List<String> params = Arrays.asList(new String[]{encodedQueryString,
                    infoRequest.getLanguage() == null ? NO_PARAMS : infoRequest.getLanguage(),
                            Boolean.toString(infoRequest.isAutoComplete())});
            // The owner is null and is printed by MessageFormat as "null". The start index goes in
            // the token slot, e.g. "null\nbooksearch::a+b,en,false\n0\n10"; getStart() must be
            // non-null.
            key = getCollectionKey(null, getCollectionType(BOOKSEARCH_TYPE, listToString(params)),
                    infoRequest.getStart().toString(), infoRequest.getLimit());
        } else if (request instanceof GetObjectRequest) {
            GetObjectRequest infoRequest = (GetObjectRequest) request;
            // Generic object requests are keyed by their type string; a type not listed below
            // leaves the key null.
            String type = infoRequest.getType();
            if ("note".equals(type)) {
                key = NOTE_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            } else if ("progress".equals(type)) {
                key = PROGRESS_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            } else if ("quote".equals(type)) {
                key = QUOTE_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            } else if ("rating".equals(type)) {
                key = RATING_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            } else if ("recommend".equals(type)) {
                key = RECOMMENDATION_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            } else if ("review:goodreads".equals(type)) {
                key = REVIEW_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            } else if ("question".equals(type)) {
                key = QUESTION_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            } else if ("answer".equals(type)) {
                key = ANSWER_KEY_FORMAT.format(new Object[] {infoRequest.getId()});
            }
        }

        return key;
    }

    /**
     * Get the keys that need to be invalidated as a result of a post
     * 
     * @param request The post request
     * @return Collection of String
     */
    public static Collection<String> getKeysToInvalidate(final GrokServiceRequest request) {
        // Collects into a set so that keys reached through several branches, such as the same feed
        // for actor and commenter, are listed once. The first three branches exclude one another;
        // the question and answer checks after them run independently and add to whatever was
        // already collected.
        Set<String> keys = new HashSet<String>(8);
        
        // Any change to an activity makes the activity itself and its statistics stale.
        if (request instanceof Dependency.ActivityRelated) {
            Dependency.ActivityRelated activityRequest = (Dependency.ActivityRelated) request;
            String activityId = activityRequest.getActivityId();
            Object[] args = new Object[]{activityId};
            keys.add(ACTIVITY_KEY_FORMAT.format(args));
            keys.add(ACTIVITY_STATS_KEY_FORMAT.format(args));
            
            if (request instanceof CommentRequest) {
                CommentRequest commentRequest = (CommentRequest) request;
                // The single comment touched by the request.
                keys.add(ACTIVITY_COMMENT_KEY_FORMAT.format(new Object[]{activityId,
                        commentRequest.getCommentId()}));
                keys.add(getCollectionKey(getActivityURI(commentRequest.getActivityId()), COMMENTS_TYPE, null, null));

                if (commentRequest instanceof PostCommentRequest) {
                    PostCommentRequest postRequest = (PostCommentRequest) commentRequest;
                    // Both the acting profile's feed and the feed of the activity's author show
                    // the comment.
                    keys.add(getCollectionKey(postRequest.getActionProfileUri(), FEED_TYPE, null, null));
                    keys.add(getCollectionKey(postRequest.getActivityActorUri(), FEED_TYPE, null, null));
                } else if (commentRequest instanceof DeleteCommentRequest) {
                    DeleteCommentRequest deleteRequest = (DeleteCommentRequest) commentRequest;
                    keys.add(getCollectionKey(deleteRequest.getActionProfileUri(), FEED_TYPE, null, null));
                    keys.add(getCollectionKey(deleteRequest.getActivityActorUri(), FEED_TYPE, null, null));
                }
            } else if (request instanceof PostLikeRequest) {
                PostLikeRequest likeRequest = (PostLikeRequest) request;
                // The liker's feed is always invalidated; the author's feed only when the request
                // knows the author.
                keys.add(getCollectionKey(likeRequest.getLikeActorUri(), FEED_TYPE, null, null));
                if (likeRequest.getActivityActorUri() != null) {
                    keys.add(getCollectionKey(likeRequest.getActivityActorUri(), FEED_TYPE, null, null));
                }                
            } else if (request instanceof PostUnlikeRequest) {
                PostUnlikeRequest unlikeRequest = (PostUnlikeRequest) request;
                // Mirrors the like branch for unlikes.
                keys.add(getCollectionKey(unlikeRequest.getUnlikeActorUri(), FEED_TYPE, null, null));
                if (unlikeRequest.getActivityActorUri() != null) {
                    keys.add(getCollectionKey(unlikeRequest.getActivityActorUri(), FEED_TYPE, null, null));
                }                
            } else if (request instanceof DeleteActivityRequest) {
                DeleteActivityRequest deleteRequest = (DeleteActivityRequest) request;
                // The deleting actor's feed is always invalidated; the author's feed only when
                // known.
                keys.add(getCollectionKey(deleteRequest.getDeletingActorUri(), FEED_TYPE, null, null));
                if (deleteRequest.getActivityActorUri() != null) {
                    keys.add(getCollectionKey(deleteRequest.getActivityActorUri(), FEED_TYPE, null, null));
                }                
            }
        } else if (request instanceof Dependency.ProfileRelated) {
            Dependency.ProfileRelated profileRequest = (Dependency.ProfileRelated) request;
            // Profile writes make the profile and its statistics stale, both keyed by the same
            // type and id pair.
            Object[] args = new Object[]{profileRequest.getProfileType(),
                    profileRequest.getProfileId()};
            keys.add(PROFILE_KEY_FORMAT.format(args));
            keys.add(PROFILE_STATS_KEY_FORMAT.format(args));
            
            if (profileRequest instanceof PostSocialRequest) {
                PostSocialRequest socialPostRequest = (PostSocialRequest) profileRequest;
                // A social change between two profiles invalidates their relationship key, the
                // acting profile's feed and suggestions, its outgoing-edge collection and the bare
                // "/social" collection key.
                String profileURI = getProfileURI(profileRequest.getProfileType(), profileRequest.getProfileId());
                String targetURI = getProfileURI(socialPostRequest.getTargetProfileType(), socialPostRequest.getTargetProfileId());
                keys.add(RELATIONSHIP_KEY_FORMAT.format(new Object[] {profileURI, targetURI}));
                keys.add(getCollectionKey(profileURI, FEED_TYPE, null, null));
                keys.add(getCollectionKey(profileURI, SUGGESTIONS_TYPE, null, null));
                
                keys.add(getProfileCollectionKey(profileRequest.getProfileType(), profileRequest.getProfileId(),
                        "outEdges", NO_PARAMS, null, null));
                // With every other part empty this formats as "/social\n\n\n".
                keys.add(getCollectionKey(SOCIAL_KEY_PREFIX, null, null, null));
            }
        } else if (request instanceof Dependency.LibraryRelated) {
            Dependency.LibraryRelated libraryRequest = (Dependency.LibraryRelated) request;
            // The library id names the library-side keys and the amazon id names the purchases
            // collection.
            String amazonId = libraryRequest.getAmazonId();
            String libraryId = libraryRequest.getLibraryId();
            String fromShelf = libraryRequest.getSourceShelf();
            String toShelf = libraryRequest.getDestinationShelf();
            
            // Each shelf named as move source or destination gets its shelf listing invalidated; a
            // null shelf is skipped.
            if (fromShelf != null) {
                keys.add(LIBRARY_SHELF_KEY_FORMAT.format(new Object[] {libraryId, fromShelf, NO_PARAMS, NO_PARAMS}));
            }
            if (toShelf != null) {
                keys.add(LIBRARY_SHELF_KEY_FORMAT.format(new Object[] {libraryId, toShelf, NO_PARAMS, NO_PARAMS}));
            }
                
            // Library listing, purchases, library-owner feed and library-owner statistics are
            // always stale after a library change.
            keys.add(getProfileCollectionKey("goodreads", libraryId, LIBRARY_TYPE, NO_PARAMS, null, null));
            keys.add(getProfileCollectionKey("customer", amazonId, PURCHASES_TYPE, NO_PARAMS, null, null));
            keys.add(getProfileCollectionKey("goodreads", libraryId, FEED_TYPE, NO_PARAMS, null, null));
            keys.add(PROFILE_STATS_KEY_FORMAT.format(new Object[] {"goodreads", libraryId}));
            
            // The by-ASIN request is tested before the generic LibraryBookRequest, so it gets the
            // by-ASIN key form rather than the plain one.
            if (request instanceof GetLibraryBookByAsinRequest) {
                GetLibraryBookByAsinRequest libRequest = (GetLibraryBookByAsinRequest) request;
                keys.add(LIBRARY_BOOK_BY_ASIN_KEY_FORMAT.format(
                        new Object[] {libraryId, libRequest.getBookId()}));
            } else if (request instanceof LibraryBookRequest) {
                LibraryBookRequest libRequest = (LibraryBookRequest) request;
                keys.add(LIBRARY_BOOK_KEY_FORMAT.format(
                        new Object[] {libraryId, libRequest.getBookId()}));
            }
        }
        
        // A separate if rather than an else branch, so a request can add question keys on top of
        // the keys from the branches above.
        if (request instanceof Dependency.QuestionRelated) {
        	Dependency.QuestionRelated questionRelatedRequest = (Dependency.QuestionRelated) request;
        	keys.add(getCollectionKey(questionRelatedRequest.getQuestionResourceURI(), QUESTIONS_TYPE, null, null));
            // The question's own URI is added only when the request carries one; the question
            // listing is always added.
            if (questionRelatedRequest.getQuestionURI() != null) {
            	keys.add(questionRelatedRequest.getQuestionURI());
            }
        }
        
        if (request instanceof Dependency.AnswerRelated) {
        	Dependency.AnswerRelated answerRelatedRequest = (Dependency.AnswerRelated) request;
            // The answer listing of the question is always stale; the individual answer only when
            // its URI is known.
            keys.add(getCollectionKey(answerRelatedRequest.getQuestionURI(), ANSWERS_TYPE, null, null));
            if (answerRelatedRequest.getAnswerURI() != null) {
                keys.add(answerRelatedRequest.getAnswerURI());
            }
        }
        
        return keys;
    }

    /**
     * Get the key for the resource, or the getURI() if it is not a collection
     * 
     * @param resource
     * @return String the key for the resource, or the getURI() if it is not a collection
     */
    public static String getKey(final GrokResource resource) {
    	// Null yields null. A collection is rebuilt from owner, type, token and size, with the
    	// size filling the limit slot. Any other resource simply uses its URI.
    	String key = null;
        if (resource == null) {
            key = null;
        } else if (resource instanceof GrokCollection) {
    		GrokCollection collection = (GrokCollection) resource;
    		key = getCollectionKey(collection.getOwnerURI(), collection.getType(), collection.getToken(), collection.getSize());
    	} else {
    	    key = resource.getURI();
    	}

    	return key;
    }

    private static String getProfileCollectionKey(final String profileType, final String profileId, final String type, final String typeParams,
            final String startAfter, final Integer limit) {
        final String ownerUri = getProfileURI(profileType, profileId);
        return getCollectionKey(ownerUri, getCollectionType(type, typeParams), startAfter, limit);
    }

    /** Key of a page of a profile's progress updates on one book, as ProgressUpdatesImpl is cached. */
    public static String getBookProgressUpdatesKey(final String profileType, final String profileId, final String bookId,
            final String startAfter, final Integer limit) {
        return getProfileCollectionKey(profileType, profileId, "progress_updates", bookId, startAfter, limit);
    }

    private static String getSocialCollectionKey(final String profileType, final String profileId, final String type, final String startAfter,
            final Integer limit) {
        final String ownerUri = getProfileURI(profileType, profileId);
        
        return getCollectionKey(SOCIAL_KEY_PREFIX, getCollectionType(ownerUri, type), startAfter, limit);
    }

    /**
     * @param key key is in four parts, ownerIdentifier type token limit
     * @return the parsed parts, or null if the key is not a collection key
     */
    public static Object[] parseCollectionKey(final String key) {
        // Unlike isCollection, this logs an error for every non-collection key, so use
        // isCollection when you are only testing a key.
        Object[] args;
        try {
            args = COLLECTION_KEY_FORMAT.parse(key);
        } catch (ParseException e) {
            PLATFORM_LOG.error("Parse error for key["  + key + "]", e);
            args = null;
        }
        return args;
    }

    /**
     * @param ownerUri
     * @param type
     * @param token if this is not null, then it indicates this request is for a next page
     * @return
     */
    public static String getCollectionKey(final String ownerUri, final String type, final String token, final Integer limit) {
        return COLLECTION_KEY_FORMAT.format(new Object[] {ownerUri, type != null? type: NO_PARAMS, token != null ? token : NO_PARAMS, limit != null && limit != 0 ? limit.toString() : "" });
    }

    public static String getCollectionKeyPrefix(final String ownerUri, final String type) {
        // Matches the first two lines of every key built by getCollectionKey with the same owner
        // and type, whatever the token and limit.
        return COLLECTION_KEY_PREFIX_FORMAT.format(new Object[] {ownerUri, type != null ? type : NO_PARAMS});
    }

    public static String getCollectionType(final String type, final String typeParams) {
        // Joins the identifier and parameters with "::", e.g. ("feed", "ALL_ACTIVITY") gives
        // "feed::ALL_ACTIVITY".
        return TYPE_FORMAT.format(new Object[] {type, typeParams});
    }

    /**
     * @param key key contains the collection identifier.
     * @return
     */
    public static String getCollectionType(String key) {
        // Returns the whole type section, such as "feed::ALL_ACTIVITY", not just the identifier;
        // null (after a logged error) for non-collection keys.
        Object[] keyElements = parseCollectionKey(key);
        return keyElements != null ? keyElements[1].toString() : null;
    }

    /**
     * get the paging token from the Collection key
     * 
     * @param key
     * @return
     */
    public static String getCollectionToken(String key) {
        // The third line of the key; "" for a first-page key built without a token.
        Object[] keyElements = parseCollectionKey(key);
        return keyElements != null ? keyElements[2].toString() : null;
    }

    public static String getChallengeStatsURI(final String challengeId) {
        return CHALLENGE_STATS_KEY_FORMAT.format(new Object[] {challengeId});
    }

    public static String getProgressUpdateUri(final String id) {
        return PROGRESS_UPDATE_KEY_FORMAT.format(new Object[] {id});
    }

    public static boolean isLegacyCollection(final String key) {
        return key != null && key.startsWith(LEGACY_KEY_PREFIX);
    }

    public static String getMessageCacheKey(final String messageId) {
        return MESSAGE_KEY_FORMAT.format(new Object[] {messageId});
    }

    public static String getTopicURI(final String topicId) {
        return TOPIC_KEY_FORMAT.format(new Object[] {topicId});
    }

    public static String getActivityURI(final String activityId) {
        // Same string as the activity key, so the URI doubles as a cache key and as a collection
        // owner.
        return ACTIVITY_KEY_FORMAT.format(new Object[] {activityId});
    }

    /**
     * Get the uri for the statistics for the Activity
     * 
     * @param activityId
     * @return
     */
    public static String getActivityStatsURI(final String activityId) {
        return ACTIVITY_STATS_KEY_FORMAT.format(new Object[] {activityId});
    }

    public static String getCommentsURI(final String activityId) {
        // The activity URI followed by "/comment", without a comment id.
        return COMMENTS_KEY_FORMAT.format(new Object[] {activityId});
    }

    public static String getCommentURI(final String activityId, String commentId) {
        return ACTIVITY_COMMENT_KEY_FORMAT.format(new Object[] {activityId, commentId});
    }

    public static String getLibraryURI(final String libraryId) {
        return LIBRARY_KEY_FORMAT.format(new Object[] {libraryId});
    }
    public static String getLibraryBookURI(final String libraryId, final String bookId) {
        return LIBRARY_BOOK_KEY_FORMAT.format(new Object[] {libraryId, bookId});
    }

    public static String getLibraryBookByAsinURI(final String libraryId, final String asin) {
        return LIBRARY_BOOK_BY_ASIN_KEY_FORMAT.format(new Object[] {libraryId, asin});
    }

    public static String getRatingURI(int rating) {
        return RATING_KEY_FORMAT.format(new Object[] {Integer.toString(rating)});
    }

    /**
     * Get the request that corresponds to uri
     * 
     * @param uri
     * @param currentResource the resource for the given key, used to get paging tokens, if any
     * @return
     */
    public static GrokServiceRequest getRequest(final String uri, final GrokResource currentResource) {
        // Rebuilds the request that would produce the resource stored under this key, reversing
        // getKey. Collection keys are split into owner, type section, token and limit, then
        // dispatched on the type identifier; other keys go through a chain of single-resource
        // patterns. Returns null when nothing matches.
        GrokServiceRequest retval = null;
        if (isCollection(uri)) {
            Object[] args = parse(COLLECTION_KEY_FORMAT, uri);
            String ownerUri = (String) args[0];
            String typeDef = (String) args[1];
            String pagingToken = (String) args[2];
            String limit = StringUtil.isNotEmpty((String) args[3]) ? (String) args[3] : null;
            args = parse(TYPE_FORMAT, typeDef);
            // A type section without "::" cannot be dispatched, so the method gives up here.
            if (args == null || args.length != 2) {
                return null;
            }
            typeDef = (String) args[0];
            String typeParams = (String) args[1];

            if (LIBRARY_TYPE.equals(typeDef)) {
                // The library id is the last path segment of the owner URI, and the comma-joined
                // type parameters become the shelf list.
                GetLibraryRequest request = new GetLibraryRequest(parseIdFromURI(ownerUri));
                request.setShelves(stringToList(typeParams));
                if (limit != null) {
                    request.setLimit(new Integer(limit));
                }
                // A blank or whitespace-only token means the first page, so no start marker is
                // set.
                if (pagingToken != null && pagingToken.trim().length() > 0) {
                    request.setStartAfter(pagingToken);
                }
                retval = request;            
            } else if (FEED_TYPE.equals(typeDef)) {
                GetFeedRequest request = new GetFeedRequest(ownerUri, typeParams);
                // Maps the stored feed variant to the actor filter the service expects.
                // "THIRD_PERSON" filters by the owner URI itself, and "PRODUCT_REVIEWS" treats the
                // owner as a product and restricts the activity type. Other values set no filter.
                if ("ALL_ACTIVITY".equals(typeParams)) {
                    request.setFilterByActors("self,friends,follows");
                } else if ("FIRST_PERSON".equals(typeParams)) {
                    request.setFilterByActors("self");
                } else if ("THIRD_PERSON".equals(typeParams)) {
                    request.setFilterByActors(ownerUri);
                } else if ("PRODUCT_REVIEWS".equals(typeParams)) {
                    request.setProductURI(ownerUri);
                    request.setActivityFilter("GoodreadsReview");
                }
                if (limit != null) {
                    request.setLimit(new Integer(limit));
                }
                if (pagingToken != null && pagingToken.trim().length() > 0) {
                    request.setStartAfter(pagingToken);
                }
                retval = request;            
            } else if ("inEdges".equals(typeDef) || "outEdges".equals(typeDef)) {
                try {
                    // Edge collections must be owned by a profile URI, whose type and id feed the
                    // social request. A parse failure is logged and yields null instead of a
                    // partly built request.
                    args = PROFILE_KEY_FORMAT.parse(ownerUri);
                    if (args == null || args.length != 2) {
                        return null;
                    }
                } catch (Exception e) {
                    PLATFORM_LOG.error("Parse error for uri["  + ownerUri + "]", e);
                    return null;
                }
                // The type identifier is the edge direction and the parameters are the
                // comma-joined relationship types.
                GetSocialRequest request = new GetSocialRequest((String) args[0], (String) args[1], typeDef);
                request.setRelationshipTypes(stringToList(typeParams));
                if (limit != null) {
                    request.setLimit(new Integer(limit));
                }
                if (pagingToken != null && pagingToken.trim().length() > 0) {
                    request.setStartAfter(pagingToken);
                }
                retval = request;            
            } else if (SUGGESTIONS_TYPE.equals(typeDef)) {
                GetSuggestionsRequest request = new GetSuggestionsRequest(parseProfileTypeFromProfileURI(ownerUri), parseIdFromURI(ownerUri));
                if (limit != null) {
                    request.setLimit(new Integer(limit));
                }
                if (pagingToken != null && pagingToken.trim().length() > 0) {
                    request.setStartAfter(pagingToken);
                }
                retval = request;
            } else if (PURCHASES_TYPE.equals(typeDef)) {
                GetPurchasesRequest request = new GetPurchasesRequest(parseProfileTypeFromProfileURI(ownerUri), parseIdFromURI(ownerUri));
                if (limit != null) {
                    request.setLimit(new Integer(limit));
                }
                if (pagingToken != null && pagingToken.trim().length() > 0) {
                    request.setStartAfter(pagingToken);
                }
                retval = request;
            } else if (COMMENTS_TYPE.equals(typeDef)) {
                // The activity id is the last segment of the owner URI; the include-activity flag
                // is always true here, whatever the key's parameters say.
                GetCommentsRequest request = new GetCommentsRequest(parseIdFromURI(ownerUri), true);
                if (limit != null) {
                    request.setLimit(new Integer(limit));
                }
                if (pagingToken != null && pagingToken.trim().length() > 0) {
                    request.setStartAfter(pagingToken);
                }
                retval = request;
            } else if (BOOKSEARCH_TYPE.equals(typeDef)) {
                // Parameters are positional: encoded query, language, autocomplete flag. The token
                // slot holds the numeric start index, and the limit must be numeric too, since
                // both go through Integer.parseInt.
                List<String> params = GrokResourceUtils.stringToList(typeParams);
                
                String query;
                try {
                    // Reverses the URL encoding applied in getKey, so "a+b" becomes "a b" again.
                    query = URLDecoder.decode(params.get(0),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                String language = params.get(1);
                boolean isAutoComplete = Boolean.parseBoolean(params.get(2));
                retval = new GetBookSearchRequest(query, Integer.valueOf(Integer.parseInt(limit)), Integer.valueOf(Integer.parseInt(pagingToken)), language, isAutoComplete);
            }
        } else {
            // Longer patterns come before the shorter ones that would also accept them: profile
            // statistics before profile, activity statistics and comment before activity, and
            // answer before question.
            Object[] args = parse(LIBRARY_BOOK_BY_ASIN_KEY_FORMAT, uri);
            if (args != null && args.length == 2) {
                retval = new GetLibraryBookByAsinRequest((String) args[0], (String) args[1]);
            } else {
                args = parse(LIBRARY_BOOK_KEY_FORMAT, uri);
                if (args != null && args.length == 2) {
                	retval = new GetLibraryBookRequest((String) args[0], (String) args[1]);
                } else {
                    args = parse(BOOK_KEY_FORMAT, uri);
                    if (args != null && args.length == 1) {
                    	retval = new GetBookRequest((String) args[0], false);
                    } else {
                        args = parse(BOOK_AMZN_KEY_FORMAT, uri);
                        if (args != null && args.length == 1) {
                        	retval = new GetBookByAsinRequest((String) args[0], false);
                        } else {
                            args = parse(PROFILE_STATS_KEY_FORMAT, uri);
                            if (args != null && args.length == 2) {
                            	retval = new GetProfileStatisticsRequest((String) args[0], (String) args[1]);
                            } else {
                                args = parse(PROFILE_KEY_FORMAT, uri);
                                if (args != null && args.length == 2) {
                                	retval = new GetProfileRequest((String) args[0], (String) args[1]);
                                } else {
                                    args = parse(ACTIVITY_STATS_KEY_FORMAT, uri);
                                    if (args != null && args.length == 1) {
                                    	retval = new GetActivityStatsRequest((String) args[0]);
                                    } else {
                                        args = parse(ACTIVITY_COMMENT_KEY_FORMAT, uri);
                                        if (args != null && args.length == 2) {
                                        	retval = new GetCommentRequest((String) args[0], (String) args[1]);
                                        } else {
                                            args = parse(ACTIVITY_KEY_FORMAT, uri);
                                            if (args != null && args.length == 1) {
                                            	retval = new GetActivityRequest((String) args[0]);
                                            } else {
                                                args = parse(NOTE_KEY_FORMAT, uri);
                                                if (args != null && args.length == 1) {
                                                	retval = new GetObjectRequest("note", (String) args[0]);
                                                } else {
                                                    args = parse(PROGRESS_KEY_FORMAT, uri);
                                                    if (args != null && args.length == 1) {
                                                    	retval = new GetObjectRequest("progress", (String) args[0]);
                                                    } else {
                                                        args = parse(QUOTE_KEY_FORMAT, uri);
                                                        if (args != null && args.length == 1) {
                                                        	retval = new GetObjectRequest("quote", (String) args[0]);
                                                        } else {
                                                            args = parse(RATING_KEY_FORMAT, uri);
                                                            if (args != null && args.length == 1) {
                                                            	retval = new GetObjectRequest("rating", (String) args[0]);
                                                            } else {
                                                                args = parse(RECOMMENDATION_KEY_FORMAT, uri);
                                                                if (args != null && args.length == 1) {
                                                                	retval = new GetObjectRequest("recommend", (String) args[0]);
                                                                } else {
                                                                    args = parse(REVIEW_KEY_FORMAT, uri);
                                                                    if (args != null && args.length == 1) {
                                                                    	retval = new GetObjectRequest("review:goodreads", (String) args[0]);
                                                                    } else {
                                                                    	args = parse(ANSWER_KEY_FORMAT, uri);
                                                                    	if (args != null && args.length == 2) {
                                                                    		// The answer request takes the whole URI rather than
                                                                    		// the two parsed ids.
                                                                    		retval = new GetAnswerRequest(uri);
                                                                    	} else {
	                                                                    	args = parse(QUESTION_KEY_FORMAT, uri);
	                                                                        if (args != null && args.length == 1) {
	                                                                        	retval = new GetObjectRequest("question", (String) args[0]);
	                                                                        }
                                                                    	}
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Copies the current resource's ETag and last-modified time onto the request, so it
        // carries what is known about the copy already held.
        if (retval != null && currentResource != null) {
            retval.setETag(currentResource.getETag());
            retval.setLastModified(currentResource.getLastModified());
        }

        return retval;
    }


    /**
     * Construct a GrokResource from the request and response. If the response does not contain a valid resource a NullGrokResource will be
     * returned
     * 
     * @param request
     * @param response
     * @return
     */
    public static GrokResource createResource(final GrokServiceRequest request, final GrokServiceResponse response)
            throws GrokResourceException {
        // Returns null when either argument is null or the request type is not handled below.
        GrokResource resource = null;

        if (request != null && response != null) {
            // A response code that marks a missing resource yields a placeholder resource. Whether
            // it is a collection placeholder depends on whether the request's key has the
            // collection layout.
            if (GrokResponseProcessor.isNullResourceCode(response.getResponseCode())) {
                if (isCollection(getKey(request))) {
                    resource = new NullCollectionImpl(request, response);
                } else {
                    resource = new NullResourceImpl(request, response);
                }
            } else {
                // The first matching instanceof wins, so the order matters if one request class
                // extends another.
                if (request instanceof GetActivityRequest) {
                    resource = new ActivityImpl(request, response);
                } else if (request instanceof GetActivityStatsRequest) {
                    resource = new ActivityStatsImpl(request, response);
                } else if (request instanceof GetFeedRequest) {
                    resource = new FeedImpl(request, response);
                } else if (request instanceof GetSocialRequest) {
                    resource = new PeopleImpl(request, response);
                } else if (request instanceof GetProfileRequest) {
                    resource = new ProfileImpl(request, response);
                } else if (request instanceof GetRelationshipRequest) {
                    resource = new RelationshipImpl(request, response);
                } else if (request instanceof GetBookRequest || request instanceof GetBookByAsinRequest) {
                    resource = new BookImpl(request, response);
                } else if (request instanceof GetLibraryRequest) {
                    resource = new LibraryImpl(request, response);
                } else if (request instanceof GetProfileStatisticsRequest) {
                    resource = new ProfileStatsImpl(request, response);
                } else if (request instanceof GetSuggestionsRequest) {
                    resource = new SuggestionsImpl(request, response);
                } else if (request instanceof GetPurchasesRequest) {
                    resource = new PurchasesImpl(request, response);
                } else if (request instanceof GetLibraryBookRequest) {
                    resource = new LibraryBookImpl(request, response);
                } else if (request instanceof GetCommentRequest) {
                    resource = new CommentImpl(request, response);
                } else if (request instanceof GetCommentsRequest) {
                    resource = new CommentsImpl(request, response);
                } else if (request instanceof GetJwtTokenRequest) {
                    resource = new JwtTokenImpl(request, response);
                } else if (request instanceof GetQuestionsRequest) {
                    resource = new QuestionsImpl(request, response);
                } else if (request instanceof GetQuestionRequest) {
                    resource = new QuestionImpl(request, response);
                } else if (request instanceof GetAnswersRequest) {
                    resource = new AnswersImpl(request, response);
                } else if (request instanceof GetBookSearchRequest) {
                    resource = new BookSearchImpl(request, response);
                } else if (request instanceof GetAnswerRequest) {
                	// Answer requests, built by getRequest from answer URIs, produce the mutable
                	// answer type, as does the "answer" object type below.
                	resource = new MutableAnswerImpl(request, response);
                } else if (request instanceof GetChallengeRequest) {
                    resource = new ChallengeImpl(request, response);
                } else if (request instanceof GetChallengeStatsRequest) {
                    resource = new ChallengeStatsImpl(request, response);
                } else if (request instanceof GetAuthorStatsRequest) {
                    resource = new AuthorStatsImpl(request, response);
                } else if (request instanceof GetNativeAdRequest) {
                    resource = new NativeAdImpl(request, response);
                } else if (request instanceof GetUserGroupsListRequest) {
                    resource = new UserGroupsListImpl(request, response);
                } else if (request instanceof GetYearInBooksRequest) {
                    resource = new YearInBooksImpl(request, response);
                } else if (request instanceof GetYearInBooksCountRequest) {
                    resource = new YearInBooksCountImpl(request, response);
                } else if (request instanceof GetGroupTopicListRequest) {
                    resource = new GroupTopicListImpl(request, response);
                } else if (request instanceof GetBookProgressUpdatesRequest) {
                    resource = new ProgressUpdatesImpl(request, response);
                } else if (request instanceof GetRecommendationsRequest) {
                    resource = new RecommendationsFromSkynetImpl(request, response);
                } else if (request instanceof GetBooksToRateForGenreRequest) {
                    resource = new BookletsImpl(request, response);
                } else if (request instanceof GetRelatedBooksRequest) {
                    resource = new SimpleBooksImpl(request, response);
                } else if (request instanceof GetTopicPostRequest) {
                    resource = new TopicPostImpl(request, response);
                } else if (request instanceof GetFriendSearchRequest) {
                    resource = new PeopleSearchImpl(request, response);
                } else if (request instanceof GetTopicFolderRequest) {
                    resource = new TopicFolderImpl(request, response);
                } else if (request instanceof GetReadingSessionRequest) {
                    resource = new ReadingSessionsImpl(request, response);
                } else if (request instanceof GetThreadRequest) {
                    resource = new SingleThreadImpl(request, response);
                } else if (request instanceof GetAuthorRequest) {
                    resource = new AuthorImpl(request, response);
                } else if (request instanceof GetAuthorsBooksRequest || request instanceof GetChallengeBooksRequest
                        || request instanceof GetKindleSamplesRequest) {
                    resource = new BookUrisImpl(request, response);
                } else if (request instanceof GetChallengeFriendsRequest || request instanceof GetUserChallengesRequest) {
                    resource = new UserChallengesImpl(request, response);
                } else if (request instanceof GetUserChallengeRequest) {
                    resource = new UserChallengeImpl(request, response);
                } else if (request instanceof GetGroupRequest) {
                    resource = new GroupImpl(request, response);
                } else if (request instanceof GetGroupMembershipRequest) {
                    resource = new GroupMembershipImpl(request, response);
                } else if (request instanceof GetGroupFoldersListRequest) {
                    resource = new GroupFoldersListImpl(request, response);
                } else if (request instanceof GetTopicRequest) {
                    resource = new TopicImpl(request, response);
                } else if (request instanceof GetTopicPostListRequest) {
                    resource = new TopicPostListImpl(request, response);
                } else if (request instanceof GetMessageAvailabilityRequest) {
                    resource = new CanMessageImpl(request, response);
                } else if (request instanceof GetMessageRequest) {
                    resource = new SingleMessageImpl(request, response);
                } else if (request instanceof PostReplyMessageThreadRequest) {
                    resource = new MessageThreadReplyImpl(request, response);
                } else if (request instanceof GetInviteMetadataRequest) {
                    resource = new InviteMetadataImpl(request, response);
                } else if (request instanceof GetAggregateStats) {
                    resource = new AggregateStatsImpl(request, response);
                } else if (request instanceof GetListRequest) {
                    resource = new GRListImpl(request, response);
                } else if (request instanceof GetBooksByListRequest) {
                    resource = new GRListBooksImpl(request, response);
                } else if (request instanceof PostTranslateUrlRequest) {
                    resource = new TranslatedUriImpl(request, response);
                } else if (request instanceof GetBookSeriesRequest) {
                    resource = new BookSeriesImpl(request, response);
                } else if (request instanceof GetWorkSeriesRequest) {
                    resource = new SeriesPlacementsImpl(request, response);
                } else if (request instanceof GetPreferredGenresRequest || request instanceof GetGenresWithRecommendations || request instanceof GetStandardGenresRequest) {
                    resource = new GenresImpl(request, response);
                } else if (request instanceof GetShelvesLegacyWebViewRequest) {
                    resource = new ShelvesLegacyImpl(request, response);
                } else if (request instanceof GetBooksOnShelfLegacyWebviewRequest) {
                    resource = new BooksOnShelfLegacyImpl(request, response);
                } else if (request instanceof GetMessageStatsRequest) {
                    resource = new MessageStatisticImpl(request, response);
                } else if (request instanceof GetMessageThreadsRequest) {
                    resource = new MessageThreadsImpl(request, response);
                } else if (request instanceof GetShelvesForBookLegacyWebViewRequest) {
                    resource = new ShelvesForBookLegacyImpl(request, response);
                } else if (request instanceof PostReviewsByUserBookPairs) {
                    resource = new UserReviewsImpl(request, response);
                } else if (request instanceof GetOpaqueProfileRequest) {
                    resource = new OpaqueProfileImpl(request, response);
                } else if (request instanceof GetAnnualChallengesRequest) {
                    resource = new AnnualChallengesImpl(request, response);
                } else if (request instanceof GetNotificationsRequest) {
                    resource = new NotificationImpl(request, response);
                } else if (request instanceof GetUserTargetingRequest) {
                    resource = new UserTargetingImpl(request, response);
                } else if (request instanceof GetGcaMetadataWebViewRequest) {
                    resource = new GcaMetadataLegacyImpl(request, response);
                } else if (request instanceof GetFeaturedContentLegacyWebViewRequest) {
                    resource = new FeaturedContentImpl(request, response);
                } else if (request instanceof GetObjectRequest) {
                    GetObjectRequest objectRequest = (GetObjectRequest) request;
                    String type = objectRequest.getType();
                    if ("note".equals(type)) {
                        resource = new NoteImpl(request, response);
                    } else if ("progress".equals(type)) {
                        resource = new ProgressImpl(request, response);
                    } else if ("quote".equals(type)) {
                        resource = new QuoteImpl(request, response);
                    } else if ("rating".equals(type)) {
                        resource = new RatingImpl(request, response);
                    } else if ("recommend".equals(type)) {
                        resource = new RecommendationImpl(request, response);
                    } else if ("review:goodreads".equals(type)) {
                        resource = new ReviewImpl(request, response);
                    } else if ("question".equals(type)) {
                        resource = new QuestionImpl(request, response);
                    } else if ("answer".equals(type)) {
                        resource = new MutableAnswerImpl(request, response);
                    } else if ("work".equals(type)) {
                        resource = new WorkImpl(request, response);
                    }
                }
            }
        }

        return resource;
    }

    /**
     * Make a string list into an actual list
     * 
     * @param value comma delimited string
     * @return List of string objects
     */
    public static List stringToList(String value) {
        // Null gives an immutable empty list. Otherwise the value is split on commas by
        // StringUtil.split and copied into a new ArrayList that the caller may modify.
        List retval;
        if (value == null) {
            retval = Collections.emptyList();
        } else {
            String strs[] = StringUtil.split(value, DEFAULT_LIST_SEPARATOR);
            retval = new ArrayList();
            for (int i = 0; i < strs.length; i++) {
                retval.add(strs[i]);
            }
        }
        return retval;
    }

    /**
     * Make a list a comma delimited string
     * 
     * @param list List to convert
     * @return comma delimited string
     */
    public static String listToString(List list) {
        return listToString(list, DEFAULT_LIST_SEPARATOR);
    }

    /**
     * Null gives "". Each element is appended in its string form, and a separator is written
     * before each element only once the buffer is non-empty.
     */
    private static String listToString(List list, char separator) {
        String retval;
        if (list == null) {
            retval = NO_PARAMS;
        } else {
            StringBuffer buf = new StringBuffer();
            for (Iterator it = list.iterator(); it.hasNext();) {
                if (buf.length() > 0) {
                    buf.append(separator);
                }
                buf.append(it.next());
            }
            retval = buf.toString();
        }
        return retval;
    }

    /**
     * Parse the profile type from the profileURI
     * 
     * @param profileURI
     * @return
     */
    public static String parseProfileTypeFromProfileURI(final String profileURI) {
        Object[] args = parse(PROFILE_KEY_FORMAT, profileURI);
        return args != null && args.length == 2 ? args[0].toString() : null;
    }

    /**
     * Parse question and answer Ids from an answer URI
     * 
     * @param answerUri
     * @return	Pair whose first member is the questionId component of the URI
     * 			and second member is the answer component. Return null if the uri is
     * 			not a proper answer URI.
     */
    public static Pair<String, String> parseAnswerURI(final String answerUri) {
    	Object[] args = parse(ANSWER_KEY_FORMAT, answerUri);
        return args != null && args.length == 2 ? new Pair<String, String>((String)args[0], (String)args[1]) : null;
    }
    
    /**
     * Parse the id from the URI. The id is the last field of the URI
     * 
     * @param uri
     * @return
     */
    public static String parseIdFromURI(final String uri) {
        return StringUtil.isNotEmpty(uri) && uri.lastIndexOf("/") >= 0 ? uri.substring(uri.lastIndexOf("/") + 1) : null;
    }

    /**
     * Get a prefix from the URI. This will contain everything upto his last slash
     * 
     * @param uri
     * @return
     */
    public static String parsePrefixFromURI(final String uri) {
        return StringUtil.isNotEmpty(uri) && uri.lastIndexOf("/") >= 0 ? uri.substring(0, uri.lastIndexOf("/") + 1) : null;
    }

    /**
     * Convert a JSONObject containing lString into an LString
     * 
     * @param jsonLanguageStr
     * @return LString or null
     */
    public static LString parseLString(JSONObject jsonLanguageStr) {
        LString retval;
        if (jsonLanguageStr == null) {
            retval = null;
        } else {
            // Reads the same "text" and "language" fields that createLanguageJSON writes.
            String  text = (String)jsonLanguageStr.get("text");
            String lang =  (String)jsonLanguageStr.get("language");
            // A missing or empty language falls back to the one-argument LString constructor.
            if (StringUtil.isEmpty(lang)) {
                retval = new LString(text);
             } else {
                 retval = new LString(text, lang);
             }                
        }
        return retval;
    }

    /**
     * Create a string array from a JSONArray
     * 
     * @param jsonArray
     * @return
     */
    public static String[] getStringArray(JSONArray jsonArray) {
        // Null gives null rather than an empty array; each element is cast to String, so a
        // non-string element throws.
        String[]retval;
        if (jsonArray == null) {
            retval = null;
        } else {
            retval = new String[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                retval[i] = (String)jsonArray.get(i);    
            }
        }
        
        return retval;
    }

    /**
     * Convert a LString into a JSON string
     * 
     * @param languageStr
     * @return
     */
    public static JSONObject createLanguageJSON(final LString languageStr) {
        // The argument must be non-null, since it is dereferenced without a check; the two fields
        // written here are the ones parseLString reads back.
        JSONObject json = new JSONObject();
        json.put("text", languageStr.getDisplay());
        json.put("language", languageStr.getLanguage());
        return json;
    }

    /**
     * Given a key, attempt to just infer the resource. Only rating and progress keys are recognized; for any other key null is
     * returned.
     * 
     * @param key
     * @return
     */
    public static GrokResource inferResourceFromKey(final String key) {
        // Builds a resource from the key alone, without fetching data, for rating and progress
        // keys whose id is the last path segment. A progress key its constructor rejects is logged
        // and yields null.
        GrokResource resource = null;
        String prefix = parsePrefixFromURI(key);
        if (prefix != null) {
            if (prefix.equals(RATING_KEY_PREFIX)) {
                resource = new RatingImpl(key);
            } else if (prefix.equals(PROGRESS_KEY_PREFIX)) {
                try {
                    resource = new ProgressImpl(key);
                } catch (GrokResourceException e) {
                    PLATFORM_LOG.error("Parse error Progress for key["  + key + "]", e);
                }
            }
        }
        return resource;
    }

    public static boolean isCollection(final String key) {
        // Null-safe form of the collection-layout test; it logs nothing, unlike
        // parseCollectionKey.
        return key != null && parse(COLLECTION_KEY_FORMAT, key) != null;
    }

    public static boolean isResourceAnonymous(GrokResource resource) {
        // Only a Question with no asker profile URI counts as anonymous; every other resource,
        // including null, returns false.
        boolean isAnonymous = false;
        if (resource instanceof Question) {
            Question question = (Question) resource;
            if (question.getAskerProfileURI() == null) {
                isAnonymous = true;
            }
        }
        return isAnonymous;
    }
}
