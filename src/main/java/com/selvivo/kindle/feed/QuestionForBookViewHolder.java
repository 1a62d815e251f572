/*
 * Holds the question text and the see-all link of a question card view, looked up once by id in
 * the constructor and exposed through getters.
 */
package com.selvivo.kindle.feed;

import android.view.View;
import android.widget.TextView;

import com.selvivo.kindle.R;

public class QuestionForBookViewHolder {
	private final TextView questionBody;
	private final TextView seeAllQuestionsAndAnswersLink;

	public QuestionForBookViewHolder(View qnaCardView) {
		questionBody = (TextView) qnaCardView.findViewById(R.id.question_text);
		seeAllQuestionsAndAnswersLink = (TextView) qnaCardView.findViewById(R.id.see_all_questions_and_answers);
	}

	public TextView getQuestionBody() {
		return questionBody;
	}

	public TextView getSeeAllQuestionsAndAnswersLink() {
		return seeAllQuestionsAndAnswersLink;
	}
}
