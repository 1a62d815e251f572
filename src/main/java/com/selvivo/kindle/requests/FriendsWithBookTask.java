/*
 * Finds the current profile's friends who have a given book and groups them by the shelf it sits
 * on. The constructor prepares a social request for the current profile's friend edges, filtered
 * to the book. onSuccess then sends three requests per friend (profile, statistics and library
 * book) in one batch on the shared service. When the batch answers, each friend's responses are
 * found through a map from profile URI to a fixed-index request array. The built containers are
 * handed to onFriendsReceived, keyed by shelf name.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.People;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.SocialState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FriendsWithBookTask extends KcaSingleTask {
    /**
     * These indices fix each request's slot in a friend's three-element array, so requests are
     * stored and read back by role, not by their position in the flat batch.
     */
    private static final int PROFILE_REQ_INDEX = 0;
    private static final int STATS_REQ_INDEX = 1;
    private static final int LIB_REQ_INDEX = 2;
    
    private static final Log LOG = new Log("GR.Task.FriendsWithBook");

    final LoadingKcaService kcaService;
    private String bookUri;
    private String currentProfileUri;
    /**
     * Rebuilt from scratch in every batch response and passed straight to onFriendsReceived.
     */
    private Map<String, List<SocialStateContainer>> shelfToFriendsMap;

    public FriendsWithBookTask(LoadingKcaService kcaService, String currentProfileUri, String bookUri) {
        super(new GetSocialRequest("goodreads", GrokResourceUtils.parseIdFromURI(currentProfileUri), "outEdges"));
        this.kcaService = kcaService;
        this.bookUri = bookUri;
        this.currentProfileUri = currentProfileUri;

        // The request is created inline in the super call, so it is read back and cast here to set
        // the book filter and the friend-only relationship type.
        GetSocialRequest req = (GetSocialRequest)getRequest();
        req.setBookURI(bookUri);
        req.setRelationshipTypes(Arrays.asList("friend"));
    }

    public abstract void onFriendsReceived(Map<String, List<SocialStateContainer>> friendsByShelf);

    @Override
    public boolean handleException (Exception ex) {
        LOG.i(DataClassification.NONE, false, ex, "Social request exception");
        // Only logs; the outcome is whatever the base class returns.
        return super.handleException(ex);
    }

    @Override
    public void onSuccess(KcaResponse kcaResponse) {
        final String bookId = GrokResourceUtils.parseIdFromURI(bookUri);
        People people = (People) kcaResponse.getGrokResource();
        final int numFriends = people.getTotalCount();
        // Each friend adds exactly three requests, so two friends give a batch of six.
        List<GrokServiceRequest> reqs = new ArrayList<GrokServiceRequest>(numFriends * 3);
        final Map<String, GrokServiceRequest[]> reqMap = new LinkedHashMap<String, GrokServiceRequest[]>(numFriends * 3);

        for(int i = 0; i < numFriends; i ++) {
            String profileUri = people.getURIAt(i);
            GrokServiceRequest[] requestsPerProfile = new GrokServiceRequest[3];
            String profileId = GrokResourceUtils.parseIdFromURI(profileUri);

            GetProfileRequest profileReq = (GetProfileRequest) GrokResourceUtils.getRequest(profileUri, null);

            // A friend whose URI gives no profile request is logged and left out of both the batch
            // and reqMap, so it never reaches the response loop.
            if(profileReq == null) {
                LOG.w(DataClassification.CONFIDENTIAL, true, "missing profile URI: %s", profileUri);
            } else {
                profileReq.setViewerURI(currentProfileUri);
                requestsPerProfile[PROFILE_REQ_INDEX] = profileReq;

                GetLibraryBookRequest libReq = new GetLibraryBookRequest(profileId, bookId);
                requestsPerProfile[LIB_REQ_INDEX] = libReq;

                GetProfileStatisticsRequest statsReq = new GetProfileStatisticsRequest("goodreads", profileId);
                requestsPerProfile[STATS_REQ_INDEX] = statsReq;

                reqMap.put(profileUri, requestsPerProfile);
                // The flat list carries every friend's three requests into the single batch, while
                // reqMap keeps them grouped for lookup.
                reqs.addAll(Arrays.asList(requestsPerProfile));
            }
        }

        KcaBatchTask batch = new KcaBatchTask(reqs) {
            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
                shelfToFriendsMap = new HashMap<String, List<SocialStateContainer>>();
                
                // reqMap is a LinkedHashMap, so friends are processed, and added to each shelf's
                // list, in the order the social response listed them.
                for(String profileUri : reqMap.keySet()) {
                    GrokServiceRequest[] requestsPerProfile = reqMap.get(profileUri);

                    Profile profile = (Profile) responses.get(requestsPerProfile[PROFILE_REQ_INDEX]).getGrokResource();

                    // A friend with no profile or no library-book record is skipped. Missing
                    // statistics alone do not exclude a friend; a null stats object is passed on.
                    if(profile == null) {
                        LOG.w(DataClassification.CONFIDENTIAL, true, "Missing profile, skipping: %s", profileUri);
                        continue;
                    }

                    ProfileStats stats = (ProfileStats) responses.get(requestsPerProfile[STATS_REQ_INDEX]).getGrokResource();
                    LibraryBook lib = (LibraryBook) responses.get(requestsPerProfile[LIB_REQ_INDEX]).getGrokResource();

                    if(lib == null) {
                        LOG.w(DataClassification.CONFIDENTIAL, true, "Missing library, skipping. Profile uri: %s", profileUri);
                        continue;
                    }
                    
                    // Friends are grouped by shelf name, and each shelf's list is created the
                    // first time that name appears.
                    List<SocialStateContainer> friends = shelfToFriendsMap.get(lib.getShelfName());
                    if(friends == null) {
                        friends = new ArrayList<SocialStateContainer>();
                        shelfToFriendsMap.put(lib.getShelfName(), friends);
                    }

                    SocialStateContainer friend = new SocialStateContainer(profile, stats, SocialState.FRIENDS_STATE);
                    friends.add(friend);
                }

                onFriendsReceived(shelfToFriendsMap);
            }

            @Override
            public boolean handleException (Exception ex) {
                LOG.i(DataClassification.NONE, false, ex, "library + stats request batch exception");
                return super.handleException(ex);
            }
                
        };

        kcaService.execute(batch);
    }

}
