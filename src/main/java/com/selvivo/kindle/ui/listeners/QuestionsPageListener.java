/*
 * Declares the callback that opens a profile's questions page with a sort filter.
 */
package com.selvivo.kindle.ui.listeners;

public interface QuestionsPageListener{
    void onGotoQuestionsPage(String profileUri, String sortFilterValue);
}
