/*
 * Builds the reading challenge page for a Goodreads profile, either the signed-in user's own or
 * another person's, chosen by a profile URI argument or defaulting to the current user.
 * doAddSections chains two batches: the first loads the profile and the user's current annual
 * challenge list, the second loads that challenge and the user's progress on it. The resulting
 * Pair goes through configureSections into an ordered map of sections. For the user's own profile,
 * a broadcast receiver registered in onAttach refreshes on challenge update or delete, or defers
 * the refresh to onResume while the fragment is stopped; a refresh makes the next load skip the
 * cache once.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Challenge;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.UserChallenge;
import com.amazon.kindle.grok.UserChallenges;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengeRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengesRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.TextSection;
import com.selvivo.kindle.ui.sections.ErrorSection;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyChallengeSectionedFragment extends SectionListFragment {
    /**
     * Both injected fields are assigned at the start of onAttach, before anything reads them.
     */
    ICurrentProfileProvider currentProfileProvider;
    AnalyticsReporter analyticsReporter;
    /**
     * Set during the first batch response, saved in instance state and restored in onViewCreated;
     * used by the sections and the page metric.
     */
    public String challengeId;
    /**
     * Set by onRefresh and consumed in the next first-batch response, which clears it, so only one
     * load bypasses the cache.
     */
    private boolean shouldSkipCache;
    /**
     * Several broadcasts arriving while stopped collapse into this single flag, so onResume
     * refreshes once.
     */
    private boolean shouldRefreshOnResume;
    private PageMetric pageViewMetric;
    private final BroadcastReceiver challengeChangesListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isStopped()) {
                MyChallengeSectionedFragment.this.onRefresh();
            } else {
                shouldRefreshOnResume = true;
            }
        }
    };
    /**
     * Written by the first batch response and read when sections are configured in onChainSuccess.
     */
    private Profile profile;

    /**
     * reportPageView feeds shouldReportPageView, and profileUri selects whose challenge is shown
     * through getProfileUri.
     */
    public static MyChallengeSectionedFragment newInstance(String profileUri, boolean reportPageView) {
        MyChallengeSectionedFragment fragment = new MyChallengeSectionedFragment();

        Bundle args = new Bundle();
        args.putBoolean("report_pageview", reportPageView);
        args.putString("profile_uri", profileUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity result) {
        // Injection comes before getProfileUri below, which may fall back to
        // currentProfileProvider.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        super.onAttach(result);
        if (getActivity() instanceof NewUserActivity) {
            // We don't want swipe-to-refresh in the new user flow.
            setSwipeToRefreshEnabled(false);
        }

        // The receiver is registered only for the user's own profile, so other profiles never
        // refresh on challenge broadcasts.
        if (currentProfileProvider.isFirstPersonProfile(getProfileUri())) {
            IntentFilter intentFilter = new IntentFilter("com.selvivo.kindle.challenge_updated");
            intentFilter.addAction("com.selvivo.kindle.challenge_deleted");
            BroadcastUtils.registerBroadcastReceiver(result, intentFilter, challengeChangesListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before refreshing so a later resume does not refresh again without a
        // new broadcast.
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false;
            onRefresh();
        }

        if (getActivity() instanceof NewUserActivity) {
            ((NewUserActivity)getActivity()).setFooterVisibility(View.VISIBLE);
        }

        // Hide the keyboard after a 300ms delay.
        UiUtils.hideKeyboardWithDelay(getView(), 300L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Outside the new user flow the hosting activity must implement ToolbarController, or this
        // cast throws.
        if (!(getActivity() instanceof NewUserActivity)) {
            // Clear the title when the view is destroyed
            ((ToolbarController)getActivity()).clearToolbarTitle();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver set up in onAttach.
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), challengeChangesListener);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Read and cleared in the next first-batch response.
        shouldSkipCache = true;
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        final String goodreadsUserUri = getProfileUri();
        final String profileId = GrokResourceUtils.parseIdFromURI(goodreadsUserUri);

        // The profile response is later looked up by requests.get(0), so GetProfileRequest must
        // stay the first entry.
        final List requests = new ArrayList<>(2);
        requests.add(new GetProfileRequest("goodreads", profileId));
        GetUserChallengesRequest getUserChallengesRequest =
                new GetUserChallengesRequest("goodreads", profileId);
        getUserChallengesRequest.setSpecial("current_annual");
        requests.add(getUserChallengesRequest);

        BatchTask batchTask = new BatchTask(requests) {

            @Override
            public void onChainSuccess(Object result) {
                onChainSuccess((Pair) result);
            }

            @Override
            public TaskChainResult onResponse(Map batchResponses, boolean isFromCache) {
                // Responses are looked up by the same request instances that were put in the
                // batch.
                profile = (Profile) ((KcaResponse) batchResponses.get(requests.get(0))).getGrokResource();
                UserChallenges userChallenges = (UserChallenges) ((KcaResponse) batchResponses.get(getUserChallengesRequest)).getGrokResource();
                if (profile == null || userChallenges == null) {
                    // This Pair holds nulls. configureSections shows the page error for a null challenge.
                    return new TaskChainResult(null, new Pair<Object, Object>(null, null));
                }

                final List reqs = new ArrayList<>();
                challengeId = GrokResourceUtils.parseIdFromURI(userChallenges.getURIAt(0));
                GetUserChallengeRequest getUserChallengeRequest = new GetUserChallengeRequest(challengeId, "goodreads", profileId);
                // On a refresh, only the user-challenge request skips the cache; the books request
                // is built solely to compute cache keys to invalidate and is not executed here.
                getUserChallengeRequest.skipCache(shouldSkipCache);
                if (shouldSkipCache) {
                    GetChallengeBooksRequest getChallengeBooksRequest =
                            new GetChallengeBooksRequest(challengeId, "goodreads", profileId);
                    GrokCacheManager.invalidateByKeys(
                            GrokResourceUtils.getKeysToInvalidate(getChallengeBooksRequest)
                    );
                    // Reset at once so later loads use the cache again until the next refresh.
                    shouldSkipCache = false;
                }
                reqs.add(getUserChallengeRequest);
                GetChallengeRequest getChallengeRequest = new GetChallengeRequest(challengeId);
                reqs.add(getChallengeRequest);
                BatchTask secondBatchTask = new BatchTask(reqs) {
                    @Override
                    public TaskChainResult onResponse(Map secondBatchResponses, boolean isFromCache) {
                        UserChallenge userChallenge = null;
                        KcaResponse userChallengeResponse = ((KcaResponse) secondBatchResponses.get(getUserChallengeRequest));
                        // A failed user-challenge response leaves userChallenge null, which
                        // configureSections treats as the user not having joined.
                        if (((KcaResponse) secondBatchResponses.get(getUserChallengeRequest)).isSuccessful()) {
                            userChallenge = (UserChallenge) userChallengeResponse.getGrokResource();
                        }
                        Challenge challenge = (Challenge) ((KcaResponse) secondBatchResponses.get(getChallengeRequest)).getGrokResource();
                        return new TaskChainResult(null, new Pair<>(challenge, userChallenge));
                    }
                };
                // The second batch becomes the next link, and its Pair of challenge and user
                // challenge reaches onChainSuccess.
                return new TaskChainResult(secondBatchTask);
            }

            public void onChainSuccess(Pair<Challenge, UserChallenge> result) {
                boolean isFirstPersonProfile = currentProfileProvider.isFirstPersonProfile(getProfileUri());
                Map<Section, Boolean> sections = configureSections(result, profile, isFirstPersonProfile);
                // LinkedHashMap keeps insertion order, so sections are added in the order
                // configureSections put them, each with its stored boolean.
                for (Map.Entry<Section, Boolean> sectionEntry : sections.entrySet()) {
                    addSection(sectionEntry.getKey(), sectionEntry.getValue());
                }
                onSectionAddingFinished();
            }
        };
        taskService.execute(batchTask);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Paired with onViewCreated, which restores the id after recreation.
        savedInstanceState.putString("key_challenge_id", challengeId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            challengeId = savedInstanceState.getString("key_challenge_id");
        }
    }

    @Override
    protected boolean shouldReportPageView() {
        // The argument overrides the base class; newInstance(uri, false) suppresses the automatic
        // page view.
        if (getArguments() != null && getArguments().containsKey("report_pageview")) {
            return getArguments().getBoolean("report_pageview", false);
        }
        return super.shouldReportPageView();
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.READING_CHALLENGE.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // Uses an empty page type id until the first batch has set challengeId.
        return new PageMetricBuilder(AnalyticsPage.READING_CHALLENGE)
                .subPage(AnalyticsSubPage.USER)
                .pageTypeID(challengeId != null ? challengeId : "")
                .build();
    }

    /**
     * Picks the sections for a load result. A null challenge gives only an ErrorSection. On the
     * user's own profile, a missing user challenge or the new user flow gives banner, start and
     * stat sections, plus a past-challenge link outside that flow; otherwise banner, progress
     * card, encouragement and books. Another profile gets a name header, then card and books only
     * when a user challenge exists. Each branch except another profile without a user challenge
     * reports a page view.
     */
    Map<Section, Boolean> configureSections(Pair<Challenge, UserChallenge> result, Profile profile, boolean isFirstPersonProfile) {
        final Map<Section, Boolean> sections = new LinkedHashMap<>(1);
        String goodreadsUserUri = getProfileUri();
        Challenge challenge = result.first;
        UserChallenge userChallenge = result.second;
        if (challenge == null) {
            sections.put(new ErrorSection(), true);
            return sections;
        }
        // The year drives the cards and page type id; a challenge year Y gives the past-challenge
        // link Y - 1.
        long challengeYear = challenge.getAnnualMetadata().getYear();

        if (isFirstPersonProfile) {
            sections.put(ReadingChallengeBannerSection.newInstance(challenge.getTitle().getDisplay(), challenge.getAnnualMetadata().getPrimaryColor()), true);

            boolean isNewUser = getActivity() instanceof NewUserActivity;
            if (userChallenge == null || isNewUser) {
                sections.put(ChallengeStartSection.newInstance(challengeId), true);
                sections.put(ChallengeStatSection.newInstance(challengeId), true);
                if (!isNewUser) {
                    sections.put(ChallengeStartPastReadingChallengeLinkSection.Companion.newInstance(challengeYear - 1), true);
                }
                reportPageView(false, true, String.valueOf(challengeYear));
            } else {
                ChallengeCardSection challengeGraphSection = ChallengeCardSection.Companion.newInstance(goodreadsUserUri, challengeId, challengeYear, true);
                sections.put(challengeGraphSection, true);

                // Starts as an empty name so the encouragement section still gets a display string
                // when no user profile is available.
                LString userName = new LString("");
                // The user profile could be null
                if (currentProfileProvider != null && currentProfileProvider.getUserProfile() != null) {
                    userName = currentProfileProvider.getUserProfile().getDisplayName();
                }
                // Passes the user's progress numerator and denominator straight from the user
                // challenge.
                sections.put(EncouragementSection.Companion.newInstance(userChallenge.getNumerator(),
                        userChallenge.getDenominator(),
                        LString.getSafeDisplay(userName)), true);
                if (currentProfileProvider != null) {
                    sections.put(ChallengeBooksSection.newInstance(challengeId, profile, userChallenge, true), false);
                }
                reportPageView(false, false, String.valueOf(challengeYear));
            }
        } else {
            sections.put(TextSection.newInstance(R.layout.widget_feed_title_header, LString.getSafeDisplay(profile.getDisplayName())), true);
            // Another user with no current challenge gets only the name header and no page view
            // report.
            if (userChallenge == null) {
                return sections;
            }

            sections.put(ChallengeCardSection.Companion.newInstance(goodreadsUserUri, challengeId, challengeYear, true), true);
            sections.put(ChallengeBooksSection.newInstance(challengeId, profile, userChallenge, true), false);
            reportPageView(true, false, String.valueOf(challengeYear));
        }

        return sections;
    }

    /**
     * An explicit profile_uri argument takes precedence; otherwise the signed-in user's URI is
     * used.
     */
    private String getProfileUri() {
        if (getArguments() != null && getArguments().containsKey("profile_uri")) {
            return getArguments().getString("profile_uri");
        }

        return currentProfileProvider.getGoodreadsUserUri();
    }

    /**
     * isFriendsChallenge selects READING_CHALLENGE_FRIEND over READING_CHALLENGE, and
     * hasNoChallenge selects HOME_NO_CHALLENGE over HOME.
     */
    private void reportPageView(boolean isFriendsChallenge, boolean hasNoChallenge, String pageTypeID) {
        AnalyticsPage pageName =
                isFriendsChallenge ? AnalyticsPage.READING_CHALLENGE_FRIEND : AnalyticsPage.READING_CHALLENGE;
        AnalyticsSubPage subPage = hasNoChallenge ? AnalyticsSubPage.HOME_NO_CHALLENGE : AnalyticsSubPage.HOME;
        pageViewMetric = new PageMetricBuilder(pageName)
                .subPage(subPage)
                .pageTypeID(pageTypeID)
                .build();
        analyticsReporter.reportPageChange(pageViewMetric);
    }
}
