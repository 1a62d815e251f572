/*
 * Builds the views at the top of the comments screen: the full activity card shown above the
 * comments, and the header with the comments title. It also loads the current user's thumbnail
 * into the screen view passed in. Both methods inflate new layouts with no parent, so the caller
 * must attach the returned view itself.
 */
package com.selvivo.kindle.factories;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.feed.ActivityItemViewHolder;
import com.selvivo.kindle.feed.ActivityViewBuilderFactory;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.UiUtils;

public class CommentsViewFactory {

    private Context context;
    protected ICurrentProfileProvider currentProfileProvider;

    public CommentsViewFactory(Context con, ICurrentProfileProvider currentProfileProvider) {
        this.context = con;
        this.currentProfileProvider = currentProfileProvider;
    }
	
	/**
	 * Shows the activity untruncated. Text limits are lifted before buildView fills the holder,
	 * and the read-more links and comment link are hidden afterwards, so they stay hidden whatever
	 * buildView set.
	 */
	public View buildActivity(View commentsScreenView,
							  ActionKcaService actionKcaService,
							  IImageDownloader imageDownloader,
							  ActivityStateContainer activityState,
							  String currentUserImageUri,
							  View viewport){
		// With a null URI the thumbnail view is left untouched.
		if(currentUserImageUri != null){
			// Render the user thumbnail if necessary
			ProfileProgressView img = (ProfileProgressView) UiUtils.findViewById(commentsScreenView, R.id.commentor_thumbnail);
			img.loadImage(currentUserImageUri, imageDownloader, new ImageDownloadConfig(IImageDownloader.Size.SMALL, ImageDownloadConfig.getDefaultRoundedCornersForColor(context, R.color.tan)));
		}

		// Build view that shows the top most post
		View header =  View.inflate(this.context,R.layout.generic_update, null);
		ActivityViewBuilderFactory activityViewBuilderFactory = new ActivityViewBuilderFactory(this.context, actionKcaService, imageDownloader, this.currentProfileProvider, null, viewport);
		ActivityItemViewHolder holder = new ActivityItemViewHolder(header);

		ImageSupportingTextView updateText =holder.getUpdateText();
		updateText.setVisibility(View.VISIBLE);
		// Unlimited lines together with a null ellipsize mean the update text is never cut short.
		updateText.setEllipsizingMaxLines(Integer.MAX_VALUE);
		updateText.setEllipsize(null);
		updateText.setMaxLines(Integer.MAX_VALUE);

		EllipsizingTextView altText = holder.getAltText();
		altText.setVisibility(View.VISIBLE);
		// The alternate text gets the same unlimited treatment as the update text.
		altText.setEllipsizingMaxLines(Integer.MAX_VALUE);
		altText.setEllipsize(null);
		altText.setMaxLines(Integer.MAX_VALUE);

		activityViewBuilderFactory.buildView(activityState, holder, true);

		// This view does not show the read more links
		holder.getUpdateTextReadMoreLink().setVisibility(View.GONE);
		holder.getAltTextReadMoreLink().setVisibility(View.GONE);
		holder.getSocialFooterWidget().hideCommentLink();

		return header;
	}

	/**
	 * showComments picks the title. When true, the count is formatted into the counted title, so a
	 * count of 3 is placed in that string. When false, the plain title is used and the count is
	 * read but ignored.
	 */
	public View buildCommentsHeader(ActivityStateContainer activityState, boolean showComments) {
		View listViewHeader = View.inflate(this.context, R.layout.header_comments, null);
		int count = activityState.getCommentsCount();
		String titleStr;
		if (showComments) {
			titleStr = this.context.getString(R.string.comments_view_title_counted, count);
		} else {
			titleStr = this.context.getString(R.string.comments_view_title);
		}
		TextView titleView = (TextView)UiUtils.findViewById(listViewHeader, R.id.header_text);
		titleView.setText(titleStr);

		return listViewHeader;
	}
}
