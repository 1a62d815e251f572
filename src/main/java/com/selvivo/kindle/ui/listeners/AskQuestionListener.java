package com.selvivo.kindle.ui.listeners;

import androidx.fragment.app.Fragment;

/**
 * An interface to send a user's question
 */
public interface AskQuestionListener {

    /**
     * Send the question to the listener.
     */
    void onAskQuestion(String questionTitle, String questionBody);

    /**
     * Send the question to the listener and supply an Android Fragment to go to.
     */
    void onAskQuestion(String questionTitle, String questionBody, Class<? extends Fragment> fragmentClass);
}
