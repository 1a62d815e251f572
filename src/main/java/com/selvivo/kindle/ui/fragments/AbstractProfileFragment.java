/*
 * Loads one member profile and records whether it is private to the viewer. onCreate reads
 * "profile_uri" from the arguments, and startDataLoad builds a request for that URI and runs it on
 * the page's loading service. On success, isPrivate is set before the Profile is passed to
 * onLoadedData, so it is already current when the loaded data is handled.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;

/**
 * Base fragment which loads a member profile
 */
public abstract class AbstractProfileFragment extends GoodFragment<Profile> {

    protected String profileUri;
    private boolean isPrivate;

    /**
     * Creates an arguments bundle for initializing the fragment.
     * 
     * @param profileUri The profile uri for this page.
     * @return A bundle whose arguments have been initialized.
     */
    public static Bundle getArgumentBundle(String profileUri) {
        Bundle args = new Bundle();
        args.putString("profile_uri", profileUri);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Unlike the book-list base, there is no fallback to the current user; without the
        // argument, profileUri stays null.
        if (args != null && (args.getString("profile_uri") != null)) {
            profileUri = args.getString("profile_uri");
        }
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        // The cast relies on the profile URI resolving to a GetProfileRequest, and the viewer URI
        // is set to the current user's profile URI.
        GetProfileRequest getProfileRequest = (GetProfileRequest) GrokResourceUtils.getRequest(profileUri, null);
        getProfileRequest.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        KcaSingleTask getProfileTask = new KcaSingleTask(getProfileRequest) {

            @Override
            public void onSuccess(KcaResponse kcaResponse) {
                // The user's own profile is never marked private. For another member's profile,
                // any 4xx status counts as private: 403 gives private, while 200 does not.
                AbstractProfileFragment.this.isPrivate = !AbstractProfileFragment.this.isFirstPersonProfile()
                        && AbstractProfileFragment.isProfilePrivate(kcaResponse);
                final Profile profile = (Profile) kcaResponse.getGrokResource();
                AbstractProfileFragment.this.onLoadedData(profile);
            }
        };

        pageKcaService.execute(getProfileTask);
    }

    /* Getters */
    protected final boolean isFirstPersonProfile() {
        // profileUri must be non-null, which holds only when the arguments supplied it.
        return profileUri.equals(currentProfileProvider.getGoodreadsUserUri());
    }

    // Determines whether the profile attempting to be viewed is private
    protected final boolean isPrivate() {
        return isPrivate;
    }

    /* Static utilities */
    public static boolean isProfilePrivate(KcaResponse profileResponse) {
        // Checks the half-open range 400 to 499: 404 returns true, while 399 and 500 return false.
        return profileResponse.getHttpStatusCode() >= 400 && profileResponse.getHttpStatusCode() < 500;
    }
}
