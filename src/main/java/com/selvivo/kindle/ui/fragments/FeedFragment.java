/*
 * Shows the signed-in user's network feed as a paged list under a header that can combine three
 * optional banners: welcome, suggested readers and new items. The base class drives loading:
 * startDataLoad and loadPage fetch pages built by getFeedRequest and pass them to handleFeed,
 * which records the feed's last-modified time. startHeaderDataLoad only broadcasts a request for
 * profile stats, and profileStatsReceiver completes the header when the reply arrives. On resume,
 * a stale lastModified triggers a one-item check. If that check finds newer data, a refresh banner
 * appears, and tapping it reloads the fragment.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.ProfileStatsCounts;
import com.selvivo.kindle.ui.TutorialDialogManager;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Displays feed of updates from the user's network.
 */
public class FeedFragment extends AbstractFeedFragment<boolean[]> {

	private static final Log LOG = new Log("GR.Fragment.Feed");
	
	/**
	 * Size of every page after the first; the first page asks for FIRST_FEED_PAGE_SIZE items,
	 * chosen by isFirstPage in getFeedRequest.
	 */
	private static final int FEED_PAGE_SIZE = 15;
	private static final int FIRST_FEED_PAGE_SIZE = 6;
	/**
	 * A followee count below this value keeps suggested readers in play; 5 or more turns them off
	 * for good in the receiver.
	 */
	private static final int SPARSE_FEED_FOLLOWEE_THRESHOLD = 5;
	private static final int AUTO_PAGINATE_ROWS_FROM_BOTTOM = 2;
	/**
	 * Positions in the three-element boolean header state built by createHeaderState and read by
	 * createHeader.
	 */
	private static final int SHOW_WELCOME_INDEX = 0;
	private static final int SHOW_SUGGESTIONS_INDEX = 1;
	private static final int SHOW_REFRESH_INDEX = 2;
	private static final int UPDATE_INTERVAL = 10000; //Only hit server for updates every 10 seconds.
	
	private BroadcastReceiver profileStatsReceiver;
	private BroadcastReceiver socialStateReceiver;
	/**
	 * Null until a profile stats broadcast arrives, and cleared on pause, view destruction and
	 * reset; isNewUser treats null as a new user.
	 */
	private ProfileStatsCounts profileStatsCounts = null;
	/**
	 * Chooses the smaller first-page limit; set back to true whenever a fresh load or a new view
	 * starts, and set to false by onFirstPageLoaded.
	 */
	private boolean isFirstPage = true;
	/**
	 * True between startHeaderDataLoad and the first matching stats broadcast, so the header is
	 * delivered to the base class once per request.
	 */
	private boolean waitingForHeaderData = false;
	/**
	 * Set when checkForNewFeedItems sees newer data, cleared when the banner is tapped or data is
	 * reset.
	 */
	private boolean shouldShowRefresh = false;
	/**
	 * Parsed last-modified time of the loaded feed, or the local time if the feed had none; stays
	 * null until the first feed arrives, which keeps onResume from checking for updates.
	 */
	private Date lastModified = null;
	/**
	 * Cached shoveler view, built once so the SuggestionsShoveler fragment is added only one time;
	 * cleared on reset and destroy so a new one is inflated.
	 */
	private View suggestionsShoveler;
	
	public FeedFragment() {
		super(R.layout.standard_list_page, R.layout.feed_list, R.layout.feed_empty_list,
				R.layout.generic_update, R.layout.feed_list_footer, R.layout.loading_spinner_dark);
		setAutoPaginateRowsFromBottom(AUTO_PAGINATE_ROWS_FROM_BOTTOM);
	}
	
	@Override
	public String getAnalyticsPageName() {
		return "Feed";
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on attach and unregistered on detach, so social changes are heard even while
		// the fragment is paused.
		registerForSocialActionBroadcast();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with the unregister in onPause, so stats are only received while the fragment is
		// resumed.
		registerForProfileStatsBroadcast();
		final Date interval = new Date();
		//Only refresh feed response from network if working set is out of date
		interval.setTime(System.currentTimeMillis() - UPDATE_INTERVAL);
		// Example: a feed loaded 12 s ago is before the cutoff (now minus 10 s), so the check
		// runs; a feed loaded 5 s ago is skipped.
		if (lastModified != null && lastModified.before(interval)) {
			checkForNewFeedItems();
		}

		// Trapz
		TrapzMetrics.getInstance().getFeedFragmentTpz().emitOnResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dropped so stale counts cannot drive the header; registerForProfileStatsBroadcast clears
		// them again on resume.
		profileStatsCounts = null;
		BroadcastUtils.unregisterBroadcastReceiver(getActivity().getApplicationContext(), profileStatsReceiver);
	}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        // Trapz
        TrapzMetrics.getInstance().getFeedFragmentTpz().emitOnCreateView();

        return v;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Makes the next view's first request use the small first-page size again.
		isFirstPage = true;
		profileStatsCounts = null;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		BroadcastUtils.unregisterBroadcastReceiver(getActivity().getApplicationContext(), socialStateReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeSuggestionsFragment();
		suggestionsShoveler = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Facebook setup request
		case SetupManager.REQUEST_CODE_FACEBOOK_LINK:
			if (resultCode == Activity.RESULT_OK) {
				currentProfileProvider.setFacebookConnected(true);
				// Facebook is now connected, so the welcome banner with its connect button is
				// removed.
				dismissWelcomeHeader();
			}
		}
	}
	
	@Override
	protected void resetDataState() {
		super.resetDataState();
		removeSuggestionsFragment();
		suggestionsShoveler = null;
		isFirstPage = true;
		waitingForHeaderData = false;
		shouldShowRefresh = false;
		profileStatsCounts = null;
	}
	
    private void registerForProfileStatsBroadcast() {
    	//Default state, want to make sure we have fresh stats for greeting users, 
    	//especially those that just unfollowed everyone.
    	profileStatsCounts = null;
    	
		profileStatsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (getActivity() == null) {
					return;
				}
				
				String receivedProfileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");
				String profileUri = currentProfileProvider.getGoodreadsUserUri();
				
				// Broadcasts for another profile, or without a profile extra, are ignored, so
				// stats for a different user never shape this header.
				if (receivedProfileUri == null || !receivedProfileUri.equals(profileUri)) {
					LOG.w(DataClassification.NONE, false, "Mismatch in received profileUri, ignoring");
					return;
				}
				
				profileStatsCounts = (ProfileStatsCounts) intent.getSerializableExtra("com.selvivo.kindle.profile_stats_key");
				
				if (profileStatsCounts != null) {
					final SharedPreferences prefs = getActivity().getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
					//Suggested readers are only considered while the user follows few people.
					boolean showSuggestedReaders = profileStatsCounts.followeeCount < SPARSE_FEED_FOLLOWEE_THRESHOLD;
					if (showSuggestedReaders) {
						// Below the threshold, the final decision comes from the stored
						// suggested-readers preference through preferenceManager.getAndSet.
						showSuggestedReaders = preferenceManager.getAndSet("show_feed_suggested_readers", true);
					} else {
						//User is now following many other people, so should no longer get suggestions.
						prefs.edit().putBoolean("show_feed_suggested_readers", false).commit();
					}
					
					// Only answers an outstanding header request; later stats broadcasts update
					// the counts but do not rebuild the header.
					if (FeedFragment.this.waitingForHeaderData) {
						FeedFragment.this.onLoadedHeaderData(createHeaderState(shouldShowWelcomeHeader(), showSuggestedReaders, shouldShowRefresh()));
						FeedFragment.this.waitingForHeaderData = false;
					}
				}
			}
		};
		
		BroadcastUtils.registerBroadcastReceiver(getActivity().getApplicationContext(), "com.selvivo.kindle.updated_profile_stats", profileStatsReceiver);
	}
    
    private void registerForSocialActionBroadcast() {
    	socialStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A visible feed is reloaded at once through the host activity; a hidden one only
				// drops its loaded state.
				if (FeedFragment.this.isVisible()) {
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).reloadFragment();
					} else {
						LOG.w(DataClassification.NONE, false, "want to reload but can't");
					}					
				} else {					
					FeedFragment.this.resetDataState();
				}
			}
		};
		BroadcastUtils.registerBroadcastReceiver(getActivity().getApplicationContext(), "com.selvivo.kindle.social_state_changed", socialStateReceiver);
    }
    
	@Override
	protected void startDataLoad(LoadingKcaService pageKcaService) {

        // Trapz
        TrapzMetrics.getInstance().getFeedFragmentTpz().emitNetworkStart();

		super.startDataLoad(pageKcaService);
		//Reset feed status when starting initial load or reload via swipe-refresh.
		isFirstPage = true;
	}

	@Override
	protected void loadPage(LoadingKcaService kcaService, String startAfter) {

        // Trapz
        if (startAfter != null) {
            TrapzMetrics.getInstance().getFeedFragmentTpz().emitOnResultsLoaded();
        }

		// Perform the default loadPage().
		super.loadPage(kcaService, startAfter);

	}
	
    @Override
    protected void startHeaderDataLoad(LoadingKcaService kcaService) {
    	// The header is finished later by profileStatsReceiver when the requested stats broadcast
    	// arrives; nothing is loaded here directly.
    	waitingForHeaderData = true;
    	BroadcastUtils.sendBroadcast(getActivity(), "com.selvivo.kindle.request_updated_profile_stats");
    }

	@Override
	protected View getHeaderView(boolean[] showHeader) {
		return createHeader(showHeader);
	}

	@Override
	protected void onListShown() {
		TutorialDialogManager.startWtrTutorial(getActivity(), currentProfileProvider);
	}
	
	@Override
	protected String getProfileUri() {
		return currentProfileProvider.getGoodreadsUserUri();
	}
	
	@Override
	protected String getVieweeUri() {
		// Null viewee means the feed is not scoped to another user's profile.
		return null;
	}

	@Override
	protected GetFeedRequest getFeedRequest(String startAfter) {
        String profileUri = currentProfileProvider.getGoodreadsUserUri();
        GetFeedRequest feedRequest = new GetFeedRequest(profileUri, "ALL_ACTIVITY");
        feedRequest.setFilterByActors("self,friends,follows");
        feedRequest.setActivityTypeSet("Base,QnA");
        // Example: the first request asks for 6 items; every page after onFirstPageLoaded asks for
        // 15.
        feedRequest.setLimit(isFirstPage ? FIRST_FEED_PAGE_SIZE : FEED_PAGE_SIZE);
        feedRequest.setStartAfter(startAfter);
		return feedRequest;
	}
	
	@Override
	protected void handleFeed(Feed feed) {

        // Trapz
        TrapzMetrics.getInstance().getFeedFragmentTpz().emitNetworkEnd();

		super.handleFeed(feed);
		try {
			// If the date cannot be parsed, lastModified keeps its previous value, which may still
			// be null.
			lastModified = feed.getLastModified() != null ? DateUtils.parseDate(feed.getLastModified()) : new Date();
		} catch (DateParseException e) {
			LOG.w(DataClassification.NONE, false, e, "Date of feed unable to be parsed");
		}
	}

	@Override
	protected void onFirstPageLoaded() {
		isFirstPage = false;
	}

	private boolean shouldShowWelcomeHeader() {
		return getActivity().getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE).
				getBoolean("show_feed_welcome", true);
    }
    
    private boolean shouldShowSuggestedReaders() {
    	return preferenceManager.getBoolean("show_feed_suggested_readers", true);
    }
	
	private boolean shouldShowRefresh() {
		return shouldShowRefresh;
	}
    
    private boolean isNewUser() {
    	// Missing stats, or zero followees, friends and followers, count as a new user and choose
    	// the new-user welcome strings.
    	return profileStatsCounts == null || (profileStatsCounts.followeeCount == 0 &&
    			profileStatsCounts.friendCount == 0 && profileStatsCounts.followerCount == 0);
    }
    
	private View createHeader(boolean[] headerState) {
		final boolean showWelcomeHeader = headerState[SHOW_WELCOME_INDEX];
		final boolean showSuggestedHeader = headerState[SHOW_SUGGESTIONS_INDEX];
		final boolean showRefreshHeader = headerState[SHOW_REFRESH_INDEX];
		final ViewGroup headerViewGroup = (ViewGroup) View.inflate(getActivity(), R.layout.feed_header, null);
		
		// Returns null when all three flags are false, so no header is shown; otherwise each
		// banner container is filled or hidden on its own.
		if (showWelcomeHeader || showSuggestedHeader || showRefreshHeader) {
			final FrameLayout welcomeHeaderLayout = (FrameLayout) headerViewGroup.findViewById(R.id.feed_welcome_header);
			if (showWelcomeHeader) {
				welcomeHeaderLayout.addView(buildWelcomeHeader());
				welcomeHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				welcomeHeaderLayout.setVisibility(View.GONE);
			}
			
			final FrameLayout suggestionsHeaderLayout = (FrameLayout) headerViewGroup.findViewById(R.id.feed_suggested_readers_header);
			if (showSuggestedHeader) {
				// The shoveler view is cached and may still belong to an earlier header, so it
				// must be detached before it is added here.
				final View child = buildSuggestedReadersHeader();
				// Remove it from any parents before adding again.
				if (child.getParent() != null) {
					((ViewGroup)child.getParent()).removeView(child);
				}
				suggestionsHeaderLayout.addView(child);
				suggestionsHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				suggestionsHeaderLayout.setVisibility(View.GONE);
			}
			
			final FrameLayout refreshHeaderLayout = (FrameLayout) headerViewGroup.findViewById(R.id.feed_reload_header);
			if (showRefreshHeader) {
				refreshHeaderLayout.addView(buildNewItemsHeader());
				refreshHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				refreshHeaderLayout.setVisibility(View.GONE);
			}
		}
		else {
			return null;
		}
		
		return headerViewGroup;
	}
	
    private View buildWelcomeHeader() {
    	final View welcomeHeader = LayoutInflater.from(getActivity()).inflate(R.layout.feed_welcome_header, null);
    	
		final View dismissButton = welcomeHeader.findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWelcomeHeader();
			}
		});
    	
    	final TextView messageTextView = (TextView) welcomeHeader.findViewById(R.id.message);
    	final TextView facebookButton = (TextView) welcomeHeader.findViewById(R.id.fb_button);
    	
		// Message choice: if Facebook is connected, the string depends only on new versus existing
		// user; otherwise it also depends on the suggested-readers preference, and the connect
		// button is shown.
		if (currentProfileProvider.isFacebookConnected()) {
			//Already connected to Facebook, so only the welcome message is shown.
			final int welcomeMessageResId = isNewUser() ? R.string.feed_welcome_message : R.string.feed_welcome_message_existing;
			messageTextView.setText(welcomeMessageResId);
			facebookButton.setVisibility(View.GONE);
    	} 
		//No FB, give them the chance to connect.
    	else {    	
    		if (shouldShowSuggestedReaders()) {
    			final int welcomeMessageResId = isNewUser() ? R.string.feed_welcome_message_fb : R.string.feed_welcome_message_fb_existing;
    			messageTextView.setText(welcomeMessageResId);
    		}
    		//No FB and suggested readers hidden.
    		else {
    			final int welcomeMessageResId = isNewUser() ? R.string.feed_welcome_message_fb_no_suggested :
    				R.string.feed_welcome_message_fb_no_suggested_existing;
    			messageTextView.setText(welcomeMessageResId);
    		}
    		final FeedFragment fragment = this;
    		facebookButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
					SetupManager setupManager = new SetupManager(getActivity());
					// Setup is started from this fragment, so its result comes back to
					// onActivityResult under the Facebook request code.
					setupManager.startFacebookSetupFromFragment(fragment);
    			}
    		});
			AccessibilityUtils.setContentDescriptionAsButton(facebookButton, facebookButton.getText());
    		facebookButton.setVisibility(View.VISIBLE);
    	}
    	return welcomeHeader;
    }
    
    private void dismissWelcomeHeader() {
		MyApplication.disableFeedWelcomeMessage(getActivity());
		// Welcome is forced to false, so the rebuilt header drops it regardless of how quickly the
		// stored flag is updated.
		updateHeader(createHeaderState(false, shouldShowSuggestedReaders(), shouldShowRefresh()));
    }
    
	//Constructs the layout with the suggestions shoveler
	private View buildSuggestedReadersHeader() {
		if (suggestionsShoveler == null) {
			suggestionsShoveler = View.inflate(getActivity(), R.layout.feed_suggestions_shoveler, null);
			final TextView dismissButton = (TextView) suggestionsShoveler.findViewById(R.id.dismiss_button);
			final FragmentManager fragmentManager = getFragmentManager();
			final SuggestionsShoveler suggestionsShovelerFragment = SuggestionsShoveler.newInstance(getAnalyticsPageName(), false);
			// The child fragment is added into the shoveler's container only when the view is
			// first built; later header rebuilds reuse the same view and fragment.
			fragmentManager.beginTransaction()
				.add(R.id.feed_suggestions_container, suggestionsShovelerFragment)
				.commit();
			dismissButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Persisting false keeps suggestions hidden on later header builds, and the
					// header is rebuilt without them at once.
					preferenceManager.setBoolean("show_feed_suggested_readers", false);
					fragmentManager.beginTransaction().remove(suggestionsShovelerFragment).commit();
					updateHeader(createHeaderState(shouldShowWelcomeHeader(), false, shouldShowRefresh()));   				
				}
			});	    				
		}
		return suggestionsShoveler;
	}
	
	private void removeSuggestionsFragment() {
		final FragmentManager fragmentManager = getFragmentManager();
		if (suggestionsShoveler == null || fragmentManager == null) {
			return;
		}
		final Fragment fragment = fragmentManager.findFragmentById(R.id.feed_suggestions_container);
		if (fragment != null) {
			fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}
	
	private View buildNewItemsHeader() {		
		final View v = LayoutInflater.from(getActivity()).inflate(R.layout.feed_updates_header, null);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before the header rebuild, so the banner disappears; the reload then
				// brings in the new items.
				shouldShowRefresh = false;
				updateHeader(currentHeaderState());
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).reloadFragment();
				}
			}
		});

		// Accessibility
		final TextView moreUpdates = (TextView)UiUtils.findViewById(v, R.id.text_more_updates);
		AccessibilityUtils.setContentDescriptionAsButton(moreUpdates, moreUpdates.getText());
		return v;
	}
	
	private void checkForNewFeedItems() {
		String profileUri = currentProfileProvider.getGoodreadsUserUri();
		// A cheap check: one item, no cache, same actor filter as the feed, used only to compare
		// its last-modified time.
		GetFeedRequest req = new GetFeedRequest(profileUri, "CHECK_FOR_NEW");
		req.setFilterByActors("self,friends,follows");
		req.setLimit(1);
		req.setDoNotCache(true);
		
		backgroundKcaService.execute(new KcaSingleTask(req) {
			@Override
			public void onSuccess(KcaResponse kcaResponse) {
				LOG.v(DataClassification.NONE, false, "onSuccess");
				Feed feed = (Feed) kcaResponse.getGrokResource();
				Date newTime = null;
				if (feed != null && feed.getLastModified() != null) {
					try {
						newTime = DateUtils.parseDate(feed.getLastModified());
					} catch (DateParseException e) {
						// An unparsable date ends the check silently and changes nothing.
						return;
					}
					// Only a strictly newer time sets the refresh flag; if the view is gone, the
					// flag still holds and later header builds include the banner.
					if (newTime.after(lastModified)) {
						lastModified = newTime;
						shouldShowRefresh = true;
						if (isViewValid()) {
							updateHeader(currentHeaderState());
						}						
					}
				} else {
					LOG.w(DataClassification.NONE, false, "Feed is null or does not have a last modified time.");
				}
			}
		});	
	}
	
    private boolean[] currentHeaderState() {
    	// Reads the welcome and suggestion flags from stored preferences, and the refresh flag
    	// from the field.
    	return createHeaderState(shouldShowWelcomeHeader(), shouldShowSuggestedReaders(), shouldShowRefresh());
    }

	private boolean[] createHeaderState(boolean shouldShowWelcome, boolean shouldShowSuggested, boolean shouldShowRefresh) {
    	final boolean[] headerState = new boolean[3];
    	headerState[SHOW_WELCOME_INDEX] = shouldShowWelcome;
    	headerState[SHOW_SUGGESTIONS_INDEX] = shouldShowSuggested;
    	headerState[SHOW_REFRESH_INDEX] = shouldShowRefresh;
    	return headerState;
    }
}
