/*
 * Holds the UI state of a single answer: the answer itself, its author, its activity statistics,
 * its parsed text container, and whether its spoiler is hidden or it was deleted. Both
 * constructors start in the missing-data, NOTICE loading state. The one taking an answer delegates
 * to the no-argument constructor, so that state is set before the answer is stored.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.viewstatemanagers.ListItemLoadingViewStateManager;
import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Profile;

public class AnswerContainer extends GoodContainer {

    private Answer answer;
    /**
     * Hidden by default, so the spoiler text stays covered until the UI sets this to false.
     */
    private boolean answerSpoilerHidden = true;
    private ActivityStats answerActivityStatistics;
    private Profile answerer;
    private boolean deleted = false;
    private AnswerTextContainer answerTextContainer;

    public AnswerContainer() {
        setMissingData(true);
        setLoadingState(LoadingState.NOTICE);
    }

    public AnswerContainer(Answer answer) {
        this();
        this.answer = answer;
    }

    public Answer getAnswer() {
        return answer;
    }

    /**
     * Only stores the answer; it leaves the missing-data flag and loading state set by the
     * constructor unchanged.
     */
    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public boolean isAnswerSpoilerHidden() {
        return answerSpoilerHidden;
    }

    public void setAnswerSpoilerHidden(boolean answerSpoilerHidden) {
        this.answerSpoilerHidden = answerSpoilerHidden;
    }

    public ActivityStats getAnswerActivityStatistics() {
        return answerActivityStatistics;
    }

    public void setAnswerActivityStatistics(ActivityStats answerActivityStatistics) {
        this.answerActivityStatistics = answerActivityStatistics;
    }

    public Profile getAnswerer() {
        return answerer;
    }

    public void setAnswerer(Profile answerer) {
        this.answerer = answerer;
    }

    public AnswerTextContainer getAnswerTextContainer() {
        return answerTextContainer;
    }

    public void setAnswerTextContainer(AnswerTextContainer answerTextContainer) {
        this.answerTextContainer = answerTextContainer;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    private ListItemLoadingViewStateManager loadingViewStateManager;

    /** Also shown on the row's manager while that manager still belongs to this container. */
    @Override
    public void setLoadingState(LoadingState loadingState) {
        super.setLoadingState(loadingState);
        if (loadingViewStateManager != null && loadingViewStateManager.getContainer() == this && loadingState != null) {
            loadingViewStateManager.onState(loadingState);
        }
    }

    /** Binds the row's manager (rebound as rows are recycled) to this container and shows its state. */
    public void setLoadingViewStateManager(ListItemLoadingViewStateManager loadingViewStateManager) {
        this.loadingViewStateManager = loadingViewStateManager;
        loadingViewStateManager.setContainer(this);
        setLoadingState(getLoadingState());
    }
}
