package com.selvivo.kindle.ui.listeners;

import androidx.fragment.app.Fragment;

/**
 * An interface to send a user's answer to a question.
 */
public interface AnswerQuestionListener {

    /**
     * Send the answer to the listener.
     */
    void onAnswerQuestion(String questionId, String answerId, String questionTitle, String answerTitle);

    /**
     * Send the answer to the listener and supply an Android Fragment to go to.
     */
    void onAnswerQuestion(String questionId, String answerId, String questionTitle, String answerTitle, Class<? extends Fragment> fragmentClass);
}
