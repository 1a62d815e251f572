/*
 * Registers named Trapz tracepoints once and hands out per-screen emitter objects that log them by
 * integer id. The singleton creates one TLogger for the component and then builds every inner
 * emitter with it. Each emitter turns names such as "FeedFragmentTpz.onCreate" into trace ids in
 * its field initializers, and its emit methods later log only those ids. Callers take the
 * singleton, fetch an emitter through a getter and call its emit methods. NetworkTpz also keeps
 * ids per request type, plus a per-thread pool of ids so that an HTTP start and end on the same
 * thread log under the same id.
 */
package com.selvivo.kindle.fluidity;

import com.amazon.android.trapz.TLogger;
import com.amazon.android.trapz.TLoggerFactory;
import com.amazon.kindle.restricted.webservices.grok.GetActivityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetCommentRequest;
import com.amazon.kindle.restricted.webservices.grok.GetCommentsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetCustomerRequest;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GetObjectRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileLinkRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileLinkWithGRFBCredsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetPurchasesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRelationshipRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetVotesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of tracepoint for Goodreads.
 */
public class TrapzMetrics {

    /**
     * Component name given to TLoggerFactory; every trace name registered below belongs to the
     * logger obtained for it.
     */
    public static final String COMPONENT_NAME = "Goodreads.Trapz.Global";

    /**
     * These two values are passed as the third argument of the five-argument l call in NetworkTpz,
     * so a start and an end can be logged under one shared id and still be told apart.
     */
    public static final int EVENT_TYPE_END = 0;
    public static final int EVENT_TYPE_START = 1;

    /**
     * Shared instance. It is set by newInstance, or lazily by getInstance, and it is never final,
     * so a later newInstance call replaces it.
     */
    private static TrapzMetrics instance;

    // Main logger for tracing
    private TLogger trapzLogger;
    // Pages
    private SplashTpz splashTpz;
    private FeedFragmentTpz feedFragmentTpz;
    private ImportAmazonBooksTpz importAmazonBooksTpz;
    private FirstPersonShelvedBooksTpz firstPersonShelvedBooksTpz;
    private ProfileFragmentTpz profileFragmentTpz;
    private ActivityFragmentTpz activityFragmentTpz;
    private BookFragmentTpz bookFragmentTpz;
    private QuestionsFragmentTpz questionsFragmentTpz;
    private QuestionFragmentTpz questionFragmentTpz;
    private AskQuestionFragmentTpz askQuestionFragmentTpz;
    private AnswerQuestionFragmentTpz answerQuestionFragmentTpz;
    private QnaInteractionsTpz qnaInteractionsTpz;

    // Relationship
    private FriendsPageTpz friendsPageTpz;
    private SuggestedReadersTpz suggestedReadersTpz;
    private ThirdPersonRelationshipsTpz thirdPersonRelationshipsTpz;
    // Other
    private GlobalTpz globalTpz;
    private ErrorsTpz errorsTpz;
    private NetworkTpz networkTpz;

    /**
     * Always builds a fresh instance and replaces the shared one, even if one already exists.
     * Emitter objects fetched from the earlier instance keep logging through the earlier logger.
     * maxThreadCount only sizes the per-thread id pool in NetworkTpz.
     */
    public static TrapzMetrics newInstance(final int maxThreadCount, final boolean enableLog, final boolean enableTrapz) {
        instance = new TrapzMetrics(maxThreadCount, enableLog, enableTrapz);
        return instance;
    }

    /**
     * Get the TrapzMetrics instance, creating a disabled one if none exists yet.
     *
     * @return The instance.
     */
    public static TrapzMetrics getInstance() {
        // With no prior newInstance call, this builds an instance with both logger flags off and
        // zero thread slots, so callers always get a usable object. A later newInstance call still
        // replaces it.
        if (instance == null) {
            instance = new TrapzMetrics(0, false, false);
        }
        return instance;
    }

    /**
     * The logger must be assigned before any emitter is built, because every emitter reads it in
     * its field initializers to register its trace ids.
     */
    private TrapzMetrics(final int maxThreadCount, final boolean enableLog, final boolean enableTrapz) {
        // The two flags are applied to the factory's logger before it is shared, so every emitter
        // inherits the same log and trapz settings.
        trapzLogger = TLoggerFactory.getLogger(COMPONENT_NAME).enableLog(enableLog).enableTrapz(enableTrapz);
        // Pages
        splashTpz = new SplashTpz(trapzLogger);
        feedFragmentTpz = new FeedFragmentTpz(trapzLogger);
        importAmazonBooksTpz = new ImportAmazonBooksTpz(trapzLogger);
        firstPersonShelvedBooksTpz = new FirstPersonShelvedBooksTpz(trapzLogger);
        profileFragmentTpz = new ProfileFragmentTpz(trapzLogger);
        activityFragmentTpz = new ActivityFragmentTpz(trapzLogger);
        bookFragmentTpz = new BookFragmentTpz(trapzLogger);
        questionsFragmentTpz = new QuestionsFragmentTpz(trapzLogger);
        questionFragmentTpz = new QuestionFragmentTpz(trapzLogger);
        askQuestionFragmentTpz = new AskQuestionFragmentTpz(trapzLogger);
        answerQuestionFragmentTpz = new AnswerQuestionFragmentTpz(trapzLogger);
        qnaInteractionsTpz = new QnaInteractionsTpz(trapzLogger);
        // Relationship
        friendsPageTpz = new FriendsPageTpz(trapzLogger);
        suggestedReadersTpz = new SuggestedReadersTpz(trapzLogger);
        thirdPersonRelationshipsTpz = new ThirdPersonRelationshipsTpz(trapzLogger);
        // Other
        globalTpz = new GlobalTpz(trapzLogger);
        errorsTpz = new ErrorsTpz(trapzLogger);
        // NetworkTpz is the only emitter that needs the thread count, which it uses to
        // pre-register one id per pool slot.
        networkTpz = new NetworkTpz(trapzLogger, maxThreadCount);
    }

    /**
     * All getters return objects built once in the constructor and never reassigned, so repeated
     * calls on the same instance return the same emitter.
     */
    public SplashTpz getSplashTpz() {
        return splashTpz;
    }

    public FeedFragmentTpz getFeedFragmentTpz() {
        return feedFragmentTpz;
    }

    public ImportAmazonBooksTpz getImportAmazonBooksTpz() {
        return importAmazonBooksTpz;
    }

    public FirstPersonShelvedBooksTpz getFirstPersonShelvedBooksTpz() {
        return firstPersonShelvedBooksTpz;
    }

    public ProfileFragmentTpz getProfileFragmentTpz() {
        return profileFragmentTpz;
    }

    public ActivityFragmentTpz getActivityFragmentTpz() {
        return activityFragmentTpz;
    }

    public BookFragmentTpz getBookFragmentTpz() {
        return bookFragmentTpz;
    }

    public QuestionsFragmentTpz getQuestionsFragmentTpz() {
        return questionsFragmentTpz;
    }

    public QuestionFragmentTpz getQuestionFragmentTpz() {
        return questionFragmentTpz;
    }

    public AskQuestionFragmentTpz getAskQuestionFragmentTpz() {
        return askQuestionFragmentTpz;
    }

    public AnswerQuestionFragmentTpz getAnswerQuestionFragmentTpz() {
        return answerQuestionFragmentTpz;
    }

    public QnaInteractionsTpz getQnaInteractionsTpz() {
        return qnaInteractionsTpz;
    }

    public FriendsPageTpz getFriendsPageTpz() {
        return friendsPageTpz;
    }

    public SuggestedReadersTpz getSuggestedReadersTpz() {
        return suggestedReadersTpz;
    }

    public ThirdPersonRelationshipsTpz getThirdPersonRelationshipsTpz() {
        return thirdPersonRelationshipsTpz;
    }

    public GlobalTpz getGlobalTpz() {
        return globalTpz;
    }

    public ErrorsTpz getErrorsTpz() {
        return errorsTpz;
    }

    public NetworkTpz getNetworkTpz() {
        return networkTpz;
    }

    /**
     * Super class for all sub tracepoint object.
     */
    private abstract class AbstractTpz {
        /**
         * Logger shared by every emitter of one TrapzMetrics instance; it is assigned only in the
         * constructor.
         */
        private TLogger tLogger;

        protected AbstractTpz(final TLogger tLogger) {
            this.tLogger = tLogger;
        }

        /**
         * getClass() is resolved at run time, so ids registered in an abstract superclass are
         * named after the concrete class. In a FeedFragmentTpz this yields
         * "FeedFragmentTpz.onCreate".
         */
        protected String getSimpleName() {
            return getClass().getSimpleName();
        }

        protected TLogger getTrapzLogger() {
            return tLogger;
        }
    }

    /**
     * Adds lifecycle and network ids common to screens. Each concrete subclass registers its own
     * copies under its own class-name prefix.
     */
    private abstract class AbstractPageTpz extends AbstractTpz {
        /**
         * Field initializers run after the AbstractTpz constructor has stored tLogger, so
         * getTrapzLogger() already returns the logger passed in here. Each instance registers its
         * names exactly once, when it is constructed.
         */
        private int onCreate = getTrapzLogger().getTraceId(getSimpleName() + ".onCreate");
        private int onResume = getTrapzLogger().getTraceId(getSimpleName() + ".onResume");
        private int networkStart = getTrapzLogger().getTraceId(getSimpleName() + ".networkStart");
        private int networkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".networkEnd");

        protected AbstractPageTpz(final TLogger tLogger) {
            super(tLogger);
        }

        /**
         * The emit methods log just the pre-registered id with no payload, so they do no name
         * lookup at call time.
         */
        public void emitOnCreate() {
            getTrapzLogger().l(onCreate);
        }

        public void emitOnResume() {
            getTrapzLogger().l(onResume);
        }

        public void emitNetworkStart() {
            getTrapzLogger().l(networkStart);
        }

        public void emitNetworkEnd() {
            getTrapzLogger().l(networkEnd);
        }

        /**
         * Returns the runtime class's simple name, the same way AbstractTpz does, so the prefix is
         * still the concrete subclass name.
         */
        @Override
        protected String getSimpleName() {
            return getClass().getSimpleName();
        }
    }

    /**
     * Adds onCreateView on top of the page ids. Superclass initializers run first, so its ids are
     * registered before this one.
     */
    public abstract class AbstractFragmentTpz extends AbstractPageTpz {
        private int onCreateView = getTrapzLogger().getTraceId(getSimpleName() + ".onCreateView");

        protected AbstractFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitOnCreateView() {
            getTrapzLogger().l(onCreateView);
        }
    }

    /**
     * List screens add two more ids. A concrete subclass ends up with onCreate, onResume,
     * networkStart, networkEnd, onCreateView, onResultsLoaded and onHeaderLoaded, all under its
     * own prefix.
     */
    public abstract class AbstractFragmentListViewTpz extends AbstractFragmentTpz {
        private int onResultsLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onResultsLoaded");
        private int onHeaderLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onHeaderLoaded");

        protected AbstractFragmentListViewTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitOnResultsLoaded() {
            getTrapzLogger().l(onResultsLoaded);
        }

        public void emitOnHeaderLoaded() {
            getTrapzLogger().l(onHeaderLoaded);
        }
    }

    /**
     * Splash logs only the page-level events and has no onCreateView id, because it extends
     * AbstractPageTpz directly.
     */
    public class SplashTpz extends AbstractPageTpz {
        public SplashTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    /**
     * Has no members of its own; all of its ids and emit methods come from the superclasses, under
     * the "FeedFragmentTpz." prefix.
     */
    public class FeedFragmentTpz extends AbstractFragmentListViewTpz {
        public FeedFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    public class ImportAmazonBooksTpz extends AbstractFragmentListViewTpz {
        public ImportAmazonBooksTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    public class FirstPersonShelvedBooksTpz extends AbstractFragmentListViewTpz {
        public FirstPersonShelvedBooksTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    public class ProfileFragmentTpz extends AbstractFragmentListViewTpz {
        public ProfileFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    public class ActivityFragmentTpz extends AbstractFragmentListViewTpz {
        public ActivityFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    /**
     * Adds three separately loaded sections (book info, reviews, Q&A teaser). Each section has its
     * own network start and end ids and a loaded id, alongside the inherited list-view ids.
     */
    public class BookFragmentTpz extends AbstractFragmentListViewTpz {
        private int onBookInfoLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onBookInfoLoaded");
        private int onReviewsLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onReviewsLoaded");
        private int onQnaTeaserLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onQnaTeaserLoaded");
        private int bookInfoNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".bookInfoNetworkStart");
        private int bookInfoNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".bookInfoNetworkEnd");
        private int reviewsNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".reviewsNetworkStart");
        private int reviewsNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".reviewsNetworkEnd");
        private int qnaTeaserNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".qnaTeaserNetworkStart");
        private int qnaTeaserNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".qnaTeaserNetworkEnd");

        public BookFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitBookInfoNetworkStart() {
            getTrapzLogger().l(bookInfoNetworkStart);
        }

        public void emitBookInfoNetworkEnd() {
            getTrapzLogger().l(bookInfoNetworkEnd);
        }

        public void emitReviewsNetworkStart() {
            getTrapzLogger().l(reviewsNetworkStart);
        }

        public void emitReviewsNetworkEnd() {
            getTrapzLogger().l(reviewsNetworkEnd);
        }

        public void emitQnaTeaserNetworkStart() {
            getTrapzLogger().l(qnaTeaserNetworkStart);
        }

        public void emitQnaTeaserNetworkEnd() {
            getTrapzLogger().l(qnaTeaserNetworkEnd);
        }

        public void emitOnBookInfoLoaded() {
            getTrapzLogger().l(onBookInfoLoaded);
        }

        public void emitOnReviewsLoaded() {
            getTrapzLogger().l(onReviewsLoaded);
        }

        public void emitOnQnaTeaserLoaded() {
            getTrapzLogger().l(onQnaTeaserLoaded);
        }
    }

    public class QuestionsFragmentTpz extends AbstractFragmentListViewTpz {
        private int headerNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".headerNetworkStart");
        private int headerNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".headerNetworkEnd");
        /**
         * This id is registered under the name "onSuccess", not "onQuestionsLoaded", so
         * emitOnQuestionsLoaded shows up in the trace as "QuestionsFragmentTpz.onSuccess".
         */
        private int onQuestionsLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onSuccess");
        private int questionsNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".questionsNetworkStart");
        private int questionsNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".questionsNetworkEnd");

        public QuestionsFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitHeaderNetworkStart() {
            getTrapzLogger().l(headerNetworkStart);
        }

        public void emitHeaderNetworkEnd() {
            getTrapzLogger().l(headerNetworkEnd);
        }

        public void emitQuestionsNetworkStart() {
            getTrapzLogger().l(questionsNetworkStart);
        }

        public void emitQuestionsNetworkEnd() {
            getTrapzLogger().l(questionsNetworkEnd);
        }

        public void emitOnQuestionsLoaded() {
            getTrapzLogger().l(onQuestionsLoaded);
        }
    }

    public class QuestionFragmentTpz extends AbstractFragmentListViewTpz {
        /**
         * The trace names carry an "on" prefix that the field names lack, for example
         * questionLoaded registers "QuestionFragmentTpz.onQuestionLoaded".
         */
        private int questionLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onQuestionLoaded");
        private int questionNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".questionNetworkStart");
        private int questionNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".questionNetworkEnd");
        private int answersLoaded = getTrapzLogger().getTraceId(getSimpleName() + ".onAnswersLoaded");
        private int answersNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".answersNetworkStart");
        private int answersNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".answersNetworkEnd");

        public QuestionFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitQuestionNetworkStart() {
            getTrapzLogger().l(questionNetworkStart);
        }

        public void emitQuestionNetworkEnd() {
            getTrapzLogger().l(questionNetworkEnd);
        }

        public void emitOnQuestionLoaded() {
            getTrapzLogger().l(questionLoaded);
        }

        public void emitAnswersNetworkStart() {
            getTrapzLogger().l(answersNetworkStart);
        }

        public void emitAnswersNetworkEnd() {
            getTrapzLogger().l(answersNetworkEnd);
        }

        public void emitOnAnswersLoaded() {
            getTrapzLogger().l(answersLoaded);
        }
    }

    /**
     * Extends AbstractFragmentTpz rather than the list-view class, so it has no results or header
     * ids, only the lifecycle ids plus the post request pair.
     */
    public class AskQuestionFragmentTpz extends AbstractFragmentTpz {
        private int postNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".postNetworkStart");
        private int postNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".postNetworkEnd");

        public AskQuestionFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitPostNetworkStart() {
            getTrapzLogger().l(postNetworkStart);
        }

        public void emitPostNetworkEnd() {
            getTrapzLogger().l(postNetworkEnd);
        }
    }

    public class AnswerQuestionFragmentTpz extends AbstractFragmentTpz {
        /**
         * Uses the same suffixes as AskQuestionFragmentTpz, but the class-name prefix keeps the
         * two sets of ids distinct.
         */
        private int postNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".postNetworkStart");
        private int postNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".postNetworkEnd");

        public AnswerQuestionFragmentTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitPostNetworkStart() {
            getTrapzLogger().l(postNetworkStart);
        }

        public void emitPostNetworkEnd() {
            getTrapzLogger().l(postNetworkEnd);
        }
    }

    /**
     * Extends AbstractTpz directly, so it registers no lifecycle ids, only the like and delete
     * network pairs.
     */
    public class QnaInteractionsTpz extends AbstractTpz {
        private int likeNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".likeNetworkStart");
        private int likeNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".likeNetworkEnd");
        private int deleteNetworkStart = getTrapzLogger().getTraceId(getSimpleName() + ".deleteNetworkStart");
        private int deleteNetworkEnd = getTrapzLogger().getTraceId(getSimpleName() + ".deleteNetworkEnd");

        public QnaInteractionsTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitLikeNetworkStart() {
            getTrapzLogger().l(likeNetworkStart);
        }

        public void emitLikeNetworkEnd() {
            getTrapzLogger().l(likeNetworkEnd);
        }

        public void emitDeleteNetworkStart() {
            getTrapzLogger().l(deleteNetworkStart);
        }

        public void emitDeleteNetworkEnd() {
            getTrapzLogger().l(deleteNetworkEnd);
        }
    }

    public class FriendsPageTpz extends AbstractFragmentListViewTpz {
        public FriendsPageTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    public class SuggestedReadersTpz extends AbstractFragmentListViewTpz {
        public SuggestedReadersTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    public class ThirdPersonRelationshipsTpz extends AbstractFragmentListViewTpz {
        public ThirdPersonRelationshipsTpz(final TLogger tLogger) {
            super(tLogger);
        }
    }

    /**
     * Traces service calls per request type and raw HTTP calls per thread. Both kinds also log the
     * shared network id with a start or end marker.
     */
    public class NetworkTpz extends AbstractTpz {

        /**
         * This initializer runs before the constructor body, so the registration loop sees the
         * full list. Only these exact classes get per-type tracepoints.
         */
        private List<Class> requestTypes = Arrays.asList(
                GetActivityRequest.class,
                GetActivityStatsRequest.class,
                GetBookRequest.class,
                GetCommentRequest.class,
                GetCommentsRequest.class,
                GetCustomerRequest.class,
                GetFeedRequest.class,
                GetLibraryBookRequest.class,
                GetLibraryRequest.class,
                GetObjectRequest.class,
                GetProfileLinkRequest.class,
                GetProfileLinkWithGRFBCredsRequest.class,
                GetProfileRequest.class,
                GetProfileStatisticsRequest.class,
                GetPurchasesRequest.class,
                GetRelationshipRequest.class,
                GetSocialRequest.class,
                GetSuggestionsRequest.class,
                GetVotesRequest.class
        );

        /**
         * Maps each listed request class to its three ids. It is made unmodifiable once built, so
         * lookups never change after construction.
         */
        private Map<Class, RequestTracepointHolder> requestsMap;

        /**
         * Holds the per-type ids: start and end are logged as plain events, and network is logged
         * with an EVENT_TYPE marker.
         */
        private class RequestTracepointHolder {
            private int start;
            private int end;
            private int network;

            private RequestTracepointHolder(final int start, final int end, final int network) {
                this.start = start;
                this.end = end;
                this.network = network;
            }

            private int getStart() {
                return start;
            }

            private int getEnd() {
                return end;
            }

            private int getNetwork() {
                return network;
            }
        }

        /**
         * Assigns each running thread an id from a fixed list, so a thread's HTTP start and end
         * events share one id. The registered network id is used when a thread ends without
         * holding one.
         */
        private class TraceThreadPool {

            private int defaultNetworkTraceId;
            private int maxSize;
            /**
             * Maps a Thread.getId() value to the id that thread was given at its start call.
             */
            private Map<Long, Integer> map;
            private List<Integer> ids;
            /**
             * Scan position in ids when picking a free id for a thread that has no entry. It is always reset to the
             * number of threads currently holding an id.
             */
            private int currentIndex;

            private TraceThreadPool(final int maxSize, final int defaultNetworkTraceId) {
                this.defaultNetworkTraceId = defaultNetworkTraceId;
                this.maxSize = maxSize;
                map = new HashMap<Long, Integer>(this.maxSize);
                ids = new ArrayList<Integer>();
                currentIndex = 0;
            }

            /**
             * Accepts at most maxSize ids; any extra call is ignored. NetworkTpz adds exactly
             * maxSize of them, so all are kept.
             */
            public void addTraceId(final int traceId) {
                if (ids.size() < maxSize) {
                    ids.add(traceId);
                }
            }

            /**
             * A repeated start on a thread that already holds an id returns that same id and
             * leaves the cursor alone. Example: with the map empty, thread A gets ids.get(0) and
             * the cursor becomes 1, then thread B gets ids.get(1) and the cursor becomes 2.
             */
            public synchronized int getStart(final Thread thread) {
                int traceId;
                if (map.containsKey(thread.getId())) {
                    traceId = map.get(thread.getId());
                } else {
                    currentIndex = 0;
                    while (currentIndex < ids.size() && map.containsValue(ids.get(currentIndex))) {
                        currentIndex++;
                    }
                    if (currentIndex == ids.size()) {
                        currentIndex = map.size();
                        return defaultNetworkTraceId;
                    }
                    traceId = ids.get(currentIndex);
                    map.put(thread.getId(), traceId);
                    // Move the cursor
                    currentIndex = map.size();
                }
                return traceId;
            }

            /**
             * Frees the thread's entry and sets the cursor to the number of entries left. Example:
             * after starts on A and B, ending A leaves one entry and sets the cursor to 1.
             */
            public synchronized int getEnd(final Thread thread) {
                Integer traceId = map.remove(thread.getId());
                // Move the cursor
                currentIndex = map.size();
                // A thread with no entry gets the default network id. Checking for null first
                // avoids unboxing a missing value.
                return traceId == null ? defaultNetworkTraceId : traceId.intValue();
            }
        }

        private int network;
        private int onHttpRequestStart;
        private int onHttpRequestEnd;
        private TraceThreadPool threadPoolTraceIds;

        /**
         * All ids are registered here, before any emit call: the generic HTTP ids first, then
         * three per request type, then one per thread slot.
         */
        public NetworkTpz(final TLogger tLogger, final int maxThreadCount) {
            super(tLogger);
            TLogger trapzLogger = getTrapzLogger();
            // Http requests
            network = trapzLogger.getTraceId(getSimpleName() + ".networkEvent");
            onHttpRequestStart = trapzLogger.getTraceId(getSimpleName() + "." + "httpRequestStart");
            onHttpRequestEnd = trapzLogger.getTraceId(getSimpleName() + "." + "httpRequestEnd");
            // Kca requests
            String prefix = getSimpleName() + ".on";
            String startPrefix = "Start";
            String endPrefix = "End";
            Map<Class, RequestTracepointHolder> map = new HashMap<Class, RequestTracepointHolder>();
            for (Class clazz : requestTypes) {
                String fullName = prefix + clazz.getSimpleName();
                map.put(clazz, new RequestTracepointHolder(trapzLogger.getTraceId(fullName + startPrefix),
                        trapzLogger.getTraceId(fullName + endPrefix),
                        trapzLogger.getTraceId(fullName)));
            }
            // The map is wrapped only after every type has been registered, so later code can read
            // it but not alter it.
            requestsMap = Collections.unmodifiableMap(map);
            // Initialise the trace id pool
            threadPoolTraceIds = new TraceThreadPool(maxThreadCount, network);
            // Fill the pool with one trace id per thread
            for (int i = 0; i < maxThreadCount; i++) {
                threadPoolTraceIds.addTraceId(trapzLogger.getTraceId(getSimpleName() + ".httpRequestThread" + i));
            }
        }

        /**
         * Only the map's values are used; the integer keys are ignored. Events are emitted in the
         * map's iteration order, one start pair per request.
         */
        public void emitOnKcaRequestStart(final Map<Integer, GrokServiceRequest> grokRequests) {
            for (GrokServiceRequest request : grokRequests.values()) {
                emitOnKcaRequestStart(request);
            }
        }

        /**
         * Mirrors the batch start, logging one end pair per request value in iteration order.
         */
        public void emitOnKcaRequestEnd(final Map<Integer, GrokServiceRequest> grokRequests) {
            for (GrokServiceRequest request : grokRequests.values()) {
                emitOnKcaRequestEnd(request);
            }
        }

        public void emitOnKcaRequestStart(final GrokServiceRequest request) {
            try {
                // The lookup uses the request's exact runtime class. For a type not in
                // requestTypes, or a null request, the NullPointerException is caught before
                // anything is logged, so only a stack trace is printed.
                RequestTracepointHolder tpzholder = requestsMap.get(request.getClass());
                getTrapzLogger().l(tpzholder.getStart());
                // Logs the per-type start id, then the shared per-type network id marked with
                // EVENT_TYPE_START, in that order.
                getTrapzLogger().l(tpzholder.getNetwork(), 0, EVENT_TYPE_START, 0, 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public void emitOnKcaRequestEnd(final GrokServiceRequest request) {
            try {
                RequestTracepointHolder tpzholder = requestsMap.get(request.getClass());
                // The same lookup as the start method. It logs the per-type end id, then the
                // network id marked EVENT_TYPE_END, so a start and an end pair up under one
                // network id.
                getTrapzLogger().l(tpzholder.getEnd());
                getTrapzLogger().l(tpzholder.getNetwork(), 0, EVENT_TYPE_END, 0, 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public void emitOnHttpRequestStart(final Thread thread) {
            try {
                // Takes or reuses the thread's pool id and logs it marked EVENT_TYPE_START, then
                // logs the generic httpRequestStart id. The catch covers only
                // NullPointerException, for example a null thread.
                getTrapzLogger().l(threadPoolTraceIds.getStart(thread), 0, EVENT_TYPE_START, 0, 0);
                getTrapzLogger().l(onHttpRequestStart);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public void emitOnHttpRequestEnd(final Thread thread) {
            try {
                // getEnd releases the thread's slot before logging. A thread that never called the
                // start method is logged under the network id instead.
                getTrapzLogger().l(threadPoolTraceIds.getEnd(thread), 0, EVENT_TYPE_END, 0, 0);
                getTrapzLogger().l(onHttpRequestEnd);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Error events carry no request or page context; each emit logs one fixed id.
     */
    public class ErrorsTpz extends AbstractTpz {
        private int onGenericError = getTrapzLogger().getTraceId(getSimpleName() + ".onGenericError");
        private int onConnectivityError = getTrapzLogger().getTraceId(getSimpleName() + ".onConnectivityError");

        public ErrorsTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitGenericError() {
            getTrapzLogger().l(onGenericError);
        }

        public void emitConnectivityError() {
            getTrapzLogger().l(onConnectivityError);
        }
    }

    /**
     * App-wide events not tied to a single screen.
     */
    public class GlobalTpz extends AbstractTpz {
        private int clearedCache = getTrapzLogger().getTraceId(getSimpleName() + ".clearedCache");
        private int onStartMessageShown = getTrapzLogger().getTraceId(getSimpleName() + ".onStartMessageShown");
        /**
         * The field is named onMainActivity but registers "GlobalTpz.onMainActivityLoaded", and
         * emitMainActivityLoaded logs it.
         */
        private int onMainActivity = getTrapzLogger().getTraceId(getSimpleName() + ".onMainActivityLoaded");
        private int navigationMenuItemClick = getTrapzLogger().getTraceId(getSimpleName() + ".navigationMenuItemClick");

        public GlobalTpz(final TLogger tLogger) {
            super(tLogger);
        }

        public void emitClearedCache() {
            getTrapzLogger().l(clearedCache);
        }

        public void emitOnStartMessageShown() {
            getTrapzLogger().l(onStartMessageShown);
        }

        public void emitMainActivityLoaded() {
            getTrapzLogger().l(onMainActivity);
        }

        /**
         * The method name is spelled as shown; it logs the "GlobalTpz.navigationMenuItemClick" id.
         */
        public void emitNavitationMenuItemClick() {
            getTrapzLogger().l(navigationMenuItemClick);
        }
    }
}
