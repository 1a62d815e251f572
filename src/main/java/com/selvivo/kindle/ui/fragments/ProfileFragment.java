/*
 * Builds a person's profile page: a paged feed of their updates under a header that is put
 * together from several separate network loads. startHeaderDataLoad starts three independent
 * branches, each of which reports into one shared HeaderData. The first branch loads the profile
 * with its stats, plus a privacy probe and the viewer relationship for other people's profiles.
 * The second loads three shelf previews, and the third loads up to twenty friends. HeaderData
 * decides when the single full-load callback fires and when a partial header refresh is enough,
 * and getHeaderView turns whatever has arrived into the profile block, the book shoveler and the
 * friend gallery. Broadcast receivers registered in onResume and removed in onPause rewrite the
 * count labels in place. All header tasks run on headerKcaService, which is created in onAttach
 * and cancelled in stopTasks.
 */
package com.selvivo.kindle.ui.fragments;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.MutableProfile;
import com.amazon.kindle.grok.People;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.grok.Relationship;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRelationshipRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceConstants;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.enhancedgallery.BookViewProvider;
import com.selvivo.kindle.enhancedgallery.BookWrapper;
import com.selvivo.kindle.enhancedgallery.ProfileGalleryModel;
import com.selvivo.kindle.enhancedgallery.ProfileImageProvider;
import com.selvivo.kindle.enhancedgallery.ProfileWrapper;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.FetchLibraryRequestTask;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.LibraryStatsCounts;
import com.selvivo.kindle.ui.ProfileStatsCounts;
import com.selvivo.kindle.ui.listeners.AmazonImportListener;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.listeners.EditProfileListener;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.OnSeeMoreClickedListener;
import com.selvivo.kindle.ui.listeners.ProfileClickListener;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.listeners.SocialClickListener;
import com.selvivo.kindle.ui.statecontainers.ExpandingTextContainer;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.BookshelfView;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.ui.widgets.SocialState;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.UriUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HeaderData is the header payload type that the parent feed fragment hands back to updateHeader,
 * getHeaderView and onLoadedHeaderData.
 */
public class ProfileFragment extends AbstractFeedFragment<ProfileFragment.HeaderData> {

    /**
     * Sent as the limit of the friend list request, so the gallery shows at most 20 friends, each
     * fetched with its own profile request.
     */
    private static final int FRIENDS_SHOVELER_LIMIT = 20;
    /**
     * Applied to each of the three shelf requests, so at most 4 entries per shelf and 12 in total
     * feed the book shoveler.
     */
    private static final int BOOK_SHOVELER_LIMIT = 4;
    /**
     * Set only when the hosting activity implements AmazonImportListener and cleared in onDetach;
     * the import link's click handler checks it for null.
     */
    private AmazonImportListener amazonImportListener;
    /**
     * Set in onAttach when the activity implements EditProfileListener and cleared in onDetach;
     * both the edit button and the add-description prompt call it.
     */
    private EditProfileListener editProfileListener;

    /**
     * Collects the three header portions as they arrive in any order. A field stays null until its
     * branch reports, while a portion whose data is null means that branch reported a failure or
     * nothing usable, not that it is still loading.
     */
    class HeaderData {
        private HeaderPortionData<Pair<Profile, ProfileStats>> profile;
        private HeaderPortionData<Map<String, List<BookWrapper>>> bookshelves;
        private HeaderPortionData<List<ProfileWrapper>> friends;
        private boolean isProfilePrivate;
        /**
         * Ensures onLoadedHeaderData runs at most once per HeaderData, and since
         * startHeaderDataLoad creates a new HeaderData each time, at most once per header load.
         */
        private boolean onLoadedHeaderDataCalled = false;

        /**
         * Counts a portion as loaded once it has reported, even if its data is null, so a failed
         * shelf or friend branch still lets the header complete.
         */
        private boolean allLoadedHeaderData() {
            return profile != null && friends != null && bookshelves != null;
        }

        /**
         * Fires on the first call where all three portions are present, or as soon as the profile
         * is known to be private, because a private header never shows shelves or friends. It
         * returns true only on the call that actually fired.
         */
        private boolean checkAndCallOnLoadedHeaderData() {
            if (!onLoadedHeaderDataCalled && (allLoadedHeaderData() || isProfilePrivate)) {
                onLoadedHeaderData(this);
                onLoadedHeaderDataCalled = true;
                return true;
            } else {
                return false;
            }
        }

        /**
         * A public profile arriving first fails the check and renders a header with only the
         * profile block. For a private profile the first call fires onLoadedHeaderData, and the
         * isPrivate term also forces updateHeader. Other people's profiles pass through here
         * twice, first from the profile batch and then from the relationship callback.
         */
        void updateProfile(HeaderPortionData<Pair<Profile, ProfileStats>> profile, boolean isPrivate) {
            this.profile = profile;
            this.isProfilePrivate = isPrivate;
            if (!checkAndCallOnLoadedHeaderData() || isPrivate) {
                updateHeader(this);
            }
        }

        /**
         * Refreshes only once the profile is present, because getHeaderView reads
         * header.profile.data unconditionally; shelves that arrive earlier are stored and shown
         * with the next render.
         */
        void updateBookshelves(HeaderPortionData<Map<String, List<BookWrapper>>> bookshelves) {
            this.bookshelves = bookshelves;
            if (!checkAndCallOnLoadedHeaderData() && profile != null) {
                updateHeader(this);
            }
        }

        /**
         * Waits for both the profile and the shelves, so friends that arrive first are stored and
         * appear when a later portion triggers a render.
         */
        void updateFriends(HeaderPortionData<List<ProfileWrapper>> friends) {
            this.friends = friends;
            if (!checkAndCallOnLoadedHeaderData() && profile != null && bookshelves != null) {
                updateHeader(this);
            }
        }

        /**
         * Read by getHeaderView to choose between the private layout and the full layout.
         */
        boolean isProfilePrivate() {
            return isProfilePrivate;
        }
    }

    /**
     * Pairs a portion's data with the task and service that produced it, so the shoveler builders
     * can pass them to LoadingKcaService.defaultExceptionHandling when the data is null.
     */
    private static class HeaderPortionData<T> {
        private T data;
        private KcaTask task;
        private LoadingKcaService kcaService;

        private HeaderPortionData(T data, KcaTask task, LoadingKcaService kcaService) {
            this.data = data;
            this.task = task;
            this.kcaService = kcaService;
        }
    }

    /**
     * Set in onAttach only when the activity implements BooksPageListener; the books heading's
     * click handler checks it for null.
     */
    private BooksPageListener booksPageListener;
    /**
     * Reassigned on every full header build; updateBookCount skips while it is still null, for
     * example when a broadcast arrives before any header exists.
     */
    private TextView booksHeaderText;
    /**
     * This and the next two labels are assigned in getFriendShovelerView and written by
     * updateCountText, which checks each one for null.
     */
    private TextView followerText;
    private TextView followingText;
    private TextView friendText;
    /**
     * Taken from the "profile_uri" argument in onCreate and left null when the fragment was made
     * with newInstance() without an id. It is used both as the feed viewee and as the key that
     * broadcasts are matched against.
     */
    private String profileUri;
    /**
     * Filled in getHeaderView from the stripped display name and inserted into the
     * private-profile, empty-shelf, empty-friends and book-count strings.
     */
    private String profileName;
    /**
     * Both receivers are created anew in every onResume and unregistered in onPause.
     */
    private BroadcastReceiver updatedProfileCountsReceiver;
    private BroadcastReceiver updatedLibraryStatsReceiver;

    /**
     * Survives header rebuilds so the description keeps its truncated or expanded state; it is
     * cleared in onDestroyView and resetDataState.
     */
    private ProfileDescriptionContainer profileDescriptionContainer;

    /**
     * Separate from the feed's service and owns its own LoadingViewStateManager, so header tasks
     * can be cancelled together in stopTasks.
     */
    private LoadingKcaService headerKcaService;
    /**
     * Becomes true only in the relationship callback; until then getHeaderView keeps the social
     * buttons INVISIBLE.
     */
    private boolean socialStateFetched;
    /**
     * Limits emitOnHeaderLoaded to the first header render after each view creation or data reset.
     */
    private boolean trapzDidShowHeader;

    /**
     * Holds the description state for ExpandingTextContainer. The full text is fixed at
     * construction, while the truncated text and the two flags are written back by the text view
     * and its read-more listener.
     */
    public class ProfileDescriptionContainer implements ExpandingTextContainer {
        private CharSequence fullText;
        private CharSequence truncatedText;
        private boolean isTruncated;
        private boolean isExpanded;

        private ProfileDescriptionContainer(CharSequence fullText) {
            this.fullText = fullText;
        }

        @Override
        public CharSequence getFullText() {
            return fullText;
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
        public boolean isTruncated() {
            return isTruncated;
        }

        @Override
        public void setTruncated(boolean truncated) {
            this.isTruncated = truncated;
        }

        @Override
        public boolean isExpanded() {
            return isExpanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.isExpanded = expanded;
        }
    }

    /**
     * Creates a fragment with no arguments, so profileUri stays null.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Stores the value under "profile_uri", where onCreate reads it back; it is then used as the
     * profile URI, and startHeaderDataLoad derives the id from it with UriUtils.
     */
    public static ProfileFragment newInstance(String profileId) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("profile_uri", profileId);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Supplies AbstractFeedFragment with the six layouts it inflates for the page, list, empty
     * state, update row, footer and loading spinner.
     */
    public ProfileFragment() {
        super(R.layout.standard_list_page,
                R.layout.standard_list,
                R.layout.standard_list_empty,
                R.layout.generic_update_transparent,
                R.layout.list_footer,
                R.layout.loading_spinner);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering also broadcasts a request for fresh library stats, so the book count can
        // catch up with changes made while the page was paused.
        registerForUpdatedProfileCounts();
        TrapzMetrics.getInstance().getProfileFragmentTpz().emitOnResume();

        // If the content is shown but the feed has no items, display the empty view immediately.
        if (loadingViewStateManager.getCurrentState().equals(LoadingViewStateManager.State.CONTENT)
                && (getListBackingAdapter() == null || getListBackingAdapter().getCount() == 0)) {
            handleEmptyFeed();
        }
    }

    @Override
    public void onPause() {
        // Unregisters the receivers registered in onResume, so a paused page receives no count
        // updates.
        super.onPause();
        BroadcastUtils.unregisterBroadcastReceiver(getActivity().getApplicationContext(), updatedProfileCountsReceiver);
        BroadcastUtils.unregisterBroadcastReceiver(getActivity().getApplicationContext(), updatedLibraryStatsReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        // Each listener is captured only if the activity implements its interface; otherwise it
        // stays null and the matching click does nothing or is guarded.
        super.onAttach(activity);
        if(activity instanceof AmazonImportListener) {
            amazonImportListener = (AmazonImportListener) activity;
        }
        if (activity instanceof BooksPageListener) {
            booksPageListener = (BooksPageListener) activity;
        }
        if (activity instanceof EditProfileListener) {
            editProfileListener = (EditProfileListener) activity;
        }
        // Rebuilt on every attach; startHeaderDataLoad and stopTasks use it without a null check,
        // so it must exist before either runs.
        headerKcaService = makeLoadingKcaService(new LoadingViewStateManager(getActivity()));
    }

    @Override
    public void onDetach() {
        // Drops the activity references so that guarded clicks arriving after detach are ignored.
        super.onDetach();
        amazonImportListener = null;
        booksPageListener = null;
        editProfileListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument or a missing key leaves profileUri as it was.
        Bundle args = getArguments();
        if (args != null && args.getString("profile_uri") != null) {
            profileUri = args.getString("profile_uri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view first; the metric call and the flag reset then prepare a new
        // view to report its first header render again.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        TrapzMetrics.getInstance().getProfileFragmentTpz().emitOnCreateView();
        trapzDidShowHeader = false;
        return v;
    }

    @Override
    public void onDestroyView() {
        // Forces the next view to build a new description container instead of reusing one bound
        // to the old view.
        super.onDestroyView();
        profileDescriptionContainer = null;
    }

    @Override
    protected void resetDataState() {
        // Clears the per-load flags, so a reload waits again for the relationship before showing
        // the social buttons and emits the header metric once more.
        super.resetDataState();
        socialStateFetched = false;
        profileDescriptionContainer = null;
        trapzDidShowHeader = false;
    }

    @Override
    protected void stopTasks() {
        // Header tasks run on headerKcaService and not on the feed service the parent stops, so
        // they are cancelled here as well.
        super.stopTasks();
        headerKcaService.cancelAll(true);
    }

    @Override
    protected String getProfileUri() {
        return profileUri;
    }

    @Override
    protected String getVieweeUri() {
        return profileUri;
    }

    @Override
    protected GetFeedRequest getFeedRequest(String startAfter) {
        GetFeedRequest feedRequest = new GetFeedRequest(profileUri,
                isFirstPerson() ? "FIRST_PERSON" : "THIRD_PERSON");
        feedRequest.setFilterByActors(isFirstPerson() ? "self" : profileUri);
        feedRequest.setActivityTypeSet("Base,QnA");
        feedRequest.setLimit(10);
        feedRequest.setStartAfter(startAfter);

        return feedRequest;
    }

    @Override
    protected void handleFeed(Feed feed) {
        TrapzMetrics.getInstance().getProfileFragmentTpz().emitNetworkEnd();
        super.handleFeed(feed);
    }

    @Override
    protected void handleEmptyFeed() {
        TrapzMetrics.getInstance().getProfileFragmentTpz().emitNetworkEnd();
        super.handleEmptyFeed();
    }

    @Override
    protected void handleErrorFeed() {
        TrapzMetrics.getInstance().getProfileFragmentTpz().emitNetworkEnd();
        super.handleErrorFeed();
    }

    @Override
    protected void startHeaderDataLoad(final LoadingKcaService kcaService) {
        // Hides the social buttons until this load's relationship request succeeds.
        socialStateFetched = false;
        // Stats, shelf and friend requests take the bare profile id, while the profile and
        // relationship requests take the full URI.
        final String profileId = UriUtils.profileIdFromUri(profileUri);
        // A new HeaderData per load resets the once-only onLoadedHeaderData guard.
        final HeaderData headerData = new HeaderData();

        ArrayList<GrokServiceRequest> batch;
        final GetProfileRequest profileReq;
        final GetProfileStatisticsRequest statsReq;
        final GetSocialRequest privateCheckRequest;

        { // First Query toplevel profile data and calculate privacy
            // Room for the profile, the stats and the optional privacy probe.
            batch = new ArrayList<GrokServiceRequest>(3);

            profileReq = (GetProfileRequest)GrokResourceUtils.getRequest(profileUri, null);

            // The profile request carries the signed-in user's URI as viewer, as the friend
            // profile requests do.
            profileReq.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
            batch.add(profileReq);

            statsReq = new GetProfileStatisticsRequest("goodreads",
                    profileId);
            batch.add(statsReq);

            // The privacy probe is sent only for other people; one's own profile is always treated
            // as public.
            if (!isFirstPerson()) {
                privateCheckRequest = new GetSocialRequest("goodreads",
                        profileId,
                        "outEdges");
                privateCheckRequest.setRelationshipTypes(
                        Arrays.asList(new String[]{"friend"}));
                privateCheckRequest.setLimit(1); // We only care about the 401 from the server
                batch.add(privateCheckRequest);
            } else {
                privateCheckRequest = null;
            }

            // Runs once with all responses of the batch. A null profile goes to
            // kcaService.handleException together with the response text and nothing is reported
            // to headerData, so this load renders no header.
            KcaBatchTask getProfileBatchTask = new KcaBatchTask(batch) {

                @Override
                public void onResponse(Map<GrokServiceRequest, KcaResponse> response,
                        boolean succeeded) {

                    // Each request in the batch is looked up by identity in the response map; a
                    // null stats object is allowed and later shows as zero counts.
                    Profile profile = (Profile)response.get(profileReq).getGrokResource();
                    ProfileStats stats = (ProfileStats)response.get(statsReq).getGrokResource();

                    if (profile == null) {
                        kcaService.handleException(new Exception("Could not fetch profile: " + response.get(profileReq)) , this);
                    } else {
                        // Stays false for one's own profile, since no probe was sent.
                        boolean isPrivate = false;

                        // A private third person profile answers the friend request with a 401
                        if (!isFirstPerson()) {
                            KcaResponse privacyResponse = response.get(privateCheckRequest);
                            // Only an exact 401 marks the profile private; a success or any other
                            // status leaves it public.
                            isPrivate = privacyResponse.getHttpStatusCode() == GetSocialRequest.HTTP_STATUS_CODE_NOT_AUTHORIZED;
                        }

                        // This first report carries the batch task and the kcaService passed in,
                        // not headerKcaService.
                        headerData.updateProfile(new HeaderPortionData(new Pair(profile, stats),
                                        this, kcaService), isPrivate);

                        // Fetch the relationship to the viewer separately for third person profiles
                        if (!isFirstPerson()) {
                            GetRelationshipRequest relationshipRequest =
                                    new GetRelationshipRequest(currentProfileProvider.getGoodreadsUserUri(),
                                            profileUri);

                            // Copied into a final local so the anonymous task below can capture
                            // it.
                            final boolean profileIsPrivate = isPrivate;

                            // The relationship is loaded on headerKcaService after the profile,
                            // and only onSuccess is overridden here.
                            headerKcaService.execute(new KcaSingleTask(relationshipRequest) {
                                @Override
                                public void onSuccess(KcaResponse response) {
                                    // Writes the relationship types, or null, onto the mutable
                                    // form of the same Profile the header holds, which
                                    // getInformationView later reads through
                                    // SocialState.fromRelationshipValues.
                                    Relationship relationship =
                                            (Relationship)response.getGrokResource();
                                    ((MutableProfile)profile.getMutable()).setRelationships(
                                            relationship == null ? null :
                                            relationship.getRelationshipTypes());
                                    // Set the flag that indicates we have loaded the social state.
                                    // We can only be sure that the UI is correct if we have this
                                    // data as well.
                                    socialStateFetched = true;
                                    // By now onLoadedHeaderData has either already fired or is
                                    // still waiting on another portion, so this call re-renders
                                    // the header through updateHeader, this time with
                                    // socialStateFetched true.
                                    headerData.updateProfile(
                                            new HeaderPortionData(new Pair(profile, stats), this,
                                            headerKcaService), profileIsPrivate);
                                }
                            });
                        }
                    }
                }
            };

            kcaService.execute(getProfileBatchTask);
        }

        { // First level of bookshelves
            // One library request per shelf, "currently-reading", "to-read" and "read", each
            // capped at BOOK_SHOVELER_LIMIT.
            GrokServiceRequest[] requests = new GrokServiceRequest[3];
            final GetLibraryRequest readingLibraryRequest = new GetLibraryRequest(profileId);
            readingLibraryRequest.setLimit(BOOK_SHOVELER_LIMIT);
            List<String> readingShelf = new ArrayList<String>();
            readingShelf.add("currently-reading");
            readingLibraryRequest.setShelves(readingShelf);
            requests[0] = readingLibraryRequest;

            final GetLibraryRequest wtrLibraryRequest = new GetLibraryRequest(profileId);
            wtrLibraryRequest.setLimit(BOOK_SHOVELER_LIMIT);
            List<String> wtrShelf = new ArrayList<String>();
            wtrShelf.add("to-read");
            wtrLibraryRequest.setShelves(wtrShelf);
            requests[1] = wtrLibraryRequest;

            final GetLibraryRequest readLibraryRequest = new GetLibraryRequest(profileId);
            readLibraryRequest.setLimit(BOOK_SHOVELER_LIMIT);
            List<String> readShelf = new ArrayList<String>();
            readShelf.add("read");
            readLibraryRequest.setShelves(readShelf);
            requests[2] = readLibraryRequest;


            // The first stage lists the shelf entries; on success a second batch built by
            // FetchLibraryRequestTask fetches the book details.
            KcaBatchTask readingBookshelfBatchTask = new KcaBatchTask(Arrays.asList(requests)) {

                @Override
                public void onResponse(Map<GrokServiceRequest, KcaResponse> response,
                        boolean succeeded) {

                    Library currentlyReadingLibrary =
                             (Library)response.get(readingLibraryRequest).getGrokResource();
                    Library wantToReadLibrary =
                            (Library)response.get(wtrLibraryRequest).getGrokResource();
                    Library readLibrary =
                            (Library)response.get(readLibraryRequest).getGrokResource();

                    // Only when all three shelves come back null is the portion reported as null,
                    // which getBookShovelerView shows as an error state and not as the empty-shelf
                    // message.
                    if (currentlyReadingLibrary == null && wantToReadLibrary == null &&
                            readLibrary == null) {

                        headerData.updateBookshelves(
                                new HeaderPortionData<Map<String, List<BookWrapper>>>(null,
                                        this, headerKcaService));
                    } else {
                        // The order matches the requests, and a single failed shelf stays in the
                        // list as null.
                        ArrayList<Library> libraries = new ArrayList<Library>();
                        libraries.add(currentlyReadingLibrary);
                        libraries.add(wantToReadLibrary);
                        libraries.add(readLibrary);

                        // first holds the requests to execute; second maps each book request to
                        // its library-book requests so organizeResponses can pair them.
                        final Pair<Collection<GrokServiceRequest>,
                                Map<GetBookRequest, List<GetLibraryBookRequest>>> bookshelfRequestInfo =
                                FetchLibraryRequestTask.createBookshelfRequests(libraries,
                                        profileId, null);

                        KcaBatchTask getBookshelfTask = new KcaBatchTask(bookshelfRequestInfo.first){
                            @Override
                            public void onResponse(Map<GrokServiceRequest, KcaResponse> response,
                                    boolean succeeded) {

                                // organizeResponses groups the responses into a map from each Book
                                // to its LibraryBook entries.
                                Map<Book, List<LibraryBook>> bookshelves =
                                        FetchLibraryRequestTask.organizeResponses(response,
                                                bookshelfRequestInfo.second);

                                Map<String, List<BookWrapper>> bookshelvesMap =
                                        createBookshelfInfo(bookshelves);

                                headerData.updateBookshelves(
                                        new HeaderPortionData<Map<String, List<BookWrapper>>>(
                                                bookshelvesMap, this, headerKcaService));
                            }

                            @Override
                            public boolean handleException(Exception exception) {
                                if (isWifiConnected()) {
                                    headerData.updateBookshelves(
                                            new HeaderPortionData<Map<String, List<BookWrapper>>>(
                                                    null, this, headerKcaService));
                                } else {
                                    handleWifiDisconnected();
                                }
                                return true;
                            }
                        };

                        headerKcaService.execute(getBookshelfTask);
                    }
                }

                @Override
                public boolean handleException(Exception exception) {
                    if (isWifiConnected()) {
                        headerData.updateBookshelves(
                                new HeaderPortionData<Map<String, List<BookWrapper>>>(
                                        null, this, headerKcaService));
                    } else {
                        handleWifiDisconnected();
                    }
                    return true;
                }
            };

            headerKcaService.execute(readingBookshelfBatchTask);
        }

        { // Friends/second level of data
            // Lists up to FRIENDS_SHOVELER_LIMIT outgoing "friend" edges; this is the same query
            // as the privacy probe with a higher limit.
            final GetSocialRequest friendReq = new GetSocialRequest("goodreads",
                    profileId,
                    "outEdges");
            friendReq.setRelationshipTypes(
                    Arrays.asList(new String[]{"friend"}));
            friendReq.setLimit(FRIENDS_SHOVELER_LIMIT);

            // The first stage gets the friend URIs; the second fetches one profile per URI.
            KcaBatchTask followerBatchTask = new KcaBatchTask(Arrays.asList(new GrokServiceRequest[]{friendReq})) {

                @Override
                public void onResponse(Map<GrokServiceRequest, KcaResponse> response,
                        boolean succeeded) {
                    People friendList = (People)response.get(friendReq).getGrokResource();

                    // A null list is reported as a failed portion; a non-null but empty list goes
                    // on to the next stage.
                    if (friendList == null) {
                        headerData.updateFriends(
                                new HeaderPortionData<List<ProfileWrapper>>(
                                        null, this, headerKcaService));
                    } else {
                        // A friend list of size 0 gives an empty request list from
                        // createFriendProfileRequests.
                        final List<GrokServiceRequest> friendProfileRequests =
                                createFriendProfileRequests(friendList);
                        KcaBatchTask getFriendProfileBatchTask =
                                new KcaBatchTask(friendProfileRequests) {

                            @Override
                            public void onResponse(Map<GrokServiceRequest, KcaResponse> response,
                                    boolean succeeded) {
                                // The order follows the friend list. Profiles that come back null
                                // are dropped, so the gallery may show fewer people than were
                                // listed, and if all of them fail the list is empty and the
                                // empty-friends message shows.
                                List<ProfileWrapper> friends = new ArrayList<ProfileWrapper>();
                                for (GrokServiceRequest req : friendProfileRequests) {
                                    Profile profile = (Profile)response.get(req).getGrokResource();
                                    if (profile != null) {
                                        friends.add(new ProfileWrapper(profile));
                                    }
                                }

                                headerData.updateFriends(
                                        new HeaderPortionData<List<ProfileWrapper>>(
                                                friends, this, headerKcaService));
                            }

                            @Override
                            public boolean handleException(Exception exception){
                                if (isWifiConnected()) {
                                    headerData.updateFriends(
                                            new HeaderPortionData<List<ProfileWrapper>>(
                                                    null, this,
                                                    headerKcaService));
                                } else {
                                    handleWifiDisconnected();
                                }
                                return true;
                            }
                        };
                        headerKcaService.execute(getFriendProfileBatchTask);
                    }
                }

                @Override
                public boolean handleException(Exception exception) {
                    if (isWifiConnected()) {
                        headerData.updateFriends(
                                new HeaderPortionData<List<ProfileWrapper>>(
                                        null,
                                        this,
                                        headerKcaService));
                    } else {
                        handleWifiDisconnected();
                    }
                    return true;
                }
            };
            headerKcaService.execute(followerBatchTask);
        }

    }

    @Override
    protected void updateHeader(ProfileFragment.HeaderData header) {
        // The parent performs the render; the flag then limits the header-loaded metric to the
        // first render after view creation or reset.
        super.updateHeader(header);
        if (!trapzDidShowHeader) {
            trapzDidShowHeader = true;
            TrapzMetrics.getInstance().getProfileFragmentTpz().emitOnHeaderLoaded();
        }
    }


    @Override
    protected void startDataLoad(LoadingKcaService feedKcaService) {
        // The metric is emitted after the parent has started the feed load and is matched by
        // emitNetworkEnd in the three feed handlers.
        super.startDataLoad(feedKcaService);
        TrapzMetrics.getInstance().getProfileFragmentTpz().emitNetworkStart();
    }

    @Override
    protected void onListShown() {
        TrapzMetrics.getInstance().getProfileFragmentTpz().emitOnResultsLoaded();
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        super.onListViewCreated(listView);
        // Removes the divider lines around the header and footer views.
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }


    @Override
    protected View getHeaderView(ProfileFragment.HeaderData header) {
        View headerView;
        final Profile profile = header.profile.data.first;
        final ProfileStats stats = header.profile.data.second;

        // Must be set before the shoveler builders and updateCountText below, which put
        // profileName into their strings.
        profileName = LString.getStrippedSafeDisplay(profile.getDisplayName());
        headerView = View.inflate(getActivity(), R.layout.profile_fragment_header, null);

        // Has the state of the social buttons been updated?
        boolean socialWidgetContainerReady = socialStateFetched && header.allLoadedHeaderData();

        // A private header shows only the information block and the private notice, and hides the
        // book section and the friends container.
        if (header.isProfilePrivate()) {
            final TextView profilePrivateText = (TextView)headerView.findViewById(R.id.private_profile_text);
            View profileInfoView = getInformationView(true, profile, stats, socialWidgetContainerReady);
            FrameLayout profileContainer = (FrameLayout)headerView.findViewById(R.id.profile_container_header);
            profileContainer.addView(profileInfoView);

            // profileName is inserted into an HTML string resource and rendered through
            // Html.fromHtml.
            profilePrivateText.setText(Html.fromHtml(getString(R.string.private_profile, profileName)));
            profilePrivateText.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.profile_book_section).setVisibility(View.GONE);
            headerView.findViewById(R.id.profile_container_friends).setVisibility(View.GONE);

        } else {
            // Points the field at this view so that later count updates reach the current heading.
            booksHeaderText = (TextView)headerView.findViewById(R.id.profile_books_heading);
            booksHeaderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (booksPageListener != null) {
                        booksPageListener.onGotoBooksPage(profileUri, isFirstPerson());
                    }
                }
            });
            final TextView amazonLink = (TextView) headerView.findViewById(R.id.profile_books_heading_amazon);
            // The import link is shown and wired only on one's own profile.
            amazonLink.setVisibility(isFirstPerson() ? View.VISIBLE : View.GONE);
            if (isFirstPerson()) {
                amazonLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (amazonImportListener != null) {
                            amazonImportListener.onGotoAmazonImport();
                        }
                    }
                });
            }
            // The link description is applied whether or not the link is visible.
            AccessibilityUtils.setContentDescriptionAsLink(amazonLink, amazonLink.getContentDescription());


            // The first stack holds the normal Profile information
            View profileInfoView = getInformationView(false, profile, stats, socialWidgetContainerReady);
            FrameLayout profileContainer = (FrameLayout)headerView.findViewById(R.id.profile_container_header);
            profileContainer.addView(profileInfoView);

            // The title names the person on other people's profiles and uses the first-person
            // string on one's own.
            TextView profileUpdateTitle = (TextView)headerView.findViewById(R.id.profile_update_title);
            profileUpdateTitle.setText(isFirstPerson() ?
                    getString(R.string.profile_updates_header_first_person) :
                    getString(R.string.profile_update_header_third_person, LString.getStrippedSafeDisplay(profile.getDisplayName())));

            // The update title stays hidden until all three portions have reported.
            if (!header.allLoadedHeaderData()) {
                profileUpdateTitle.setVisibility(View.GONE);
            }

            // The second stack holds the bookshelves
            headerView.findViewById(R.id.profile_book_section).setVisibility(header.bookshelves == null ? View.GONE : View.VISIBLE);
            if (header.bookshelves != null) {
                View bookshelfShoveler = getBookShovelerView(header.bookshelves.data, header.bookshelves.task, header.bookshelves.kcaService);
                profileContainer = (FrameLayout)headerView.findViewById(R.id.profile_container_books);
                profileContainer.addView(bookshelfShoveler);
            }

            // The third stack holds the friends
            headerView.findViewById(R.id.profile_friends_section).setVisibility(header.friends == null ? View.GONE : View.VISIBLE);
            if (header.friends != null) {
                View friendsShoveler = getFriendShovelerView(header.friends.data, header.friends.task, header.friends.kcaService);
                profileContainer = (FrameLayout)headerView.findViewById(R.id.profile_container_friends);
                profileContainer.addView(friendsShoveler);
            }

            // Update friend/book counts in top stack
            int bookCount = stats == null ? 0 : stats.getPublicBookCount();
            // A missing stats object shows zero for every count. This runs after the friend
            // shoveler is built, because that method assigns the label fields updateCountText
            // writes to.
            int friendCount = stats == null ? 0 : stats.getFriendCount();
            int followingCount = stats == null ? 0 : stats.getFolloweeCount();
            int followerCount = stats == null ? 0 : stats.getFollowerCount();
            updateCountText(bookCount, friendCount, followingCount, followerCount);
        }

        return headerView;
    }

    @Override
    protected int getListLoadedAccessibilityMessageResId() {
        return R.string.profile_all_loaded_accessibility;
    }

    /**
     * Inflates the top profile block. On a private profile the description is hidden. The social
     * buttons are gone on one's own profile, visible once the social state has been fetched and
     * all portions have loaded, and otherwise INVISIBLE so they still take up their space.
     */
    private View getInformationView(boolean isProfilePrivate, final Profile profile, final ProfileStats stats, boolean isSocialWidgetReady) {
        final View view = View.inflate(getActivity(), R.layout.profile_information, null);

        // Handle Image
        final ProfileProgressView editProfileImage = (ProfileProgressView)view.findViewById(R.id.profile_image);

        // Handle name
        final TextView editViewName = (TextView)view.findViewById(R.id.profile_name);

        // Handle book/friend count
        final TextView editBookFriendStats = (TextView)view.findViewById(R.id.profile_books_and_friends);

        // Handle description
        final EllipsizingTextView editDescriptionTextView = (EllipsizingTextView)view.findViewById(R.id.profile_description);

        // Handle edit button
        final Button editButton = (Button)view.findViewById(R.id.edit_button);

        // The listener is attached on every profile, but the button is visible only on one's own.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfileListener.onEditProfile(profileUri);
            }
        });

        // Begin populating the view with data
        String displayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
        editViewName.setText(displayName);
        // The avatar loads through the shared imageDownloader with the default profile thumbnail
        // config.
        editProfileImage.loadImage(profile.getImageURL(), imageDownloader, ImageDownloadConfig.getDefaultProfileThumbnailConfig(getActivity()));
        editProfileImage.setContentDescription(displayName);

        // Init book/friend counts
        int bookCount   = stats == null ? 0 : stats.getPublicBookCount();
        // The quantity strings pick the plural form by count; a bookCount of 1 selects the
        // singular form, and 0 or 5 select the other forms as the resources define them.
        int friendCount = stats == null ? 0 : stats.getFriendCount();
        String bookStats =
                getResources().getQuantityString(R.plurals.shared_books_stat_format, bookCount, bookCount);
        String friendStats =
                getResources().getQuantityString(R.plurals.friends_stat_format, friendCount, friendCount);
        editBookFriendStats.setText(getString(R.string.books_and_friends_stats, bookStats, friendStats));

        // Init description
        TextView readMore =
                (TextView)UiUtils.findViewById(view, R.id.profile_desciption_read_more);

        // Private profiles hide both the description and its read-more link.
        if (isProfilePrivate) {
            editDescriptionTextView.setVisibility(View.GONE);
            readMore.setVisibility(View.GONE);
        } else {
            // When the description is empty on someone else's profile, neither branch below runs
            // and the view stays as inflated.
            String description = LString.getSafeDisplay(profile.getDescription());
            if (description.length() > 0) {
                // This description container hangs around for the lifespan of the fragment so we can
                // preserve the 'Read More' feature of the description. This means we need to be
                // careful how we get access to this container.
                if (profileDescriptionContainer == null) {
                    // Only the first build creates the container; later rebuilds reuse it to keep
                    // the expansion state, so a changed description shows only after the container
                    // is cleared.
                    profileDescriptionContainer = new ProfileDescriptionContainer(Html.fromHtmlWithNullImageGetter(description));
                }
                // Each rebuild makes a new listener starting in READ_MORE, bound to this view's
                // read-more link and text view.
                final ExpandingReadMoreListener expandingReadMoreListener =
                        new ExpandingReadMoreListener(readMore, editDescriptionTextView);
                expandingReadMoreListener.setReadMoreState(ReadMoreListener.ReadMoreState.READ_MORE);
                editDescriptionTextView.setReadMoreListener(expandingReadMoreListener);
                readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandingReadMoreListener.onReadMoreClicked();
                    }
                });

                // The text view takes the container and reads the full and truncated text from it.
                editDescriptionTextView.setText(profileDescriptionContainer);
            } else if (isFirstPerson()) {
                // One's own profile without a description gets a link-styled prompt that opens the
                // profile editor.
                editDescriptionTextView.setText(R.string.add_profile_description);
                editDescriptionTextView.setTextAppearance(getActivity().getApplicationContext(), R.style.Gr_Text_Link);
                editDescriptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editProfileListener.onEditProfile(profileUri);
                    }
                });
                AccessibilityUtils.setContentDescriptionAsLink(editDescriptionTextView, editDescriptionTextView.getText());
            }
        }

        SocialButtonsWidget socialButtonsWidget = (SocialButtonsWidget)view.findViewById(R.id.profile_social_widget);

        // Another person's profile gets the current user's URI, a social state built from the
        // relationships stored by the relationship callback (still null before it arrives)
        // together with the privacy flag, and the parent's actionKcaService; its overflow gets the
        // person's link, name and block state.
        if (!isFirstPerson()) {
            socialButtonsWidget.setCurrentProfileUri(currentProfileProvider.getGoodreadsUserUri());
            SocialState socialState = SocialState.fromRelationshipValues(profile.getRelationshipTypes(), isProfilePrivate);
            SocialStateContainer socialStateContainer = new SocialStateContainer(profile, stats, socialState);
            socialButtonsWidget.setSocialStateContainer(socialStateContainer);
            socialButtonsWidget.setActionService(actionKcaService.toActionTaskService(getAnalyticsPageName()));
            socialButtonsWidget.setNavigationListenerFromActivity(getActivity());
            socialButtonsWidget.setActorUri(profile.getURI());
            socialButtonsWidget.setActorName(displayName);
            socialButtonsWidget.setBlockStatus(profile.getRelationshipTypes() != null
                    && profile.getRelationshipTypes().contains(GrokServiceConstants.RELATIONSHIP_TYPE_BLOCKED));
            socialButtonsWidget.setMoreButtonVisiblity(true);
        }

        // Handle visibility of elements
        if (isFirstPerson()) {
            socialButtonsWidget.setVisibility(View.GONE);
        } else if (isSocialWidgetReady) {
            // The social state widget is ready to go
            socialButtonsWidget.setVisibility(View.VISIBLE);
        } else {
            // The social state widget still needs to be calculated
            // Set the visibility to invisible so the view is still taking up space in the hierarchy
            socialButtonsWidget.setVisibility(View.INVISIBLE);
        }
        // The edit button is shown only on one's own profile.
        editButton.setVisibility(isFirstPerson() ? View.VISIBLE : View.GONE);

        return view;
    }

    @SuppressWarnings("unchecked")
    private View getBookShovelerView(Map<String, List<BookWrapper>> bookshelves,
            KcaTask bookshelfTask, LoadingKcaService bookshelfKcaService) {

        ViewGroup bookFrame = (ViewGroup)View.inflate(getActivity(), R.layout.profile_book_shoveler, null);
        BookshelfView mBookshelfView = new BookshelfView(getActivity());
        mBookshelfView.setOnBookItemClickedListener(new BookViewProvider.OnBookItemClickedListener() {
            @Override
            public void onBookItemClicked(Book book) {
                // A book click is forwarded only if the activity implements
                // ResourceOnClickListener.
                if (getActivity() instanceof ResourceOnClickListener) {
                    ((ResourceOnClickListener)getActivity()).onResourceClicked(book);
                }
            }
        });

        mBookshelfView.setOnSeeMoreClickedListener(new OnSeeMoreClickedListener() {
            public void onSeeMoreClicked() {
                // "See more" leads to the same books page as the section heading.
                if (getActivity() instanceof BooksPageListener) {
                     ((BooksPageListener)getActivity()).onGotoBooksPage(profileUri, isFirstPerson());
                }
            }
        });

        // Null reaches this point from either stage's error path when connected, or from all three
        // shelves failing; the failing task and service are passed on so the default handling can
        // act on them.
        if (bookshelves == null) {
            LoadingViewStateManager viewManager = new LoadingViewStateManager(getActivity());
            viewManager.setNoticeViewGroup(UiUtils.findViewById(bookFrame, R.id.page_notice));
            viewManager.setLoadingProgressView(UiUtils.findViewById(bookFrame, R.id.loading_spinner));
            LoadingKcaService.defaultExceptionHandling(getActivity(),
                bookshelfKcaService,
                viewManager,
                new Exception("Error in loading profile book shoveler"),
                bookshelfTask);
        } else if (bookshelves.size() == 0) {
            // An empty map happens when no fetched book had a first LibraryBook with a shelf name,
            // so createBookshelfInfo kept nothing.
            ViewStub emptyViewStub = (ViewStub) bookFrame.findViewById(R.id.empty_stub);
            emptyViewStub.setLayoutResource(R.layout.empty_bookshelf);

            emptyViewStub.inflate();

            TextView emptyMessage = (TextView)bookFrame.findViewById(R.id.empty_bookshelf_message);
            // The empty message is first-person on one's own profile and names the person on
            // anyone else's.
            if (isFirstPerson()) {
                String emptyMsg = getString(R.string.book_list_current_user_empty_all_shelves);
                emptyMessage.setText(emptyMsg);
            } else {
                String emptyMsg = getString(R.string.empty_bookshelf_message, profileName);
                emptyMessage.setText(emptyMsg);
            }
        } else {
            // The map arrives as a TreeMap keyed by shelf title, so the shelves are in sorted
            // title order.
            mBookshelfView.setData(bookshelves, imageDownloader, isFirstPerson() );
            bookFrame.addView(mBookshelfView);
        }

        return bookFrame;
    }

    private View getFriendShovelerView(List<ProfileWrapper> friendProfiles, KcaTask friendTask,
            LoadingKcaService friendKcaService) {
        ViewGroup friendFrame = (ViewGroup)View.inflate(getActivity(), R.layout.profile_friend_shoveler, null);
        friendText = (TextView)friendFrame.findViewById(R.id.friends_link);
        followingText = (TextView)friendFrame.findViewById(R.id.following_link);
        followerText = (TextView)friendFrame.findViewById(R.id.followers_link);

        // All three links pass profileUri along with "friends", "following" or "followers" to the
        // activity, if it implements SocialClickListener.
        friendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SocialClickListener) {
                    ((SocialClickListener)getActivity()).onSocialClick(profileUri, "friends");
                }
            }
        });
        followingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SocialClickListener) {
                    ((SocialClickListener)getActivity()).onSocialClick(profileUri, "following");
                }
            }
        });
        followerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SocialClickListener) {
                    ((SocialClickListener)getActivity()).onSocialClick(profileUri, "followers");
                }
            }
        });

        // Descriptions start from the layout's text and are replaced as soon as updateCountText
        // runs.
        AccessibilityUtils.setContentDescriptionAsLink(friendText, friendText.getText());
        AccessibilityUtils.setContentDescriptionAsLink(followingText, followingText.getText());
        AccessibilityUtils.setContentDescriptionAsLink(followerText, followerText.getText());

        // Null data means the friend branch failed while connected.
        if (friendProfiles == null) {
            LoadingViewStateManager viewManager = new LoadingViewStateManager(getActivity());
            viewManager.setNoticeViewGroup(UiUtils.findViewById(friendFrame, R.id.page_notice));
            viewManager.setLoadingProgressView(UiUtils.findViewById(friendFrame, R.id.loading_spinner));
            LoadingKcaService.defaultExceptionHandling(getActivity(),
                friendKcaService,
                viewManager,
                new Exception("Error in loading profile friend shoveler"),
                friendTask);
        } else if (friendProfiles.size() == 0) {
            onEmptyFriendShoveler(friendFrame);
        } else {
            // Gallery layout from the platform resources
            EnhancedGalleryView ega =
                    (EnhancedGalleryView)EnhancedGalleryView.inflate(getActivity(),
                            33751055, null);
            ega.setHorizontalScrollBarEnabled(false);
            // The avatar dimension, truncated to int, sets both the square image size and the
            // gallery height; margin_small is passed as the last provider argument.
            int size = (int)getResources().getDimension(R.dimen.avatar_size);
            ProfileImageProvider profileProvider =
                    new ProfileImageProvider(getActivity(), imageDownloader,
                    new ProfileImageProvider.OnProfileItemClickListener() {
                        @Override
                        public void onProfileItemClicked(Profile profile) {
                            // A friend click hands that friend's profile URI to the activity, if
                            // it implements ProfileClickListener.
                            if(getActivity() instanceof ProfileClickListener) {
                                ((ProfileClickListener)getActivity()).onProfileClicked(profile.getURI());
                            }
                        }
                    }, size, size, (int)getResources().getDimension(R.dimen.margin_small));

            ega.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, size));
            // The model takes the friends in fetch order.
            ProfileGalleryModel profileGalleryModel = new ProfileGalleryModel();
            profileGalleryModel.addItems(friendProfiles);

            ega.setGalleryData(profileGalleryModel, profileProvider);
            friendFrame.addView(ega);
        }

        return friendFrame;
    }

    // The friend shoveler is empty, either because of privacy restrictions or we don't have any
    // friends.  Show the messaging and 'Connect to Facebook' button.
    private void onEmptyFriendShoveler(View parent) {
        ViewStub emptyViewStub =
                (ViewStub)parent.findViewById(R.id.empty_stub);

        String emptyMessage;
        // One's own profile gets a fixed message; another person's names them through profileName.
        if (isFirstPerson()) {
            emptyMessage = getResources().getString(R.string.empty_friends_first_person);
        } else {
            emptyMessage = getResources().getString(R.string.profile_friends_empty_third_person, profileName);
        }

        // The stub is inflated once per new friend frame, and the text and button are looked up in
        // the inflated view.
        View inflatedEmptyView = emptyViewStub.inflate();

        TextView emptyTextView = (TextView)inflatedEmptyView.findViewById(R.id.profile_friends_empty_text);
        emptyTextView.setText(emptyMessage);

        TextView fbButton = (TextView)
                inflatedEmptyView.findViewById(R.id.profile_friends_empty_facebook_button);
        // The button is shown only on one's own profile and only while currentProfileProvider
        // reports no Facebook connection.
        boolean showFbButton = !currentProfileProvider.isFacebookConnected() && isFirstPerson();
        fbButton.setVisibility(
                showFbButton ? View.VISIBLE : View.GONE);

        if(showFbButton) {
            fbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setup is started from this fragment, so its result returns to
                    // onActivityResult below.
                    new SetupManager(getActivity()).startFacebookSetupFromFragment(ProfileFragment.this);
                }
            });
            AccessibilityUtils.setContentDescriptionAsButton(fbButton, fbButton.getText());
        }
    }

    /**
     * Builds one profile request per friend URI, in list order, each with the signed-in user as
     * viewer; a size of 0 returns the shared empty list.
     */
    private List<GrokServiceRequest> createFriendProfileRequests(People friendList) {
        List<GrokServiceRequest> friendProfileReqs = null;

        // There will be no requests in the case where we don't have friends
        if (friendList.getSize() == 0) {
            friendProfileReqs = Collections.emptyList();
        } else {
            friendProfileReqs = new ArrayList<GrokServiceRequest>(friendList.getSize());
            for (int i = 0; i < friendList.getSize(); i++) {
                GetProfileRequest req =
                        (GetProfileRequest)GrokResourceUtils.getRequest(friendList.getURIAt(i), null);
                req.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
                friendProfileReqs.add(req);
            }
        }

        return friendProfileReqs;
    }

    /**
     * Groups books by shelf title using only the first LibraryBook of each book and skips entries
     * without a shelf name. For example, books A and C whose wrappers report title T and book B
     * reporting U give {T: [A, C], U: [B]}, with each list in the iteration order of the given
     * map.
     */
    private Map<String, List<BookWrapper>> createBookshelfInfo(Map<Book, List<LibraryBook>> books) {
        Map<String, List<BookWrapper>> bookShelves = new TreeMap<String, List<BookWrapper>>();
        for (Book book : books.keySet()) {
            // This expects every book to have at least one LibraryBook entry.
            LibraryBook lb = books.get(book).get(0);
            if (lb == null || lb.getShelfName() == null) {
                continue;
            }
            BookWrapper bookWrapper = new BookWrapper(book, lb.getShelfName());
            bookWrapper.setStarRating(lb.getStarRating());
            List<BookWrapper> shelf = bookShelves.get(bookWrapper.getShelfTitle());
            if (shelf == null) {
                shelf = new ArrayList<BookWrapper>();
                bookShelves.put(bookWrapper.getShelfTitle(), shelf);
            }
            shelf.add(bookWrapper);
        }

        return bookShelves;
    }

    private void updateBookCount(int bookCount) {
        // Skipped before the first header build and after detach, since the label or the resources
        // would be unavailable.
        if (booksHeaderText != null && getActivity() != null) {
            // One's own profile uses the first-person strings; both the visible text and the
            // spoken description receive profileName and the count.
            int bookHeaderCountResId = isFirstPerson() ?
                    R.string.profile_books_header_with_count_first_person :
                    R.string.profile_books_header_with_count;
            String bookHeaderCount =
                    getString(bookHeaderCountResId, profileName, bookCount);

            int bookHeaderCountAccessibilityResId = isFirstPerson() ?
                    R.string.profile_books_header_with_count_first_person_accessibility :
                    R.string.profile_books_header_with_count_accessibility;
            String bookHeaderCountAccessibility =
                    getString(bookHeaderCountAccessibilityResId, profileName, bookCount);

            booksHeaderText.setText(bookHeaderCount);
            booksHeaderText.setContentDescription(bookHeaderCountAccessibility);
            AccessibilityUtils.setContentDescriptionAsLink(booksHeaderText, booksHeaderText.getContentDescription());
        }
    }

    private void updateCountText(int bookCount, int friendCount, int followingCount, int followerCount) {
        // Each label is written only if its view has been built; the book count goes through
        // updateBookCount with its own guards.
        updateBookCount(bookCount);

        if (friendText != null) {
            String friendsStr = getString(R.string.profile_friends_header_with_count, friendCount);
            friendText.setText(friendsStr);
            friendText.setContentDescription(friendsStr);
            AccessibilityUtils.setContentDescriptionAsLink(friendText, friendText.getContentDescription());
        }

        if (followingText != null) {
            followingText.setText(getString(R.string.following_format, followingCount));
            // The description repeats the visible text and is then marked as a link for
            // accessibility.
            followingText.setContentDescription(getString(R.string.following_format, followingCount));
            AccessibilityUtils.setContentDescriptionAsLink(followingText, followingText.getContentDescription());
        }

        if (followerText != null) {
            followerText.setText(getString(R.string.followers_format, followerCount));
            followerText.setContentDescription(getString(R.string.followers_format, followerCount));
            AccessibilityUtils.setContentDescriptionAsLink(followerText, followerText.getContentDescription());
        }
    }

    private void registerForUpdatedProfileCounts() {
        // Creates both receivers, registers them, and finally requests a library stats broadcast
        // so that updatedLibraryStatsReceiver refreshes the book count.
        updatedProfileCountsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ProfileStatsCounts profileStats = (ProfileStatsCounts)intent.getSerializableExtra("com.selvivo.kindle.profile_stats_key");
                String profileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");
                // Only broadcasts for this page's profile are applied; stats for any other profile
                // URI are ignored.
                if (profileUri.equals(ProfileFragment.this.profileUri)){
                    updateCountText(profileStats.publicBookCount, profileStats.friendCount, profileStats.followeeCount, profileStats.followerCount);
                }
            }
        };
        updatedLibraryStatsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LibraryStatsCounts libraryStats = (LibraryStatsCounts)intent.getSerializableExtra("com.selvivo.kindle.library_stats_key");
                String profileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");
                // Library stats change only the book count, leaving the friend and follow counts
                // as they are.
                if (profileUri.equals(ProfileFragment.this.profileUri)){
                    updateBookCount(libraryStats.bookCount);
                }
            }
        };
        BroadcastUtils.registerBroadcastReceiver(getActivity().getApplicationContext(), "com.selvivo.kindle.updated_profile_stats", updatedProfileCountsReceiver);
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.updated_library_stats", updatedLibraryStatsReceiver);
        // Request the current library stats so the book count is refreshed.
        BroadcastUtils.sendBroadcast(getActivity().getApplicationContext(), "com.selvivo.kindle.request_updated_library_stats", new Pair<String, Serializable>("com.selvivo.kindle.profile_uri_key", profileUri));
    }

    @Override
    public String getAnalyticsPageName() {
        return "Profile";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
        case SetupManager.REQUEST_CODE_FACEBOOK_LINK:
            if (resultCode == Activity.RESULT_OK) {
                MyApplication.disableFeedWelcomeMessage(getActivity());
                currentProfileProvider.setFacebookConnected(true);
            }
        break;
        }
    }

    private boolean isWifiConnected() {
        // Decides whether a failed header branch reports a null portion or hands off to
        // handleWifiDisconnected.
        return AndroidUtils.isConnectedOrConnecting(getActivity().getApplicationContext());
    }

    /**
     * Header failures without a connection reuse the page-level error path, which also emits the
     * network-end metric.
     */
    private void handleWifiDisconnected() {
        handleErrorFeed();
    }

}
