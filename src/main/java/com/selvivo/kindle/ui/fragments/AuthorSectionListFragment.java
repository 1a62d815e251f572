/*
 * Builds an author page from stacked sections once the author and the size of their book list are
 * known. The author URI comes from the fragment arguments in onAttach. doAddSections fetches the
 * author and runs a head request for the book collection in one batch. It then adds an info
 * section and a books section, plus ad, shelf, friends and update-feed sections when the author
 * has a profile. A timing trace starts in onAttach and ends when onLoadedData runs.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Author;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorRequest;
import com.amazon.kindle.restricted.webservices.grok.HeadAuthorBooksRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.AuthorBooksVerticalSection;
import com.selvivo.kindle.ui.sections.AuthorInfoSection;
import com.selvivo.kindle.ui.sections.BannerAdSection;
import com.selvivo.kindle.ui.sections.FriendsSection;
import com.selvivo.kindle.ui.sections.ProfileBooksSection;
import com.selvivo.kindle.ui.sections.ProfileFeedSection;
import com.selvivo.kindle.utils.CaliperUtils;
import com.selvivo.kindle.utils.HttpResponseUtils;
import com.selvivo.kindle.utils.ad.BannerAdUnit300x250;
import com.selvivo.kindle.utils.ad.StickyBannerAdUnit;
import com.selvivo.util.ResUtils;

import java.util.Map;

/**
 * This fragment displays some basic information about an author.
 */

public class AuthorSectionListFragment extends SectionListFragment {

	/**
	 * Read from the "author_uri" argument in onAttach and passed to the info and books sections.
	 */
	private String authorUri;

	public AuthorSectionListFragment() {
		super(new Builder().withBannerAd(StickyBannerAdUnit.AUTHOR_PAGE));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The host activity must implement ToolbarController; otherwise this cast throws
		// ClassCastException.
		super.onViewCreated(view, savedInstanceState);
		((ToolbarController) getActivity()).setToolbarTitle(R.string.toolbar_author_profile);
	}

	@Override
	public void onDestroyView() {
		((ToolbarController) getActivity()).clearToolbarTitle();
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		final Bundle args = getArguments();
		// Arguments must be set before attach; a fragment created without them fails here with a
		// NullPointerException.
		authorUri = args.getString("author_uri");

		// Starts the author timing trace that onLoadedData ends.
		CaliperUtils.CaliperTrace.AUTHOR.emitStartTrace();
	}

	@Override
	protected void doAddSections(LoadingTaskService service) {
		// Both requests are tagged with this class's simple name as their section name.
		final String grSectionName = getClass().getSimpleName();
		final String authorId = GrokResourceUtils.parseIdFromURI(authorUri);
		final GetAuthorRequest getAuthorRequest = new GetAuthorRequest(authorId);
		getAuthorRequest.setSectionName(grSectionName);
		final HeadAuthorBooksRequest headAuthorBooksRequest = new HeadAuthorBooksRequest(authorId);
		headAuthorBooksRequest.setSectionName(grSectionName);
		BatchTask batchTask =  new BatchTask(getAuthorRequest, headAuthorBooksRequest) {
			@Override
			public BaseTask.TaskChainResult onResponse(Map responseMap, boolean batchComplete) {
				addSection(AuthorInfoSection.newInstance(authorUri), true);

				final KcaResponse getAuthorResponse = (KcaResponse) responseMap.get(getAuthorRequest);
				final Author author = (Author) getAuthorResponse.getGrokResource();
				String authorName = LString.getSafeDisplay(author.getAuthorName());
				String authorProfileUri = author.getAuthorProfileUri();

				KcaResponse headBooksResponse = (KcaResponse) responseMap.get(headAuthorBooksRequest);
				// The book count is read from the head response rather than from a list of books.
				int numBooks = HttpResponseUtils.getCollectionSize(headBooksResponse);
				// numBooks picks the plural form and is also a format argument along with the
				// author name, so an author with 1 book and one with 12 get different header
				// strings.
				String bookSectionHeader = ResUtils.getQuantityString(R.plurals.author_books_by, numBooks, numBooks, authorName);
				// A null profile URI leaves the page with just the info and books sections.
				boolean hasAuthorProfile = authorProfileUri != null;
				addSection(AuthorBooksVerticalSection.newInstance(authorUri,
						bookSectionHeader,
						getAnalyticsPageName(),
						hasAuthorProfile), false);
				if (hasAuthorProfile) {
					addSection(BannerAdSection.newInstance(3, BannerAdUnit300x250.AUTHOR_PAGE), false);
					addSection(ProfileBooksSection.newInstance(authorProfileUri, getAnalyticsPageName()), false);
					addSection(FriendsSection.newInstance(true, authorProfileUri), false);
					String profileUpdateHeader = getString(R.string.profile_update_header_third_person, authorName);
					addSection(ProfileFeedSection.newInstance(authorProfileUri, profileUpdateHeader, authorName, getAnalyticsPageName()), false);
				}
				// Called once all sections for this response have been added.
				onSectionAddingFinished();
				return null;
			}
		};
		service.execute(batchTask);
	}

	@Override
	protected void onLoadedData(Object data) {
		super.onLoadedData(data);
		// Ends the trace only after the superclass has handled the data.
		CaliperUtils.CaliperTrace.AUTHOR.emitEndTrace();
	}

	@Override
	public String getAnalyticsPageName() {
		return AnalyticsPage.AUTHOR.getPageName();
	}

	@Override
	public PageMetric getAnalyticsPageMetric() {
		return new PageMetricBuilder(AnalyticsPage.AUTHOR).subPage(AnalyticsSubPage.SHOW).build();
	}
}
