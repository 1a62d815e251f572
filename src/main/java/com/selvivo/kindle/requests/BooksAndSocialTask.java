/*
 * Builds the friends-and-following data in three chained requests. The social request yields a
 * People list. A batch then fetches the profile, profile statistics and library of each person,
 * and a second batch fetches up to seven books from each loaded library. Results go into one
 * FriendsFollowingContainer per person URI, shared by the nested callbacks through final locals.
 * Each later batch is started from the previous callback through kcaService, and onSocialLoaded
 * receives the containers of the people whose profile loaded.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.People;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.statecontainers.FriendsFollowingContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A task that loads the People of the social data, then their profiles, stats and some of the books in their libraries.
 * Callers should implement onSocialLoaded() in order to receive a List of FriendsFollowingContainer.
 */
public abstract class BooksAndSocialTask extends KcaSingleTask {

    private final LoadingKcaService kcaService;
    private final String currentProfileUri;

    /**
     * Positions in each person's three-element request array. The batch callback reads the
     * responses back by these indices.
     */
    private static final int PROFILE_REQ_INDEX = 0, STATS_REQ_INDEX = 1, LIB_REQ_INDEX = 2;

    /**
     * Constructs a new BooksAndSocialTask instance.
     * @param kcaService The instance of KcaService used to execute requests.
     * @param getSocialRequest request for the social data
     * @param currentProfileUri the URI of the active profile, set as viewer on the profile requests
     */
    public BooksAndSocialTask(final GetSocialRequest getSocialRequest, LoadingKcaService kcaService, String currentProfileUri) {
        super(getSocialRequest);
        this.kcaService = kcaService;
        this.currentProfileUri = currentProfileUri;
    }

    @Override
    public void onSuccess(KcaResponse kcaResponse) {
        final Map<String, FriendsFollowingContainer> adapterData;
        // People holds only URIs at this point; everything else is fetched below.
        final People people = (People)kcaResponse.getGrokResource();
        final int peopleSize = people.getSize();

        // Keyed by person URI, so a URI listed twice ends up with a single container.
        adapterData = new HashMap<String, FriendsFollowingContainer>(peopleSize);

        // LinkedHashMap keeps the people in order for building the book requests. The flat list
        // holds three requests per person, so 2 people give 6 requests.
        final Map<String, GrokServiceRequest[]> getProfilesStatsAndLibs = new LinkedHashMap<String, GrokServiceRequest[]>(peopleSize);
        final List<GrokServiceRequest> batchRequests = new ArrayList<GrokServiceRequest>(peopleSize*3);

        for(int i=0; i < peopleSize; i++){
            GrokServiceRequest[] grokRequestsPerProfile = new GrokServiceRequest[3];

            String personUri = people.getURIAt(i);
            FriendsFollowingContainer wrapper = new FriendsFollowingContainer();
            // Starts empty so the books callback can append without a null check.
            wrapper.setBooks(new ArrayList<Book>());
            adapterData.put(personUri, wrapper);

            // create the requests for each person and add them to the batch:
            GetProfileRequest profRequest = (GetProfileRequest) GrokResourceUtils.getRequest(personUri, null);
            profRequest.setViewerURI(currentProfileUri);
            grokRequestsPerProfile[PROFILE_REQ_INDEX]=profRequest;

            // The statistics URI is derived from the person's profile URI.
            GetProfileStatisticsRequest statsRequest = (GetProfileStatisticsRequest) GrokResourceUtils.getRequest(
                    GrokResourceUtils.getProfileStatsURIFromProfile(personUri), null);
            grokRequestsPerProfile[STATS_REQ_INDEX]=statsRequest;

            // The library request uses the ID parsed from the person's profile URI.
            GetLibraryRequest libraryRequest = new GetLibraryRequest(
                    GrokResourceUtils.parseIdFromURI(personUri));
            grokRequestsPerProfile[LIB_REQ_INDEX]=libraryRequest;

            getProfilesStatsAndLibs.put(personUri, grokRequestsPerProfile);
            batchRequests.addAll(Arrays.asList(grokRequestsPerProfile));
        }

        KcaBatchTask task = new KcaBatchTask(batchRequests) {
            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
                // Maps each book request to the profile it was made for, so the next callback can
                // put the book in the right container.
                Map<GrokServiceRequest, String> bookRequestToProfile = new HashMap<GrokServiceRequest, String>();

                for(String profileUri : getProfilesStatsAndLibs.keySet()){
                    GrokServiceRequest[] profileRelatedRequests = getProfilesStatsAndLibs.get(profileUri);
                    FriendsFollowingContainer wrapper = adapterData.get(profileUri);

                    Profile profile = (Profile)responses.get(profileRelatedRequests[PROFILE_REQ_INDEX]).getGrokResource();
                    // A person whose profile did not load is dropped from the results and gets no
                    // book requests.
                    if(profile == null){
                        adapterData.remove(profileUri);
                        continue;
                    }
                    wrapper.setProfile(profile);

                    ProfileStats profileStats = (ProfileStats)responses.get(profileRelatedRequests[STATS_REQ_INDEX]).getGrokResource();
                    // The statistics are stored even when they are null.
                    wrapper.setProfileStats(profileStats);

                    Library library = (Library)responses.get(profileRelatedRequests[LIB_REQ_INDEX]).getGrokResource();
                    if(library != null){
                        // Takes at most the first seven library entries: a library of 10 gives 7
                        // requests, and a library of 3 gives 3.
                        int size = Math.min(library.getSize(), Constants.NUM_BOOKS_TO_DISPLAY); //limit this to seven.
                        for(int i=0; i < size; i++){
                            GetBookRequest bookRequest =
                                    (GetBookRequest)GrokResourceUtils.getRequest(library.getURIAt(i), null);
                            bookRequestToProfile.put(bookRequest, profileUri);
                        }
                    }
                }
                // Holds only requests from libraries that loaded; when no library loaded, the
                // batch is empty.
                KcaBatchTask booksTask = new KcaBatchTask(bookRequestToProfile.keySet()) {
                    @Override
                    public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {

                        for(GrokServiceRequest request : responses.keySet()){
                            String profileUri = bookRequestToProfile.get(request);
                            Book book = (Book)responses.get(request).getGrokResource();
                            FriendsFollowingContainer wrapper = adapterData.get(profileUri);
                            // Books that did not load, or whose profile has no container, are
                            // skipped. Books are appended in the order the responses map yields
                            // them.
                            if(book != null && wrapper != null){
                                List<Book> books = wrapper.getBooks();
                                books.add(book);
                            }
                        }
                        // Called once, after the book batch. adapterData is a HashMap, so the list
                        // order need not match the order of people.
                        onSocialLoaded(new ArrayList<FriendsFollowingContainer>(adapterData.values()), people);
                    }
                };
                // Started from inside the first batch's callback, so books load only after all
                // profiles and libraries have returned.
                kcaService.execute(booksTask);
            }
        };
        kcaService.execute(task);
    }
	
	public abstract void onSocialLoaded(List<FriendsFollowingContainer> friendsFollowing, People people);
}
