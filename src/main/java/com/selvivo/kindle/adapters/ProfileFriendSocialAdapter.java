/*
 * Supplies list rows for social profiles. Each SocialStateContainer becomes one row showing a
 * name, a thumbnail, optional stats and description text, and friend and follow buttons. getView
 * either inflates a new row and builds its SocialViewHolder, or reuses the holder stored in a
 * recycled row's tag. Then setViewData rebinds every view to the item at that position. Profile
 * clicks go to the hosting Context only when it implements ProfileClickListener, and the same
 * instanceof check guards both the cast and every use of the stored listener.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.ProfileClickListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileFriendSocialAdapter extends ArrayAdapter<SocialStateContainer> {

	private IImageDownloader imageDownloader;
	private ActionKcaService actionKcaService;
	/**
	 * These three flags allow the buttons and description text for every row. The button flags are
	 * still overridden to false on the current user's own row.
	 */
	private final boolean displayFriendButton;
	private final boolean displayFollowButton;
	private final boolean displayText;
	private final String currentProfileUri;
	private final String analyticsComponentName;
    private ProfileClickListener profileClickListener;
    private final boolean shouldLimitListItemWidth;
	
	public ProfileFriendSocialAdapter(Context context,
			IImageDownloader imageDownloader,
			ActionKcaService actionKcaService,
			String currentProfileUri,
			boolean displayFriendButton,
			boolean displayFollowButton,
			boolean displayText,
			String analyticsComponentName){
		// Starts with an empty backing list and the full-width row layout, because
		// shouldLimitListItemWidth is passed as false.
		this(context, imageDownloader, actionKcaService, 
				new ArrayList<SocialStateContainer>(), currentProfileUri, displayFriendButton, displayFollowButton, displayText, false, analyticsComponentName);
	}
	
	public ProfileFriendSocialAdapter(Context context,
			IImageDownloader imageDownloader,
			ActionKcaService actionKcaService,
			List<SocialStateContainer> values,
			String currentProfileUri,
			boolean displayFriendButton,
			boolean displayFollowButton,
			boolean displayText,
			boolean shouldLimitListItemWidth,
			String analyticsComponentName) {
		// The resource id is 0 because getView always inflates its own layouts, so ArrayAdapter's
		// default row creation is never used.
		super(context, 0, values);
		this.actionKcaService = actionKcaService;
		this.imageDownloader = imageDownloader;
		this.displayFriendButton = displayFriendButton;
		this.displayFollowButton = displayFollowButton;
		this.displayText = displayText;
		this.currentProfileUri = currentProfileUri;
		this.shouldLimitListItemWidth = shouldLimitListItemWidth;
		this.analyticsComponentName = analyticsComponentName;
        // The cast runs only when the check passes, so it cannot throw. Otherwise
        // profileClickListener stays null, and setViewData never touches it because it repeats the
        // same check.
        if (hasProfileClickListener()) {
            profileClickListener = (ProfileClickListener) context;
        }
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SocialStateContainer socialStateContainer = getItem(position);
		
		SocialViewHolder viewHolder;
		if(convertView == null) {
		    // The card layout is chosen when item width must be limited. Both layouts must contain
		    // every id that SocialViewHolder looks up.
		    int layoutId = shouldLimitListItemWidth ? R.layout.list_item_social_card : R.layout.list_item_social;
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
			viewHolder = new SocialViewHolder(convertView, analyticsComponentName);
			// The profile URI and service are the same for every item, so they are set once per
			// inflated row and carried along when the row is recycled.
			viewHolder.socialButtonsWidget.setCurrentProfileUri(currentProfileUri);
			viewHolder.socialButtonsWidget.setActionService(actionKcaService.toActionTaskService(analyticsComponentName));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SocialViewHolder) convertView.getTag();
		}
		
		// Everything item-specific is rebound on each call, because a recycled row still shows the
		// previous item's state.
		viewHolder.socialButtonsWidget.setSocialStateContainer(socialStateContainer);
        setViewData(viewHolder, socialStateContainer);
        // The widget's tag is replaced on every bind, so anything reading it gets this row's item
        // rather than the recycled row's old one.
        viewHolder.socialButtonsWidget.setTag(socialStateContainer);
		return convertView;
	}

	private void setViewData(SocialViewHolder viewHolder, SocialStateContainer socialStateContainer)  {
        final Profile profile = socialStateContainer.getProfile();
        // The stripped name is used both as the visible text and as the thumbnail's spoken
        // description.
        final String displayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
				
		viewHolder.nameView.setText(displayName);
        viewHolder.profileThumb.setContentDescription(displayName);

        // The adapter's context never changes, so this branch is the same for every row. Name and
        // thumbnail clicks open the profile only when the host can handle it.
        if (hasProfileClickListener()) {
            viewHolder.nameView.setEnabled(true);
            View.OnClickListener profileOnClickHandler = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profileClickListener.onProfileClicked(profile.getURI());
                }
            };
            viewHolder.nameView.setOnClickListener(profileOnClickHandler);
            viewHolder.profileThumb.setOnClickListener(profileOnClickHandler);
            // Rewraps the name and description just set above so accessibility services announce
            // them as links.
            AccessibilityUtils.setContentDescriptionAsLink(viewHolder.nameView, viewHolder.nameView.getText());
            AccessibilityUtils.setContentDescriptionAsLink(viewHolder.profileThumb, viewHolder.profileThumb.getContentDescription());
        } else {
            viewHolder.nameView.setEnabled(false);
        }

        viewHolder.profileThumb.loadImage(profile.getImageURL(), imageDownloader, ImageDownloadConfig.getDefaultProfileThumbnailConfig(getContext()));
        // Example: when the row's profile URI equals currentProfileUri, both buttons are
        // disallowed, even if displayFriendButton and displayFollowButton are true.
        final boolean isCurrentUser = profile.getURI().equals(currentProfileUri);
        viewHolder.socialButtonsWidget.setFriendingAllowed(!isCurrentUser && displayFriendButton);
        viewHolder.socialButtonsWidget.setFollowingAllowed(!isCurrentUser && displayFollowButton);
        // Button states come from the item's social state after the allowed flags are set.
        viewHolder.socialButtonsWidget.setButtonStates(socialStateContainer.getSocialState());
        final Resources resources = getContext().getResources();
        ProfileStats profileStats = socialStateContainer.getProfileStats();
        // The stats line is built only when stats exist for this item.
        if (profileStats != null) {
            // Each count is passed twice: once to pick the plural form and once as the format
            // argument. A count of 1 picks the singular form and prints 1.
            String bookCountStat = resources.getQuantityString(R.plurals.shared_books_stat_format,
                    profileStats.getPublicBookCount(), profileStats.getPublicBookCount());
            String followerCountStat = resources.getQuantityString(R.plurals.followers_stat_format,
                    profileStats.getFollowerCount(), profileStats.getFollowerCount());
            String stats = resources.getString(R.string.suggested_readers_stats_template,
                    bookCountStat, followerCountStat);

            viewHolder.statsView.setText(stats);
        } else {
            viewHolder.statsView.setText("");
        }

        // When displayText is false, the description is empty and the view is removed from the
        // layout with GONE, so it takes no space.
        CharSequence description = displayText ? socialStateContainer.getProfileDescription() : "";
        viewHolder.descriptionView.setVisibility(displayText ? View.VISIBLE : View.GONE);
        viewHolder.descriptionView.setContentDescription(description);
        // The whole container is passed to the ellipsizing view, not the description string built
        // above.
        viewHolder.descriptionView.setText(socialStateContainer);
	}

    private boolean hasProfileClickListener() {
        return getContext() instanceof ProfileClickListener;
    }

	/**
	 * Caches view lookups so findViewById runs only once per inflated row instead of on every
	 * bind.
	 */
	private class SocialViewHolder {
        private TextView nameView;
        private ProfileProgressView profileThumb;
        private SocialButtonsWidget socialButtonsWidget;
        private TextView readMoreButton;
        private TextView statsView;
        private EllipsizingTextView descriptionView;
        private final ExpandingReadMoreListener readMoreListener;

        public SocialViewHolder(View rootView, String analyticsComponentName) {
            nameView = (TextView) rootView.findViewById(R.id.profile_name);
            profileThumb = (ProfileProgressView) rootView.findViewById(R.id.profile_thumb);
            statsView = (TextView) rootView.findViewById(R.id.profile_stats);
            socialButtonsWidget = (SocialButtonsWidget) rootView.findViewById(R.id.social_widget);
            // The analytics name is fixed for the adapter, so it is applied once when the holder
            // is built.
            socialButtonsWidget.setAnalyticsComponentName(analyticsComponentName);
            descriptionView = (EllipsizingTextView) rootView.findViewById(R.id.profile_description);
            readMoreButton = (TextView) rootView.findViewById(R.id.read_more_btn);
            // One listener per row links the read-more button to the description view it expands.
            // The description view reports to it, and tapping the button calls it back.
            readMoreListener = new ExpandingReadMoreListener(readMoreButton, descriptionView);
            descriptionView.setReadMoreListener(readMoreListener);
            readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readMoreListener.onReadMoreClicked();
                }
            });
        }
	}
}
