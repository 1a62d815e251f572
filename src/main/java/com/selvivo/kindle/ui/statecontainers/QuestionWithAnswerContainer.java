/*
 * Holds the UI state of a question together with one answer. Each side has its own activity
 * statistics and spoiler-hidden flag, and the answer side adds its author, parsed text container
 * and deleted flag. Both constructors start in the missing-data, NOTICE loading state, which the
 * setters here never change. The question constructor runs the no-argument one first, so the flags
 * are set before the question is stored.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.viewstatemanagers.ListItemLoadingViewStateManager;
import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;

public class QuestionWithAnswerContainer extends GoodContainer {

    private Question question;
    /**
     * Both spoiler flags start true, so question and answer spoilers stay hidden until the UI
     * reveals each one on its own.
     */
    private boolean questionSpoilerHidden = true;
    private ActivityStats questionActivityStatistics;
    private Answer answer;
    private boolean answerSpoilerHidden = true;
    private ActivityStats answerActivityStatistics;
    private Profile answerer;
    /**
     * Starts false, and only setDeleted changes it.
     */
    private boolean deleted = false;
    private AnswerTextContainer answerTextContainer;

    public QuestionWithAnswerContainer() {
        setMissingData(true);
        setLoadingState(LoadingState.NOTICE);
    }

    public QuestionWithAnswerContainer(Question question) {
        this();
        this.question = question;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public boolean isQuestionSpoilerHidden() {
        return questionSpoilerHidden;
    }

    public void setQuestionSpoilerHidden(boolean questionSpoilerHidden) {
        this.questionSpoilerHidden = questionSpoilerHidden;
    }

    public ActivityStats getQuestionActivityStatistics() {
        return questionActivityStatistics;
    }

    public void setQuestionActivityStatistics(ActivityStats questionActivityStatistics) {
        this.questionActivityStatistics = questionActivityStatistics;
    }

    public Answer getAnswer() {
        return answer;
    }

    public boolean isAnswerSpoilerHidden() {
        return answerSpoilerHidden;
    }

    public void setAnswerSpoilerHidden(boolean answerSpoilerHidden) {
        this.answerSpoilerHidden = answerSpoilerHidden;
    }

    /**
     * The answer, its author, its statistics and its text container are each set separately, so
     * any of them may still be null while the question is present.
     */
    public void setAnswer(Answer answer) {
        this.answer = answer;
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

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public AnswerTextContainer getAnswerTextContainer() {
        return answerTextContainer;
    }

    public void setAnswerTextContainer(AnswerTextContainer answerTextContainer) {
        this.answerTextContainer = answerTextContainer;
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
