/*
 * Loads a list of people and, for each person, the profile, the profile statistics and a one-item
 * friends query used to check privacy, then gives each person a SocialState for display. The
 * people request is passed to the base task. When it succeeds, it builds one batch with three
 * requests per person and chains that batch after itself. A LinkedHashMap keyed by person
 * URI keeps each person's three request objects together and preserves the order of People, so
 * results come out in that order. The batch callback turns the responses into containers, which
 * reach onSocialLoaded, with the People resource, when the chain succeeds.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.People;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import android.util.Pair;

import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.SocialState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SocialTask extends SingleTask {
    private static final Log LOG = new Log("GR.Task.FriendsWithBook");
    private final String currentProfileUri;

    public SocialTask(GetSocialRequest getSocialRequest, String currentProfileUri) {
        super(getSocialRequest);
        this.currentProfileUri = currentProfileUri;
    }

    @Override
    public TaskChainResult onSuccess(KcaResponse response) {
        final People people = (People) response.getGrokResource();
        final int peopleSize = people.getSize();

        // Because the map is keyed by URI, a URI listed twice keeps only its last set of requests
        // and yields one container, although both sets are still sent.
        final Map<String, SocialTaskRequests> reqMap = new LinkedHashMap<String, SocialTaskRequests>(peopleSize);
        final List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(peopleSize * 2);
        for (int i = 0; i < peopleSize; i++) {
            String personUri = people.getURIAt(i);

            final GetProfileRequest profileRequest = (GetProfileRequest) GrokResourceUtils.getRequest(personUri, null);
            // Only the profile request carries the current profile as viewer; the stats and
            // privacy requests do not.
            profileRequest.setViewerURI(currentProfileUri);

            final String statsUri = GrokResourceUtils.getProfileStatsURIFromProfile(personUri);
            final GetProfileStatisticsRequest statsRequest = (GetProfileStatisticsRequest) GrokResourceUtils.getRequest(statsUri, null);

            // Requests the person's friends; a 401 response means the person is private.
            final GetSocialRequest privateCheckReq = new GetSocialRequest("goodreads", GrokResourceUtils.parseIdFromURI(personUri), "outEdges");
            privateCheckReq.setRelationshipTypes(Arrays.asList("friend"));
            // One friend is enough to tell whether the list can be read, so the probe asks for a
            // single item.
            privateCheckReq.setLimit(1);

            requests.add(profileRequest);
            requests.add(statsRequest);
            requests.add(privateCheckReq);

            reqMap.put(personUri, new SocialTaskRequests(profileRequest, statsRequest, privateCheckReq));
        }

        final BatchTask<Void, Pair> task = new BatchTask<Void, Pair>(requests) {
            @Override
            public TaskChainResult<Void, Pair> onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean successful) {
                final List<SocialStateContainer> socialStateContainers = new ArrayList<SocialStateContainer>(peopleSize);
                for (String personUri : reqMap.keySet()) {
                    Profile p = (Profile) responses.get(reqMap.get(personUri).profileRequest).getGrokResource();
                    ProfileStats ps = (ProfileStats) responses.get(reqMap.get(personUri).statsRequest).getGrokResource();
                    // Any status other than 401, including other errors, is treated as public.
                    boolean isPrivate = responses.get(reqMap.get(personUri).privateCheckRequest).getHttpStatusCode() == GetSocialRequest.HTTP_STATUS_CODE_NOT_AUTHORIZED;

                    final SocialState socialState;
                    // For a private person, only friend and pending status decide the state;
                    // following is not considered.
                    if (isPrivate) {
                      if (people.isFriend(personUri)) {
                          socialState = SocialState.PRIVATE_FRIENDS_STATE;
                      } else if (people.isPendingFriend(personUri)) {
                          socialState = SocialState.PRIVATE_REQUEST_SENT_STATE;
                      } else {
                          socialState = SocialState.PRIVATE_NO_RELATIONSHIP_STATE;
                      }
                    } else {
                        // Friendship is checked first, then a pending request split by whether the
                        // person is also followed, then following alone. For example, pending and
                        // followed gives REQUEST_SENT_FOLLOWING_STATE, and followed only gives
                        // FOLLOWING_STATE.
                        if (people.isFriend(personUri)) {
                            socialState = SocialState.FRIENDS_STATE;
                        } else if (people.isPendingFriend(personUri) && people.isFollowee(personUri)) {
                            socialState = SocialState.REQUEST_SENT_FOLLOWING_STATE;
                        } else if (people.isPendingFriend(personUri) && !people.isFollowee(personUri)) {
                            socialState = SocialState.REQUEST_SENT_NOT_FOLLOWING_STATE;
                        } else if (people.isFollowee(personUri)) {
                            socialState = SocialState.FOLLOWING_STATE;
                        } else {
                            socialState = SocialState.NO_RELATIONSHIP_STATE;
                        }
                    }

                    // A person whose profile or stats did not load is logged and left out, so the
                    // list can be shorter than People.
                    if (p == null || ps == null) {
                        LOG.w(DataClassification.CONFIDENTIAL, true, "Missing profile or profileStats for personUri: %s", personUri);
                    } else {
                        socialStateContainers.add(new SocialStateContainer(p, ps, socialState));
                    }
                }
                return new TaskChainResult<Void, Pair>(null, new Pair(socialStateContainers, people));
            }
        };
        return new TaskChainResult(task);
    }

    @Override
    public void onChainSuccess(Object pair) {
        onSocialLoaded((List<SocialStateContainer>) ((Pair) pair).first, (People) ((Pair) pair).second);
    }

    /**
     * Receives the containers in People order, without the people whose profile or stats were
     * missing.
     */
    public abstract void onSocialLoaded(List<SocialStateContainer> containerList, People people);

    /**
     * Holds the three requests sent for one person, which serve as keys into the batch response
     * map.
     */
    private class SocialTaskRequests {
        GetProfileRequest profileRequest;
        GetProfileStatisticsRequest statsRequest;
        GetSocialRequest privateCheckRequest;

        SocialTaskRequests(GetProfileRequest profileRequest,
                                  GetProfileStatisticsRequest statsRequest,
                                  GetSocialRequest privateCheckRequest) {
            this.profileRequest = profileRequest;
            this.statsRequest = statsRequest;
            this.privateCheckRequest = privateCheckRequest;
        }
    }

}
