/*
 * Renders a recommendation item in the activity feed. Its title names the recommending profile
 * (the actor) and the recipient profile, which is taken from the render object under "to_uri", and
 * its body text is hidden. getUpdateTitle pairs each token string from resources with a display
 * name and a list of spans. It then hands both maps, together with the superclass format string,
 * to UiUtils.replaceTokensWithSpans.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.widgets.CustomTextAppearanceSpan;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.utils.RatingUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendationActivityViewBuilder extends ActivityViewBuilder{

	public RecommendationActivityViewBuilder(Context context,
			IImageDownloader imageDownloader,
			ActionKcaService actionKcaService,
			ICurrentProfileProvider currentProfileProvider,
			String vieweeUri,
			View root) {
		super(context, imageDownloader, actionKcaService, 
				currentProfileProvider, vieweeUri, root);
	}


	@Override
	protected CharSequence getUpdateTitle() {
		Profile fromProfile = activityStateContainer.getActor();
		// The recipient profile is read from the render objects by the "to_uri" key and cast to
		// Profile, so that entry is expected to be present and to hold a Profile.
		Profile toProfile = (Profile)activityStateContainer.getRenderObjects().
				get("to_uri");
		
        Resources resources = getContext().getResources();
        String formatString = this.getUpdateTitleFormatString();
        String actorToken = resources.getString(R.string.update_title_actor_token);
        String friendToken = resources.getString(R.string.update_title_friend_token);

        Map<String, String> replacements = new HashMap<String, String>();
        // Both names pass through LString.getStrippedSafeDisplay before insertion. The
        // replacements map and the spans map use the same token keys, so each name lines up with
        // its styling.
        replacements.put(actorToken, LString.getStrippedSafeDisplay(fromProfile.getDisplayName()));
        replacements.put(friendToken, LString.getStrippedSafeDisplay(toProfile.getDisplayName()));

        Map<String, List<? extends CharacterStyle>> tokenSpans = new HashMap<String, List<? extends CharacterStyle>>(); 
		TextAppearanceSpan profileTextAppearanceSpan;
		// When the actor is the viewed profile, its name is plain bold with no click target.
		// Otherwise it gets link styling plus a clickable span that points at the actor's profile
		// URI.
		boolean isViewee = fromProfile.getURI().equals(vieweeUri);
		if(isViewee){
			profileTextAppearanceSpan = new CustomTextAppearanceSpan(
					getContext(), R.style.text_bold, TypefaceManager.getPlainBoldUsernameFont());
		}else{
			profileTextAppearanceSpan = new CustomTextAppearanceSpan(getContext(),
					R.style.link_bold,TypefaceManager.getLinkedUsernameFont());
		}
		
		List<? extends CharacterStyle> profileSpans;
		if(isViewee){
			profileSpans = Arrays.asList(profileTextAppearanceSpan);
		}else{
			profileSpans = Arrays.asList(profileTextAppearanceSpan, 
					RatingUtils.getProfileClickableSpan(getContext(), fromProfile.getURI()));
		}
		tokenSpans.put(actorToken, profileSpans);
		
		// The recipient is always styled as a link and made clickable, whether or not it is the
		// viewed profile.
		TextAppearanceSpan friendsSpan = new TextAppearanceSpan(getContext(), 
				R.style.link2_medium);
		ClickableSpan friendsUrlSpan = RatingUtils.getProfileClickableSpan(
				getContext(), toProfile.getURI());
		tokenSpans.put(friendToken, Arrays.<CharacterStyle>asList(friendsSpan, friendsUrlSpan));
		
		return UiUtils.replaceTokensWithSpans(formatString, replacements, 
				tokenSpans);
	}

	@Override
	protected void setUpdateText() {
		ImageSupportingTextView updateTextView = activityItemViewHolder.getUpdateText();
		// Besides hiding the view, this sets the read-more state to HIDDEN, so the listener's
		// state matches the hidden text.
		updateTextView.setVisibility(View.GONE);
		updateTextView.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
	}	
}
