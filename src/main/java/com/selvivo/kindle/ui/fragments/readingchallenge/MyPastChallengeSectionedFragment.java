/*
 * Shows one past reading challenge for a profile as an ordered list of sections. The factory
 * stores the profile URI, challenge URI and year in the arguments. doAddSections fetches the
 * profile, the challenge and the user's challenge in one batch. configureSections then builds a
 * section map that differs for a first-person profile, reports the page view for that case, and
 * each entry is added in order before onSectionAddingFinished. The two injected collaborator
 * fields are set in onAttach and must be in place before loading starts.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Challenge;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.UserChallenge;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetUserChallengeRequest;
import com.selvivo.kca.BaseTask;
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
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.TextSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyPastChallengeSectionedFragment extends SectionListFragment {
	/**
	 * Holds the metric sent by the latest reportPageView call and is replaced on each report.
	 */
	private PageMetric pageViewMetric;
	public MyPastChallengeSectionedFragment() {
		super();
	}

	AnalyticsReporter analyticsReporter;

	ICurrentProfileProvider currentProfileProvider;

	Profile profile;
	/**
	 * Copied from the arguments in doAddSections and used only as the page type id in
	 * reportPageView; stays 0 if the key is absent.
	 */
	private long year;
    /**
     * challengeYear must be non-null, because putLong takes a primitive and unboxes it.
     */
    public static MyPastChallengeSectionedFragment newInstance(Long challengeYear,
                                                               String profileUri,
                                                               String pastChallengeUri) {
        MyPastChallengeSectionedFragment fragment = new MyPastChallengeSectionedFragment();

        Bundle arguments = new Bundle();
        arguments.putString(KEY_PROFILE_URI, profileUri);
        arguments.putString(KEY_CHALLENGE_ID, pastChallengeUri);
        arguments.putLong(KEY_CHALLENGE_YEAR,challengeYear);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
		// Injection runs before super.onAttach so that analyticsReporter and
		// currentProfileProvider are set before the base attach logic and before doAddSections
		// reads them.
		MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        super.onAttach(activity);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public String getAnalyticsPageName() {
		return AnalyticsPage.PAST_READING_CHALLENGE.getPageName();
	}

	@Override
	protected boolean shouldReportPageView() {
		// The page view is reported from configureSections instead, once the code knows whether
		// the profile is first or third person.
		return false;
	}

	@Override
	public PageMetric getAnalyticsPageMetric() {
		// A missing challenge id becomes an empty string, so the builder always receives a
		// non-null type id.
		String challengeId = getArguments().getString(MyPastChallengeSectionedFragment.KEY_CHALLENGE_ID);
		return new PageMetricBuilder(AnalyticsPage.PAST_READING_CHALLENGE)
				.subPage(AnalyticsSubPage.USER)
				.pageTypeID(challengeId == null ? "" : challengeId)
				.build();
	}

	private static final String KEY_PROFILE_URI = "profile_uri";
	private static final String KEY_CHALLENGE_ID = "key_challenge_id";
	private static final String KEY_CHALLENGE_YEAR = "key_challenge_year";
	@Override
	protected void doAddSections(LoadingTaskService taskService) {
		// The profile id is parsed once from the profile URI and reused by both profile-scoped
		// requests.
		String profileId = GrokResourceUtils.parseIdFromURI(getArguments().getString(KEY_PROFILE_URI));
		if(getArguments().containsKey(KEY_CHALLENGE_YEAR)){
			year = getArguments().getLong(KEY_CHALLENGE_YEAR);
		}

		// Each request is also kept in a final local so that onResponse can look up its response
		// in the map by the same request object.
		List requests = new ArrayList<>(2);
		final GetProfileRequest request = new GetProfileRequest("goodreads",
				profileId);
		requests.add(request);
        final GetChallengeRequest getChallengeRequest =
						new GetChallengeRequest(getArguments().getString(KEY_CHALLENGE_ID));
        requests.add(getChallengeRequest);
		final GetUserChallengeRequest getUserChallengeRequest =
				new GetUserChallengeRequest(getArguments().getString(KEY_CHALLENGE_ID),
                            "goodreads",
                            profileId);
        requests.add(getUserChallengeRequest);
		taskService.execute(new BatchTask(requests) {
			@Override
			public BaseTask.TaskChainResult onResponse(Map responseMap, boolean changed) {
                // Stored in the field because configure3PSections later passes it to the books
                // section.
                profile = (Profile) ((KcaResponse) responseMap.get(request)).getGrokResource();

				// Chooses between the own-profile layout and the friend layout built in
				// configureSections.
				boolean isFirstPersonProfile =
						currentProfileProvider.isFirstPersonProfile(getArguments().getString(KEY_PROFILE_URI));

                final Challenge challenge = (Challenge)((KcaResponse) responseMap.get(getChallengeRequest)).getGrokResource();
                final UserChallenge userChallenge = (UserChallenge)((KcaResponse)responseMap.get(getUserChallengeRequest)).getGrokResource();

                // configureSections also reports the page view, so this happens once for each
                // successful batch.
                Map sections = configureSections(challenge, profile, isFirstPersonProfile, userChallenge);
				// The map is a LinkedHashMap, so sections are added in the order they were put,
				// each with its Boolean value passed to addSection.
				for (Object o : sections.entrySet()) {
					Map.Entry section = (Map.Entry) o;
					addSection((Section) section.getKey(), (Boolean) section.getValue());
				}
                onSectionAddingFinished();
                return null;
			}

			@Override
			public boolean handleException(Exception e) {
				// A failed batch is left to the default handling, which shows the page error.
				return false;
			}
		});
	}

	/**
	 * The page view uses the year as decimal text, which is "0" when the year argument was absent.
	 */
	Map configureSections(Challenge challenge, Profile profile, boolean isFirstPerson,
						  UserChallenge userChallenge) {
		Map<Section, Boolean> sections = new LinkedHashMap<>(1);
		if (isFirstPerson) {
			configure1PSections(sections, challenge, userChallenge);
			reportPageView(false, String.valueOf(year));
		} else {
			configure3PSections(sections, LString.getSafeDisplay(profile.getDisplayName()),
                    challenge, userChallenge);
			reportPageView(true, String.valueOf(year));
		}
		return sections;
	}

	void configure1PSections(Map sections, Challenge challenge,
			UserChallenge userChallenge) {
		// The banner colour comes from the challenge's annual metadata and is parsed by the banner
		// section, so it must be a string Color.parseColor accepts.
		ReadingChallengeBannerSection stack = ReadingChallengeBannerSection.newInstance(
				challenge.getTitle().getDisplay(),
				challenge.getAnnualMetadata().getPrimaryColor());
		sections.put(stack, true);

		sections.put(ChallengeCardSection.Companion.newInstance(
								getArguments().getString(KEY_PROFILE_URI),
								getArguments().getString(KEY_CHALLENGE_ID),
								challenge.getAnnualMetadata().getYear(),
								false), true);

		// Uses the current user's profile from the provider rather than the fetched one, because
		// this branch is the user's own challenge.
		sections.put(ChallengeBooksSection.newInstance(getArguments().getString(KEY_CHALLENGE_ID),
				currentProfileProvider.getUserProfile(),
				userChallenge,
				false /* It is 1P */), false);

	}

	void configure3PSections(Map sections, String displayName, Challenge challenge,
			UserChallenge userChallenge) {
		sections.put(TextSection.newInstance(R.layout.widget_feed_title_header, displayName), true);

        // Without a user challenge only the name header is shown, because the card and books
        // sections both need it.
        if (userChallenge == null) {
            return;
        }

        sections.put(ChallengeCardSection.Companion.newInstance(
								getArguments().getString(KEY_PROFILE_URI),
								getArguments().getString(KEY_CHALLENGE_ID),
								challenge.getAnnualMetadata().getYear(),
								false), true);

		sections.put(ChallengeBooksSection.newInstance(getArguments().getString(KEY_CHALLENGE_ID),
				profile,
				userChallenge,
				false), false);

	}

	/**
	 * A third-person view reports the friend page and a first-person view the main challenge page,
	 * both under the past sub page with the year as type id.
	 */
	private void reportPageView(boolean isThirdParty, String challengeYear){
		AnalyticsPage analyticsPage = isThirdParty? AnalyticsPage.READING_CHALLENGE_FRIEND: AnalyticsPage.READING_CHALLENGE;
		pageViewMetric = new PageMetricBuilder(analyticsPage)
				.subPage(AnalyticsSubPage.PAST)
				.pageTypeID(challengeYear)
				.build();
		analyticsReporter.reportPageChange(pageViewMetric);
	}
}
