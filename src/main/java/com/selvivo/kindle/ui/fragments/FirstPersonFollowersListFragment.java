/*
 * Shows the current user's followers as a paged list, requesting incoming follow relationships ten
 * at a time from the cursor the base class passes to loadPage. SocialTask turns the response into
 * SocialStateContainer rows, and onLoadedData receives them together with the next page token,
 * which the base uses for the following request. The adapter renders these rows with the current
 * user's URI and the analytics component name, so row actions are attributed to this screen.
 */
package com.selvivo.kindle.ui.fragments;

import android.widget.ArrayAdapter;

import com.amazon.kindle.grok.People;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ProfileFriendSocialAdapter;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.SocialTask;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.util.Paginated;

import java.util.Arrays;
import java.util.List;

/**
 * Displays a paginated list of follower objects for the currentProfile
 */
public class FirstPersonFollowersListFragment extends GoodListFragment<SocialStateContainer> {
	
	private static final String ANALYTICS_COMPONENT_NAME = "FirstPersonFollowers";
	
	public static FirstPersonFollowersListFragment newInstance(){
		return new FirstPersonFollowersListFragment();
	}
	
	public FirstPersonFollowersListFragment() {
		this.setEmptyIconResourceId(R.drawable.empty_social);
		this.setEmptyMessageResourceId(R.string.empty_followers);
	}
	
	@Override
	protected void loadPage(LoadingKcaService kcaService, String startAfter) {
		final GetSocialRequest getSocialRequest = new GetSocialRequest("goodreads", 
				currentProfileProvider.getGoodreadsUserId(), "inEdges");
		// Only follow edges are requested; incoming edges of this type are the user's followers.
		getSocialRequest.setRelationshipTypes(Arrays.asList(new String[]{"follow"}));
		getSocialRequest.setLimit(Constants.PEOPLE_PAGE_SIZE);
		getSocialRequest.setStartAfter(startAfter);
		
		makeLoadingTaskService(loadingViewStateManager).execute(new SocialTask(getSocialRequest, currentProfileProvider.getGoodreadsUserUri()) {
			@Override
			public void onSocialLoaded(List<SocialStateContainer> socialStateContainers, People people) {
				onLoadedData(new Paginated<SocialStateContainer>(
						socialStateContainers, people.getNextPageToken()));
			}
		});
	}
 
	@Override
	protected ArrayAdapter<SocialStateContainer> getAdapter() {
		return new ProfileFriendSocialAdapter(getActivity(), imageDownloader, 
				actionKcaService, currentProfileProvider.getGoodreadsUserUri(), true, true, true, ANALYTICS_COMPONENT_NAME);
	}
	
	@Override
	public String getAnalyticsPageName() {
		return "FirstPersonFollowersList";
	}
}
