/*
 * Caches the child views of one answer layout, looked up once by id so binding code can reach them
 * through getters without repeated findViewById calls. It also wires read-more expansion: an
 * ExpandingReadMoreListener links the answer body with its read-more link, and taps on the link
 * are forwarded to that listener. All fields are final and set only in the constructor, so a
 * holder stays bound to the view it was built from.
 */
package com.selvivo.kindle.feed;

import android.view.View;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.widgets.AnswerFooterWidget;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;

public class AnswerViewHolder {
	private final View divider;
	private final TextView answererName;
	private final TextView answerCreatedTime;
	private final View answerSpoilerStub;
	private final TextView answerSpoilerLink;
	private final ImageSupportingTextView answerBody;
	private final AnswerFooterWidget answerSocialFooter;
	private final View readMoreBlock;
	private final TextView readMoreLink;
	private final TextView seeAllAnswersLink;
	private final ProfileProgressView answererProfileImage;

	/**
	 * Expects answerView to contain every id looked up here; a missing id leaves its field null,
	 * and a null readMoreLink or answerBody makes the listener wiring below throw
	 * NullPointerException.
	 */
	public AnswerViewHolder(View answerView) {
		divider = answerView.findViewById(R.id.static_divider);
		answererProfileImage = (ProfileProgressView) answerView.findViewById(R.id.answerer_image);
		answererName = (TextView) answerView.findViewById(R.id.answerer_name);
		answerCreatedTime = (TextView) answerView.findViewById(R.id.answer_created_time);
		answerSpoilerStub = answerView.findViewById(R.id.answer_spoiler_stub);
		answerSpoilerLink = (TextView) answerView.findViewById(R.id.answer_spoiler_link);
		answerBody = (ImageSupportingTextView) answerView.findViewById(R.id.answer_body);
		answerSocialFooter = (AnswerFooterWidget) answerView.findViewById(R.id.answer_social_footer);
		readMoreBlock = answerView.findViewById(R.id.answer_read_more_block);
		readMoreLink = (TextView) answerView.findViewById(R.id.answer_read_more_link);
		seeAllAnswersLink = (TextView) answerView.findViewById(R.id.see_all_answers);
		
		// Final so the anonymous click handler can capture it; the body and the link then both
		// drive this one listener object.
		final ExpandingReadMoreListener readMoreListener = new ExpandingReadMoreListener(readMoreLink, answerBody);
		answerBody.setReadMoreListener(readMoreListener);
		
		readMoreLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readMoreListener.onReadMoreClicked();
			}
		});
	}

	public View getDivider() {
		return divider;
	}

	public ProfileProgressView getAnswererProfileImage() {
		return answererProfileImage;
	}

	public TextView getAnswererName() {
		return answererName;
	}

	public TextView getAnswerCreatedTime() {
		return answerCreatedTime;
	}

	public View getAnswerSpoilerStub() {
		return answerSpoilerStub;
	}
	
	public TextView getAnswerSpoilerLink() {
		return answerSpoilerLink;
	}
	
	public ImageSupportingTextView getAnswerBody() {
		return answerBody;
	}
	
	public AnswerFooterWidget getAnswerSocialFooter() {
		return answerSocialFooter;
	}
	
	public View getReadMoreBlock() {
		return readMoreBlock;
	}

	public TextView getReadMoreLink() {
		return readMoreLink;
	}

	public TextView getSeeAllAnswersLink() {
		return seeAllAnswersLink;
	}
}
