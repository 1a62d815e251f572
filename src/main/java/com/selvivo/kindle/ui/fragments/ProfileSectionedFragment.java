/*
 * Shows a user's profile as a list of sections, starting from either a profile URI or a web
 * profile URL in the arguments. When there is a URL but no URI, the URL is first converted to a
 * kca URI; either way, fetchProfile then requests the profile with the signed-in user as viewer.
 * When the profile arrives, sections are added in a fixed order. The info section always comes
 * first, followed by either a private notice or the year-in-books, books, friends, optional groups
 * and feed sections. onSectionAddingFinished is called after all of them.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.WebViewRequests;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.FriendsSection;
import com.selvivo.kindle.ui.sections.ProfileBooksSection;
import com.selvivo.kindle.ui.sections.ProfileFeedSection;
import com.selvivo.kindle.ui.sections.ProfileGroupsSection;
import com.selvivo.kindle.ui.sections.ProfileInfoSection;
import com.selvivo.kindle.ui.sections.ProfilePrivateDescSection;
import com.selvivo.kindle.ui.sections.YearInBooksSection;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.ad.StickyBannerAdUnit;

/**
 * Displays a user's profile as a list of sections
 */
public class ProfileSectionedFragment extends SectionListFragment {

    /**
     * Creates the fragment for the given profile web URL
     */
    public static ProfileSectionedFragment newInstanceWithProfileUrl(String profileUrl) {
        // Sets only profile_url, so doAddSections will convert it because profile_uri is absent.
        Bundle bundle = new Bundle();
        bundle.putString("profile_url", profileUrl);

        ProfileSectionedFragment fragment = new ProfileSectionedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ProfileSectionedFragment() {
        // Every instance carries the profile-page sticky banner ad.
        super(new Builder().withBannerAd(StickyBannerAdUnit.PROFILE_PAGE));
    }

    /**
     * Adds the profile sections once the profile has been fetched
     */
    @Override
    protected void doAddSections(final LoadingTaskService loadingTaskService) {
        Bundle bundle = getArguments();
        // Both arguments are optional and read as null when absent.
        final String profileUri = bundle.getString("profile_uri", null);
        String profileUrl = bundle.getString("profile_url", null);

        // Convert http profile URL to kca URL before fetching the profile
        if (profileUri == null && profileUrl != null) {
            WebViewRequests.fetchKcaUri(loadingTaskService, profileUrl, new WebViewRequests.FetchKcaUriHandler() {
                @Override
                public void onSuccess(String kcaUri) {
                    fetchProfile(loadingTaskService, kcaUri);
                }
            });
        } else {
            fetchProfile(loadingTaskService, profileUri);
        }
    }

    /**
     * Fetch the profile grok resource
     */
    private void fetchProfile(final LoadingTaskService loadingTaskService, final String profileUri) {
        // The cast requires the request built for this URI to be a GetProfileRequest; any other
        // request type throws a ClassCastException.
        GetProfileRequest request = (GetProfileRequest) GrokResourceUtils.getRequest(profileUri, null);
        // The viewer and section name are set on the request before it is executed.
        request.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        request.setSectionName(getClass().getSimpleName());

        loadingTaskService.execute(new SingleTask(request) {
            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                Profile profile = (Profile) response.getGrokResource();
                String profileName = LString.getStrippedSafeDisplay(profile.getDisplayName());
                // This Boolean is unboxed by the if test below.
                Boolean isPrivate = profile.isPrivate();

                // The info section is added first, whether or not the profile is private.
                addSection(ProfileInfoSection.newInstance(profileUri), true);
                // A private profile shows only the info section and the private notice.
                if (isPrivate) {
                    addSection(ProfilePrivateDescSection.Companion.newInstance(), false);
                } else {
                    // Year-in-books takes the id parsed from the profile URI together with a
                    // profile id taken from the profile's web URL.
                    addSection(YearInBooksSection.Companion.newInstance(GrokResourceUtils.parseIdFromURI(profileUri), StringUtils.getProfileId(profile.getWebUrl())), true);
                    addSection(ProfileBooksSection.newInstance(profileUri, getAnalyticsPageName()), false);
                    addSection(FriendsSection.newInstance(false, profileUri), false);
                    // The groups section appears only when the GROUPS_ENABLED constant is on. It
                    // sits between friends and feed.
                    if (Constants.GROUPS_ENABLED) {
                        addSection(ProfileGroupsSection.newInstance(profileUri, profileName), false);
                    }
                    addSection(ProfileFeedSection.newInstance(profileUri, getString(R.string.profile_updates), profileName, getAnalyticsPageName()), false);
                }
                // Called after every section has been added, which tells the list that adding is
                // complete.
                onSectionAddingFinished();
                return null;
            }
        });
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.USER.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // Reports the USER page together with the SHOW sub-page.
        return new PageMetricBuilder(AnalyticsPage.USER).subPage(AnalyticsSubPage.SHOW).build();
    }
}
