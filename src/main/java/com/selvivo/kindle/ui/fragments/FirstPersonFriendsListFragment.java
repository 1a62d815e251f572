/*
 * Fetches the signed-in user's friends from the social service one page at a time and lists them.
 * loadPage builds a request for the user's outgoing "friend" edges, 10 per page, starting after
 * the given cursor, and runs it on the loading service. The callback wraps the result and the next
 * page token in a Paginated for onLoadedData, with network and load timings emitted around it. The
 * static parent set by newInstance is the fragment handed to Facebook setup from the empty-list
 * button.
 */
package com.selvivo.kindle.ui.fragments;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;

import com.amazon.kindle.grok.People;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.SocialAdapter;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.BooksAndSocialTask;
import com.selvivo.kindle.ui.statecontainers.FriendsFollowingContainer;
import com.selvivo.util.Paginated;

import java.util.Arrays;
import java.util.List;

public class FirstPersonFriendsListFragment extends GoodListFragment<FriendsFollowingContainer> {

    /**
     * Static, so every newInstance call overwrites it for all instances; only onEmptyList's button
     * reads it.
     */
    private static Fragment parent;
    private GetSocialRequest socialRequest;

    public static FirstPersonFriendsListFragment newInstance(Fragment parent) {
        FirstPersonFriendsListFragment.parent = parent;
        return new FirstPersonFriendsListFragment();
    }

    public GetSocialRequest getSocialRequest() {
    	return socialRequest;
    }
    
    @Override
    protected void loadPage(LoadingKcaService kcaService, String startAfter) {
    	// Replaced on every page load, so getSocialRequest returns the latest page's request, or
    	// null before the first load.
    	socialRequest = new GetSocialRequest("goodreads", currentProfileProvider.getGoodreadsUserId(), "outEdges");
        socialRequest.setRelationshipTypes(Arrays.asList("friend"));
        socialRequest.setLimit(Constants.PEOPLE_PAGE_SIZE);
        socialRequest.setStartAfter(startAfter);
        
        TrapzMetrics.getInstance().getFriendsPageTpz().emitNetworkStart();
		kcaService.execute(new BooksAndSocialTask(socialRequest, kcaService, currentProfileProvider.getGoodreadsUserUri()) {
			@Override
			public void onSocialLoaded(List<FriendsFollowingContainer> wrappers, People people) {
				// Network timing ends before the data is handed on, and the results-loaded mark is
				// emitted only after onLoadedData returns.
				TrapzMetrics.getInstance().getFriendsPageTpz().emitNetworkEnd();
				// The next page token from People becomes the cursor for the following page.
				onLoadedData(new Paginated<FriendsFollowingContainer>(wrappers, people.getNextPageToken()));
				TrapzMetrics.getInstance().getFriendsPageTpz().emitOnResultsLoaded();
			}
		});
    }
    
    @Override
    protected void onEmptyList() {
		setEmptyIconResourceId(R.drawable.empty_social);
    	setEmptyMessageResourceId(R.string.empty_friends_first_person);
    	// The Facebook button is added only when no Facebook account is connected; icon, message
    	// and button are all set before delegating to super.onEmptyList().
    	if (!currentProfileProvider.isFacebookConnected()) {
    		View.OnClickListener fbButtonOnClick = new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				new SetupManager(getActivity()).startFacebookSetupFromFragment(parent);
    			}
    		};
    		setEmptyButtonResource(R.string.fb_find_friends, fbButtonOnClick, true);
    	}
    	super.onEmptyList();
    }    
    
    @Override
    protected ArrayAdapter<FriendsFollowingContainer> getAdapter() {
        // A new SocialAdapter is built on every call; none is cached here.
        return new SocialAdapter(getActivity(), imageDownloader, currentProfileProvider);
    }
        
    @Override
    public String getAnalyticsPageName() {
        return "FirstPersonFriendsList";
    }
}
