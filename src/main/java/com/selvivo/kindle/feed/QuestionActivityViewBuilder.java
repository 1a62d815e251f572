/*
 * Renders question and answer activities as one question card. For QUESTION the activity's object
 * is the question; for ANSWER the question comes from the container's "question" render object,
 * and the answer's HTML goes into the alt text. The base builder's hooks are overridden so the
 * title and update text come from the question, the comment footer leads to the question page with
 * an answer count instead of comments, and both read-more listeners point at the question. After
 * the base build, a spoiler in the question or the answer hides the affected text and shows a
 * button leading to the question.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Question;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.utils.AccessibilityUtils;

public class QuestionActivityViewBuilder extends ActivityViewBuilder {

	public QuestionActivityViewBuilder(
			Context context,
			IImageDownloader imageDownloader,
			ActionKcaService actionKcaService, 
			ICurrentProfileProvider currentProfileProvider,
			String vieweeUri,
			View viewport) {
		
		super(
			context, imageDownloader, actionKcaService, 
			currentProfileProvider, vieweeUri, viewport);
	}

	@Override
	public void buildView(
			final ActivityStateContainer activityStateContainer,
			ActivityItemViewHolder activityItemViewHolder,
			boolean buildForCommenting) {
		
		super.buildView(activityStateContainer, activityItemViewHolder, buildForCommenting);
		
		// For ANSWER the render objects must hold a "question" entry, because the question is
		// dereferenced right below; it is captured by the click listener as well.
		final Question question = getQuestionResource();
		boolean hasSpoiler = false;
		// Only answers carry their own spoiler flag; for QUESTION, hasSpoiler stays false and only
		// the question's flag counts.
		if (activityStateContainer.getType() == ActivityType.ANSWER) {
			Answer answer = (Answer)activityStateContainer.getObject();
			hasSpoiler = answer.getContainsSpoiler();
		}
		
		if (question.getContainsSpoiler() || hasSpoiler) {
			// there are 2 readmore listeners, so disable both of them
			activityItemViewHolder.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
			activityItemViewHolder.getAltReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
			
			// tapping the spoilers button takes the user to the question
			activityItemViewHolder.spoilersButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (resourceOnClickListener != null) {
						resourceOnClickListener.onResourceClicked(question);
					}
				}
			});
			
			// Example: a spoiler-free question with a spoiler answer keeps the question text and
			// uses the answer label; a spoiler question also hides updateText. In both cases
			// altText is hidden below.
			if (question.getContainsSpoiler()) {
				activityItemViewHolder.updateText.setVisibility(View.GONE);
				activityItemViewHolder.spoilersButton.setText(R.string.question_hasSpoiler_tapToGo);
			} else {
				activityItemViewHolder.spoilersButton.setText(R.string.question_answer_hasSpoiler_tapToGo);
			}
			activityItemViewHolder.spoilersButton.setVisibility(View.VISIBLE);
			// answer text is hidden when there is a spoiler
			activityItemViewHolder.altText.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void setCommentViews() {
		super.setCommentViews();
		final Question question = getQuestionResource();
		int answerCount = question.getAnswerCount().intValue();
		// be the first to answer OR see all XX answers depending on the answer count
		TextView commentText = activityItemViewHolder.socialFooterWidget.commentTextView;
		// Example: 0 answers shows the be-the-first prompt; 3 answers picks the plural form for 3
		// and also passes 3 as the format argument.
		if (answerCount == 0) {
			commentText.setText(R.string.qna_be_the_first_to_answer);
		} else {
			commentText.setText(context.getResources().getQuantityString(
					R.plurals.qna_card_see_all_answers, 
					answerCount, 
					answerCount));
		}
		// Set after the text so the description reads the final string.
		AccessibilityUtils.setContentDescriptionAsLink(commentText, commentText.getText());

		// need a click listener so the user can get to the question page
		activityItemViewHolder.socialFooterWidget.commentTextView.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	if (resourceOnClickListener != null) {
	        		resourceOnClickListener.onResourceClicked(question);
	        	}
	        }
		});
		
		// hide the comment count icon and text - question and answers don't show comments 
		activityItemViewHolder.socialFooterWidget.commentCountIcon.setVisibility(View.INVISIBLE);
		activityItemViewHolder.socialFooterWidget.commentCountView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void setReadMoreText() {
		// Both listeners get the same read-more strings after the base setup, replacing whatever
		// it applied.
		super.setReadMoreText();
		// override the read more link text for the update text
		ReadMoreListener readMoreListener = activityItemViewHolder.readMoreListener;
		readMoreListener.setReadMoreStrings(
				R.string.read_more,
				R.string.read_more_accessibility);
		// also override the read more text for the alt text (if it gets displayed)
		readMoreListener = activityItemViewHolder.altReadMoreListener;
		readMoreListener.setReadMoreStrings(
				R.string.read_more,
				R.string.read_more_accessibility);
	}
	
	@Override
	protected CharSequence getUpdateTitle() {
		return getBasicTitle(getQuestionResource());
	}

	@Override
	protected void setUpdateText() {
		// Shows the container's alt-text container as the update text. setTextAppearance also sets
		// text colour, so black is applied after it.
		ImageSupportingTextView updateText = activityItemViewHolder.getUpdateText();
		updateText.setVisibility(View.VISIBLE);
		updateText.setText(activityStateContainer.getAltTextContainer());
		
		updateText.setTextAppearance(getContext(), 268894317);
		updateText.setTextColor(getContext().getResources().getColor(R.color.black));
	}

	@Override
	protected void setAltText() {
		// Only ANSWER uses altText, filled from the container's HTML in the Georgia typeface; for
		// QUESTION the alt view and its read-more are both hidden.
		if (activityStateContainer.getType() == ActivityType.ANSWER) {
			activityItemViewHolder.altText.setHtml(activityStateContainer, imageDownloader);
			activityItemViewHolder.altText.setTypeface(TypefaceManager.get(getContext(), "Georgia.ttf"));
			activityItemViewHolder.altText.setVisibility(View.VISIBLE);
		} else {
			activityItemViewHolder.altText.setVisibility(View.GONE);
			activityItemViewHolder.altReadMoreListener.setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
		}
	}
	
	@Override
	protected void setReadMoreListenerResource() {
		// Both listeners get the question as their resource, even for ANSWER, where the alt text
		// holds the answer.
		final Question question = getQuestionResource();
		activityItemViewHolder.readMoreListener.setResource(question);
		activityItemViewHolder.altReadMoreListener.setResource(question);
	}
	
	// helper methods
	
	private Question getQuestionResource() {
		Question question = null;
		if (activityStateContainer.getType() == ActivityType.QUESTION) {
			question = (Question)activityStateContainer.getObject();
		} else {
			question = (Question)activityStateContainer.getRenderObjects().get("question");
		}
		return question;
	}
}
