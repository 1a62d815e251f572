/*
 * Loads the people behind a social or search result: the response's GrokCollection gives person
 * URIs, one profile request per URI is sent as a single batch, and each returned profile becomes a
 * ProfileChipItem. Profiles whose URI is already a key in selectedItems reuse that existing item,
 * with its label and icon refreshed; others get a new item. The item list and the original
 * collection travel as a Pair to onChainSuccess, which unpacks them for the subclass's
 * onSocialLoaded.
 */
package com.selvivo.kindle.requests;

import android.util.Pair;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.statecontainers.ProfileChipItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base task for queries that result in a GrokCollection of profiles (from a social or search query).
 * Fetches corresponding profiles and converts result list into ProfileChipItems.
 */
public abstract class SocialAndSearchTask extends SingleTask {

    private static final Log LOG = new Log("GR.Task.SocialAndSearch");

    /**
     * Set as the viewer URI on every profile request this task builds.
     */
    private final String currentProfileUri;
    /**
     * Keyed by profile URI with ProfileChipItem values; matching items are mutated and put back
     * into the output list rather than replaced.
     */
    private final Map selectedItems;

    public SocialAndSearchTask(GrokServiceRequest request, String currentProfileUri, Map selectedItems) {
        super(request);
        this.currentProfileUri = currentProfileUri;
        this.selectedItems = selectedItems;
    }

    /**
     * The LinkedHashMap keeps person URIs in collection order, so output items follow that order.
     * With duplicate URIs, e.g. [a, b, a], three requests go into the batch, but reqMap keeps only
     * a and b (a mapped to its later request), so at most two items come back, in order a, b.
     */
    public TaskChainResult onSuccess(KcaResponse kcaResponse) {
        final GrokCollection people = (GrokCollection) kcaResponse.getGrokResource();
        final int peopleSize = people.getSize();
        final Map reqMap = new LinkedHashMap(peopleSize);
        final List profileRequests = new ArrayList(peopleSize);

        for (int i = 0; i < peopleSize; ++i) {
            final String personUri = people.getURIAt(i);

            /**
             * Creates a bunch of get profile requests.
             */
            final GetProfileRequest getProfileRequest = (GetProfileRequest) GrokResourceUtils.getRequest(personUri, null);
            getProfileRequest.setViewerURI(currentProfileUri);
            profileRequests.add(getProfileRequest);
            reqMap.put(personUri, getProfileRequest);

        }
        BatchTask batchTask = new BatchTask(profileRequests) {

            // Responses are looked up by the request object that produced them. A missing profile
            // is logged and skipped, so the list can be shorter than the collection.
            public TaskChainResult onResponse(Map kcaResponseMap, boolean shouldCache) {
                final List items = new ArrayList(peopleSize);
                Iterator keyIterator = reqMap.keySet().iterator();

                /** Maps each profile to a profile chip item. **/
                while (keyIterator.hasNext()) {
                    final String personUri = (String) keyIterator.next();
                    KcaResponse getProfileResponse = (KcaResponse) kcaResponseMap.get(reqMap.get(personUri));
                    Profile profile = (Profile) getProfileResponse.getGrokResource();

                    if (profile != null) {
                        // Reusing the stored item keeps one shared object for a selected person
                        // across reloads.
                        if (selectedItems.containsKey(profile.getURI())) {
                            final ProfileChipItem selected = (ProfileChipItem) selectedItems.get(profile.getURI());
                            selected.setLabel(LString.getStrippedSafeDisplay(profile.getDisplayName()));
                            selected.setIconUrl(profile.getImageURL());
                            items.add(selected);
                        } else {
                            items.add (new ProfileChipItem(profile, false));
                        }
                    } else {
                        LOG.w(DataClassification.CONFIDENTIAL, true, "Missing profile for personUri: %s", personUri);
                    }
                }
                // The Pair of items and the original collection is the value that
                // onChainSuccess(Pair) below unpacks.
                return new TaskChainResult(null, new Pair(items, people));
            }
        };
        return new TaskChainResult(batchTask);
    }

    @Override
    public void onChainSuccess(Object result) {
        // Casts and forwards to the Pair overload; a result of any other type throws
        // ClassCastException here.
        onChainSuccess((Pair) result);
    }

    public void onChainSuccess(Pair result) {
        // The superclass handler runs before the subclass is given the data.
        super.onChainSuccess(result);

        final List items = (List) result.first;
        GrokCollection people = (GrokCollection) result.second;

        onSocialLoaded(items, people);
    }

    /**
     * Receives chip items in collection order, with profile-less people left out, plus the
     * unmodified collection.
     */
    public abstract void onSocialLoaded(final List items, final GrokCollection people);
}
