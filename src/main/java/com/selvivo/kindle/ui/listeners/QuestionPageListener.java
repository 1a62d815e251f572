package com.selvivo.kindle.ui.listeners;

/**
 * An interface to request opening a question page of a certain question
 */
public interface QuestionPageListener {

    /**
     * Move the user to the Question fragment
     */
    void onGotoQuestionPage(String questionId, String answerDataSet);

}
