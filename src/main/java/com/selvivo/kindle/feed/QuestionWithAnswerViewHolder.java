/*
 * Caches the views of a question card that also shows one answer: the question's body, spoiler
 * stub, spoiler link and footer, then the answer's author image, name, time, body, spoiler views,
 * footer and read-more controls. Lookups run once in the constructor, so binding code reuses the
 * same views through the getters. As in AnswerViewHolder, the answer body and the read-more link
 * share one ExpandingReadMoreListener, and a tap on the link expands the body through it.
 */
package com.selvivo.kindle.feed;

import android.view.View;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.widgets.AnswerFooterWidget;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.QuestionFooterWidget;

public class QuestionWithAnswerViewHolder {
	private final View divider;
	private final View questionSpoilerStub;
	private final TextView questionSpoilerLink;
	private final TextView questionBody;
	private final QuestionFooterWidget questionSocialFooter;
	private final View answer;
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
	 * Every id must exist in qnaCardView; a missing readMoreLink or answerBody makes the listener
	 * wiring below throw NullPointerException.
	 */
	public QuestionWithAnswerViewHolder(View qnaCardView) {
		// the only divider we need here
		divider = qnaCardView.findViewById(R.id.static_question_divider);
		// question data first
		questionSocialFooter = (QuestionFooterWidget) qnaCardView.findViewById(R.id.question_social_footer);
		questionSpoilerStub = qnaCardView.findViewById(R.id.question_spoiler_stub);
		questionSpoilerLink = (TextView) qnaCardView.findViewById(R.id.question_spoiler_link);
		questionBody = (TextView) qnaCardView.findViewById(R.id.question_body);
		// now the answer
		answer = qnaCardView.findViewById(R.id.answer);
		// The answerer image uses a question-card id, while the other answer fields use the same
		// ids as in AnswerViewHolder.
		answererProfileImage = (ProfileProgressView) qnaCardView.findViewById(R.id.question_answerer_image);
		answererName = (TextView) qnaCardView.findViewById(R.id.answerer_name);
		answerCreatedTime = (TextView) qnaCardView.findViewById(R.id.answer_created_time);
		answerSpoilerStub = qnaCardView.findViewById(R.id.answer_spoiler_stub);
		answerSpoilerLink = (TextView) qnaCardView.findViewById(R.id.answer_spoiler_link);
		answerBody = (ImageSupportingTextView) qnaCardView.findViewById(R.id.answer_body);
		answerSocialFooter = (AnswerFooterWidget) qnaCardView.findViewById(R.id.answer_social_footer);
		readMoreBlock = qnaCardView.findViewById(R.id.answer_read_more_block);
		readMoreLink = (TextView) qnaCardView.findViewById(R.id.answer_read_more_link);
		seeAllAnswersLink = (TextView) qnaCardView.findViewById(R.id.see_all_answers);
		
		// Same wiring as AnswerViewHolder: the body reports to this listener, and clicks on the
		// link call onReadMoreClicked on the same instance.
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

	public View getQuestionSpoilerStub() {
		return questionSpoilerStub;
	}
	
	public TextView getQuestionSpoilerLink() {
		return questionSpoilerLink;
	}
	
	public TextView getQuestionBody() {
		return questionBody;
	}
	
	public QuestionFooterWidget getQuestionSocialFooter() {
		return questionSocialFooter;
	}
	
	public View getAnswer() {
		return answer;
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
