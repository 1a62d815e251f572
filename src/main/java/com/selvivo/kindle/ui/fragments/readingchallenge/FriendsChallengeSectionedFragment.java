/*
 * Shows the friends page for the user's current annual reading challenge: a banner, then either a
 * friends section or a no-friends message. doAddSections runs a two-step chain: a single request
 * finds the user's current annual challenge, and its onSuccess stores the challenge id and returns
 * a batch that fetches the challenge and its friends collection. The batch yields a Pair of
 * challenge and friend count, which the typed onChainSuccess turns into sections and a page view
 * report. profileProvider must be injected in onCreate before doAddSections runs, because both
 * user-scoped requests read the user id from it.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;

import androidx.core.util.Pair;

import com.amazon.kindle.grok.Challenge;
import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.UserChallenges;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeFriendsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengesRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendsChallengeSectionedFragment extends SectionListFragment {
    /**
     * Package-private so the members injector can assign it during onCreate; null until then.
     */
    ICurrentProfileProvider profileProvider;

    private PageMetric pageViewMetric;
    /**
     * Written in onSuccess from the first challenge URI and read later in onChainSuccess, so the
     * friends section depends on the first step having completed.
     */
    private String challengeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Will need ProfileProvider to get the user id, first person user profile id.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        GetUserChallengesRequest getUserChallengesUsingSpecialRequest =
                new GetUserChallengesRequest("goodreads", profileProvider.getGoodreadsUserId());
        // Asks for the special "current_annual" list, whose first URI is then treated as the
        // challenge to show.
        getUserChallengesUsingSpecialRequest.setSpecial("current_annual");
        taskService.execute(new SingleTask(getUserChallengesUsingSpecialRequest) {
            @Override
            public void onChainSuccess(Object result) {
                // The untyped override only casts and forwards to the typed overload below, so the
                // chain's final result must be the Pair built by the batch.
                onChainSuccess((Pair) result);
            }

            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                UserChallenges userChallenges = (UserChallenges) response.getGrokResource();
                challengeId = GrokResourceUtils.parseIdFromURI(userChallenges.getURIAt(0));
                // The batch responses map is keyed by request object, so the two request instances
                // added here are the same ones used for lookup in onResponse.
                List reqs = new ArrayList<>();
                GetChallengeRequest getChallengeRequest = new GetChallengeRequest(challengeId);
                reqs.add(getChallengeRequest);
                GetChallengeFriendsRequest challengeFriendsRequest =
                        new GetChallengeFriendsRequest(challengeId, "goodreads", profileProvider.getGoodreadsUserId());
                reqs.add(challengeFriendsRequest);

                BatchTask batchTask = new BatchTask(reqs) {
                    @Override
                    public TaskChainResult onResponse(Map batchResponses, boolean isFromCache) {
                        // Each response is looked up by its request instance, and the friend count
                        // is the collection size; a collection of 3 friends becomes
                        // Pair(challenge, 3).
                        GrokCollection challengeFriends = (GrokCollection) ((KcaResponse) batchResponses.get(challengeFriendsRequest)).getGrokResource();
                        Challenge challenge = (Challenge) ((KcaResponse) batchResponses.get(getChallengeRequest)).getGrokResource();
                        return new TaskChainResult(null, new Pair<>(challenge, challengeFriends.getSize()));
                    }
                };
                // Returning the batch as the next link makes the task service run it and hand its
                // Pair to onChainSuccess.
                return new TaskChainResult(null, batchTask);
            }

            public void onChainSuccess(Pair<Challenge, Integer> result) {
                super.onChainSuccess(result);
                int numberOfFriends = 0;
                // numberOfFriends stays 0 unless a result is given.
                if (result != null) {
                    numberOfFriends = result.second;
                }
                Challenge challenge = result.first;
                addSection(ReadingChallengeBannerSection.newInstance(challenge.getTitle().getDisplay(), challenge.getAnnualMetadata().getPrimaryColor()), true);
                // The friend count picks the content: with 3 friends the friends section for the
                // challenge year is added and sub-page HOME is reported; with 0 the no-friends
                // text is added and HOME_NO_CHALLENGE is reported.
                if (numberOfFriends > 0) {
                    addSection(FriendsChallengeSection.newInstance(challenge.getAnnualMetadata().getYear(), challengeId, true), false);
                    reportPageView(false, String.valueOf(challenge.getAnnualMetadata().getYear()));
                } else {
                    addSection(TextSection.newInstance(R.layout.section_simple_text, R.string.no_friends_in_challenge), false);
                    reportPageView(true, String.valueOf(challenge.getAnnualMetadata().getYear()));
                }
                // Called once, after the banner and the content section have both been added.
                onSectionAddingFinished();
            }
        });
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.FRIENDS_CHALLENGE.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // Carries only the page name; the detailed metric with sub-page and year is built in
        // reportPageView.
        return new PageMetricBuilder(getAnalyticsPageName())
                .build();
    }

    @Override
    protected boolean shouldReportPageView() {
        // Page views are reported by reportPageView once the sections are known
        return false;
    }

    /**
     * Builds the metric under READING_CHALLENGE_FRIENDS with the challenge year as page type id,
     * keeps it in pageViewMetric and sends it; called once per load from onChainSuccess.
     */
    private void reportPageView(boolean hasNoFriends, String pageTypeID) {
        AnalyticsSubPage subPage = hasNoFriends ? AnalyticsSubPage.HOME_NO_CHALLENGE : AnalyticsSubPage.HOME;
        pageViewMetric = new PageMetricBuilder(AnalyticsPage.READING_CHALLENGE_FRIENDS)
                .subPage(subPage)
                .pageTypeID(pageTypeID)
                .build();
        analyticsReporter.reportPageChange(pageViewMetric);
    }
}
