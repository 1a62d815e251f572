/*
 * Shows the profiles the current user follows as a paged list, requesting outgoing follow
 * relationships ten at a time. BooksAndSocialTask turns each page into FriendsFollowingContainer
 * rows, which are passed with the next page token to onLoadedData. When the list is empty, the
 * empty view gets a button that asks the host activity for suggested readers, but only if that
 * activity implements SuggestionClickListener, as captured on attach and cleared on detach.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.amazon.kindle.grok.People;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.SocialAdapter;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.BooksAndSocialTask;
import com.selvivo.kindle.ui.listeners.SuggestionClickListener;
import com.selvivo.kindle.ui.statecontainers.FriendsFollowingContainer;
import com.selvivo.util.Paginated;

import java.util.Arrays;
import java.util.List;

/**
 * Displays a paginated list of profiles followed by the currentProfile
 */
public class FirstPersonFollowingListFragment extends GoodListFragment<FriendsFollowingContainer> {

	/**
	 * Null when the host activity does not implement the interface or after detach; the empty-list
	 * button then does nothing.
	 */
	private SuggestionClickListener suggestionClickListener;

	public static FirstPersonFollowingListFragment newInstance() {
		return new FirstPersonFollowingListFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SuggestionClickListener) {
			suggestionClickListener = (SuggestionClickListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		suggestionClickListener = null;
	}

	@Override
	protected void loadPage(LoadingKcaService kcaService, String startAfter) {
		final GetSocialRequest getSocialRequest = new GetSocialRequest("goodreads",
				currentProfileProvider.getGoodreadsUserId(), "outEdges");
		getSocialRequest.setRelationshipTypes(Arrays.asList(new String[]{"follow"}));
		getSocialRequest.setLimit(Constants.PEOPLE_PAGE_SIZE);
		getSocialRequest.setStartAfter(startAfter);

		kcaService.execute(new BooksAndSocialTask(getSocialRequest, kcaService, currentProfileProvider.getGoodreadsUserUri()) {
			@Override
			public void onSocialLoaded(List<FriendsFollowingContainer> wrappers, People people) {
				onLoadedData(new Paginated<FriendsFollowingContainer>(
						wrappers, people.getNextPageToken()));
			}
		});
	}

	@Override
	protected void onEmptyList() {
		// The empty state is configured here, just before the base shows it, so the button's
		// listener closes over this fragment's current suggestionClickListener field.
		this.setEmptyIconResourceId(R.drawable.empty_social);
		this.setEmptyMessageResourceId(R.string.empty_following);
		this.setEmptyButtonResource(R.string.find_suggested_readers, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (suggestionClickListener != null) {
					suggestionClickListener.onSuggestionClick();
				}
			}
		}, false);
		super.onEmptyList();
	}

	@Override
	protected ArrayAdapter<FriendsFollowingContainer> getAdapter() {
		return new SocialAdapter(getActivity(), imageDownloader, currentProfileProvider);
	}

	@Override
	public String getAnalyticsPageName() {
		return "FirstPersonFollowingList";
	}
}
