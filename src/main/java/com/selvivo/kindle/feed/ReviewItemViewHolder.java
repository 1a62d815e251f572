/*
 * Holds the child views of one review row, looked up once from the row's root view. It also wires
 * up the read-more link for the review body. A ResourceOpeningReadMore is built around the
 * read-more text, attached to the body view, and fed clicks from that text. The row position is
 * kept in a mutable field so a reused holder can be pointed at a new row.
 */
package com.selvivo.kindle.feed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.ResourceOpeningReadMore;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialFooterWidget;

public class ReviewItemViewHolder {
    final View divider;
    final SocialFooterWidget socialFooterWidget;
    final ProfileProgressView profileImage;
    final TextView rateTitle;
    final TextView timestamp;
    final Button spoilerFlagButton;
    final TextView readMoreText;
    final ImageSupportingTextView reviewBody;
    final ResourceOpeningReadMore readMoreListener;

    /**
     * Unlike the view fields this one is mutable, so a holder reused for another row can be
     * repointed with setCurrentPosition.
     */
    int currentPosition;
    
    public ReviewItemViewHolder(View rootView, int position){
    	super();
        // Each id must exist in rootView's layout with the cast type: a type mismatch throws
        // ClassCastException, and a missing id leaves the field null.
        divider = rootView.findViewById(R.id.static_review_divider);
        profileImage = (ProfileProgressView) rootView.findViewById(R.id.rv_reviewer_image);
        rateTitle = (TextView)rootView.findViewById(R.id.rv_rate_title);
        timestamp  = (TextView)rootView.findViewById(R.id.timestamp);
        spoilerFlagButton = (Button)rootView.findViewById(R.id.rv_spoiler_flag);
        reviewBody = (ImageSupportingTextView)rootView.findViewById(R.id.rv_review_body);
        readMoreText  = (TextView)rootView.findViewById(R.id.rv_read_more);
        socialFooterWidget = (SocialFooterWidget)rootView.findViewById(R.id.rv_social_footer);
        // One listener serves both views: it is built around readMoreText, attached to reviewBody,
        // and receives readMoreText's clicks through onReadMoreClicked.
        readMoreListener = new ResourceOpeningReadMore(readMoreText);
        reviewBody.setReadMoreListener(readMoreListener);
        readMoreText.setOnClickListener(new View.OnClickListener() {	
        	 @Override
        	 public void onClick(View view) {
        		readMoreListener.onReadMoreClicked();
        	}
        });
        this.currentPosition = position;
    }
    
	public View getDivider() {
		return divider;
	}
	public ProfileProgressView getProfileImage() {
		return profileImage;
	}
	public TextView getRateTitle() {
		return rateTitle;
	}
	public TextView getTimestamp() {
		return timestamp;
	}
	public Button getSpoilerFlagButton() {
		return spoilerFlagButton;
	}
	public ImageSupportingTextView getReviewBody() {
		return reviewBody;
	}
	public SocialFooterWidget getSocialFooterWidget(){
		return socialFooterWidget;
	}
	public TextView getReadMoreText(){
		return readMoreText;
	}
	public ResourceOpeningReadMore getReadMoreListener(){
		return this.readMoreListener;
	}
	public int getCurrentPosition(){
		return currentPosition;
	}
	public void setCurrentPosition(int position){
		currentPosition = position;
	}
}
