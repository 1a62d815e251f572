/*
 * Shows friends' progress on a past reading challenge whose id and year come from the fragment
 * arguments. Loading is delegated to FriendsPastChallengeViewModel: doAddSections asks it to
 * fetch, and the LiveData observer registered in onCreate turns each new result, a challenge and a
 * friend count, into a banner plus either a friends section or a no-friends message. onCreate must
 * run before doAddSections, since it injects profileProvider and creates the view model that
 * doAddSections calls.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.amazon.kindle.grok.Challenge;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.TextSection;

public class FriendsPastChallengeSectionedFragment extends SectionListFragment {
    ICurrentProfileProvider profileProvider;
    FriendsPastChallengeViewModel viewModel;

    private PageMetric pageViewMetric;
    /**
     * Read from the arguments in onCreate and stays 0 if the key is absent; used for the friends
     * section and as the page type id.
     */
    private long year;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);

        // Scoped to this fragment, so a recreated fragment gets the same view model and its last
        // held result.
        viewModel = new ViewModelProvider(this).get(FriendsPastChallengeViewModel.class);

        if (getArguments().containsKey("key_challenge_year")) {
            this.year = getArguments().getLong("key_challenge_year");
        }

        // Observes on every creation. A result the ViewModel already held built the sections
        // that a recreated fragment restores, so only a newer one, from a refetch, builds them.
        final Object heldResult = viewModel.getFriendsLiveData().getValue();
        viewModel.getFriendsLiveData().observe(this, result -> {
            if (result == heldResult) {
                return;
            }
            // The banner depends only on a non-null challenge, while the friends-or-text choice
            // below depends only on the count, so a result without a challenge still gets a
            // content section.
            if (result.getFirst() != null) {
                Challenge challenge = result.getFirst();
                addSection(ReadingChallengeBannerSection.newInstance(challenge.getTitle().getDisplay(), challenge.getAnnualMetadata().getPrimaryColor()), true);
            }
            if (result.getSecond() > 0) {
                // The challenge id is reread from the arguments on each result; false is passed
                // here where the current-challenge page passes true.
                addSection(FriendsChallengeSection.newInstance(year, getArguments().getString("key_challenge_id"), false), false);
                reportPageView(false, String.valueOf(year));
            } else {
                addSection(TextSection.newInstance(R.layout.section_simple_text, R.string.no_friends_in_challenge_past), false);
                reportPageView(true, String.valueOf(year));
            }
            onSectionAddingFinished();
        });
    }

    /**
     * The only shown way to set both argument keys that onCreate and doAddSections read.
     */
    public static FriendsPastChallengeSectionedFragment newInstance(long challengeYear, String challengeId) {
        Bundle args = new Bundle();
        args.putString("key_challenge_id", challengeId);
        args.putLong("key_challenge_year", challengeYear);
        FriendsPastChallengeSectionedFragment fragment = new FriendsPastChallengeSectionedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        String challengeId = getArguments().getString("key_challenge_id");
        // No value is returned; the fetched result reaches the page only through the LiveData
        // observer set up in onCreate.
        viewModel.fetchFriendsAndChallenge(taskService, challengeId, profileProvider.getGoodreadsUserId());
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.FRIENDS_PAST_CHALLENGE.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName())
                .build();
    }

    @Override
    protected boolean shouldReportPageView() {
        // Page views are reported by reportPageView once the sections are known
        return false;
    }

    /**
     * Reports PAST, or PAST_NO_CHALLENGE when no friends are shown, under
     * READING_CHALLENGE_FRIENDS with the year as page type id.
     */
    private void reportPageView(boolean noFriends, String pageTypeID) {
        AnalyticsSubPage subPage = noFriends ? AnalyticsSubPage.PAST_NO_CHALLENGE : AnalyticsSubPage.PAST;
        pageViewMetric = new PageMetricBuilder(AnalyticsPage.READING_CHALLENGE_FRIENDS)
                .subPage(subPage)
                .pageTypeID(pageTypeID)
                .build();
        analyticsReporter.reportPageChange(pageViewMetric);
    }
}
