/*
 * Loads suggested profiles and, for each one, the profile and its statistics, then reports them as
 * containers in the no-relationship state. The suggestions request is passed to the base task.
 * When it succeeds, it builds one batch with two requests per suggested URI, keyed by URI in a
 * LinkedHashMap so results keep the order of the suggestions, and runs that batch on the given
 * service. The batch callback gives the list and the Suggestions resource to onSuggestionsLoaded.
 */
package com.selvivo.kindle.requests;

import android.util.Pair;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.grok.Suggestions;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.SocialState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SuggestionsRequestTask extends KcaSingleTask {
    private final String currentProfileUri;
    private final LoadingKcaService kcaService;

    public SuggestionsRequestTask(GetSuggestionsRequest getSuggestionsRequest, String currentProfileUri, LoadingKcaService kcaService) {
        super(getSuggestionsRequest);
        this.currentProfileUri = currentProfileUri;
        this.kcaService = kcaService;
    }

    @Override
    public void onSuccess(KcaResponse response) {
        final Suggestions suggestions = (Suggestions) response.getGrokResource();

        // A null suggestions resource short-circuits with an empty list and a null Suggestions, so
        // the callback still runs once and no batch is sent.
        if (suggestions == null) {
            onSuggestionsLoaded(Collections.<SocialStateContainer>emptyList(), null);
        } else {
            final int suggestionsSize = suggestions.getSize();

            // For each suggested profile, we create a GetProfileRequest and a GetProfileStatisticsRequest
            List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(suggestionsSize * 2);

            // Each URI maps to its profile request as first and its stats request as second; a
            // repeated URI keeps only its last pair and so gives one entry.
            final Map<String, Pair<GetProfileRequest, GetProfileStatisticsRequest>> reqMap = new LinkedHashMap<String, Pair<GetProfileRequest, GetProfileStatisticsRequest>>(suggestionsSize);
            for (int i = 0; i < suggestions.getSize(); i++) {
                final String uri = suggestions.getURIAt(i);

                final GetProfileRequest profileRequest = (GetProfileRequest) GrokResourceUtils.getRequest(uri, null);
                profileRequest.setViewerURI(currentProfileUri);

                final String statsUri = GrokResourceUtils.getProfileStatsURIFromProfile(uri);
                final GetProfileStatisticsRequest statsRequest = (GetProfileStatisticsRequest) GrokResourceUtils.getRequest(statsUri, null);

                requests.add(profileRequest);
                requests.add(statsRequest);
                reqMap.put(uri, new Pair<GetProfileRequest, GetProfileStatisticsRequest>(profileRequest, statsRequest));
            }

            KcaBatchTask task = new KcaBatchTask(requests) {
                @Override
                public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean successful) {
                    List<SocialStateContainer> suggestionList = new ArrayList<SocialStateContainer>();

                    for (String suggestionUri : reqMap.keySet()) {
                        // Lookup is by the request object, because the response map is keyed by
                        // request.
                        Profile p = (Profile) responses.get(reqMap.get(suggestionUri).first).getGrokResource();
                        ProfileStats ps = (ProfileStats) responses.get(reqMap.get(suggestionUri).second).getGrokResource();

                        // Only a missing profile drops a suggestion; a null stats result is still
                        // passed into the container.
                        if (p != null) {
                            // Every suggestion is given NO_RELATIONSHIP_STATE; no friend or follow
                            // status is checked here.
                            suggestionList.add(new SocialStateContainer(p, ps, SocialState.NO_RELATIONSHIP_STATE));
                        }
                    }
                    onSuggestionsLoaded(suggestionList, suggestions);
                }
            };
            kcaService.execute(task);
        }
    }

    /**
     * Receives the loaded suggestions in order, or an empty list and null when no Suggestions
     * resource came back.
     */
    public abstract void onSuggestionsLoaded(List<SocialStateContainer> suggestionList, Suggestions suggestions);
}
