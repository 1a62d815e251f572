/*
 * Footer under a question that offers like, delete and first-to-answer controls. init must run
 * before use: it fills the shared base-class fields and then calls updateUI with the stats. Delete
 * goes through a confirm dialog and a DeleteQuestionRequest run by ActionKcaService behind a
 * progress dialog. A 409 reply leads to a second dialog, which instead removes the asker's name
 * with UnlinkQuestionRequest. The delete link shows only when the current user asked the question,
 * deleteEnabled is set and the asker is still linked.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.dialog.AmazonAlertDialog;
import amazon.dialog.AmazonOnDialogButtonClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.restricted.webservices.grok.DeleteQuestionRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.UnlinkQuestionRequest;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.fragments.QuestionFragment;
import com.selvivo.kindle.ui.listeners.AnswerQuestionListener;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;

public class QuestionFooterWidget extends AbstractQuestionAndAnswerFooter {
    private Question question;
    private AnswerQuestionListener answerQuestionListener;

    /**
     * When true the first-to-answer link is hidden by updateUI and never shown by showControls.
     */
    private boolean hideFirstToAnswerLink;

    /**
     * May be null; only the unlink success path reads it, after a null check.
     */
    private QuestionUnlinkedListener questionUnlinkedListener;

    public QuestionFooterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(ActionKcaService actionKcaService, Question question,
                     ActivityStats activityStats, Book book,
                     ICurrentProfileProvider currentProfileProvider,
                     AnswerQuestionListener answerQuestionListener,
                     QuestionUnlinkedListener questionUnlinkedListener,
                     boolean deleteEnabled, boolean hideFirstToAnswer) {
        this.actionKcaService = actionKcaService;
        this.book = book;
        this.currentProfileProvider = currentProfileProvider;
        this.question = question;
        this.activityStatistics = activityStats;
        this.answerQuestionListener = answerQuestionListener;
        this.questionUnlinkedListener = questionUnlinkedListener;
        this.deleteEnabled = deleteEnabled;
        this.hideFirstToAnswerLink = hideFirstToAnswer;

        // The click listener is attached before updateUI so the link works as soon as it is shown.
        firstToAnswerTextView.setOnClickListener(getFirstToAnswerOnClickListener());

        updateUI(activityStats);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    protected ProgressViewStateManager getProgressViewStateManager(int textResourceId) {
        // Each call builds a new manager backed by a progress dialog that shows textResourceId.
        return new ProgressViewStateManager(new ProgressViewStateManager.ProgressDialogProgressCallback(getContext(), 0, textResourceId));
    }

    @Override
    protected AmazonAlertDialog getDeleteDialog() {
        final Context context = getContext();
        final String noText = context.getString(R.string.qna_dd_button_cancel);
        final String yesText = context.getString(R.string.qna_dd_button_delete);
        final String title = context.getString(R.string.qna_dd_question_confirm_title);
        final String message = context.getString(R.string.qna_dd_question_confirm_body);

        final AmazonOnDialogButtonClickListener deleteDialogListener = new AmazonOnDialogButtonClickListener() {
            public void onPositiveButtonClick(DialogInterface dialog) {
                // Both URIs come from the question bound in init.
                GrokServiceRequest req = new DeleteQuestionRequest(question.getQuestionURI(), question.getResourceURI());
                // A 409 response offers to remove the user's name instead; other errors show a failure toast.
                KcaSingleTask kcaTask = new KcaSingleTask(req, false) {
                    @Override
                    public void onSuccess(KcaResponse kcaResponse) {
                        // The delete listener is told first, then a success toast is shown.
                        getDeleteListener().onSuccessfulDelete();

                        final String toastText = context.getString(R.string.qna_dd_removing_question_success);
                        Toast.show(QuestionFooterWidget.this.getContext(), toastText, Toast.LENGTH_LONG);
                    }

                    @Override
                    public boolean handleException(Exception exception) {
                        if (exception instanceof KcaVolleyException &&
                                ((KcaVolleyException) exception).getHttpStatusCode() == 409) {
                            // The second dialog is built and shown from inside this error handler.
                            displayUnlinkDialog();
                        } else {
                            // The delete failed for some reason.
                            final String toastText = context.getString(R.string.qna_dd_removing_question_failed);
                            Toast.show(QuestionFooterWidget.this.getContext(), toastText, Toast.LENGTH_LONG);
                        }
                        return true;
                    }
                };

                // Runs the task with a progress dialog showing the deleting-question text.
                QuestionFooterWidget.this.actionKcaService.execute(kcaTask, getProgressViewStateManager(R.string.qna_dd_deleting_question), null);
            }

            // User wants to keep the question.  No network request to make.
            public void onNegativeButtonClick(DialogInterface dialog) {
            }

        };

        // The delete text goes on the positive button, so only that button sends a request. The
        // caller shows the dialog.
        return new AmazonAlertDialog(context, title, message, yesText, noText, deleteDialogListener);
    }

    /**
     * Reached only from the delete task's 409 path. Unlike getDeleteDialog, which returns its
     * dialog, this builds it and shows it itself.
     */
    private void displayUnlinkDialog() {
        final Context context = getContext();
        final String title = context.getString(R.string.qna_dd_remove_name_title);
        final String message = context.getString(R.string.qna_dd_remove_name_body);
        final String deleteText = context.getString(R.string.qna_dd_button_remove_your_name);
        final String cancelText = context.getString(R.string.qna_dd_button_cancel);

        final AmazonOnDialogButtonClickListener unlinkDialogListener = new AmazonOnDialogButtonClickListener() {
            public void onPositiveButtonClick(DialogInterface dialog) {
                UnlinkQuestionRequest request =
                        new UnlinkQuestionRequest(question.getQuestionURI(),
                                question.getResourceURI());
                request.setJsonRequestBody("");

                KcaSingleTask kcaTask = new KcaSingleTask(request, false) {
                    @Override
                    public void onSuccess(KcaResponse kcaResponse) {
                        if (questionUnlinkedListener != null) {
                            // Notifies the listener before the success toast.
                            questionUnlinkedListener.onQuestionUnlinked();
                        }

                        final String toastText =
                                context.getString(R.string.qna_dd_removing_name_from_question_success);
                        Toast.show(QuestionFooterWidget.this.getContext(), toastText, Toast.LENGTH_LONG);
                    }

                    @Override
                    public boolean handleException(Exception exception) {
                        // The unlink failed for some reason.
                        final String toastText = context.getString(R.string.qna_dd_removing_name_from_question_failed);
                        Toast.show(QuestionFooterWidget.this.getContext(), toastText, Toast.LENGTH_LONG);
                        return true;
                    }
                };

                QuestionFooterWidget.this.actionKcaService.execute(kcaTask,
                        getProgressViewStateManager(R.string.qna_dd_removing_name_from_question),
                        null);
            }

            // User wants to keep their Name in this question.  No network request to make.
            public void onNegativeButtonClick(DialogInterface dialog) {
            }

        };

        final AmazonAlertDialog unlinkDialog = new AmazonAlertDialog(context, title, message, deleteText, cancelText, unlinkDialogListener);
        unlinkDialog.show();
    }

    @Override
    protected boolean doesActorOwnObject() {
        // False when the current user URI or the question is null. Otherwise true only when the
        // current user URI equals the asker's profile URI.
        return (getCurrentUserUri() != null && question != null &&
                getCurrentUserUri().equals(question.getAskerProfileURI()));
    }

    /**
     * Rebuilds the like text, like count and their accessibility descriptions, then hides links
     * the rules forbid. It only ever hides links; showing them again is left to showControls.
     */
    @Override
    protected void updateUI(boolean likedByCurrentUser, int likeCount) {
        // update the like text
        if (likedByCurrentUser) {
            likeTextView.setText(unlikeText);
        } else {
            likeTextView.setText(likeText);
        }
        // Cleared before the link description is rebuilt from the new like text.
        likeTextView.setContentDescription(null);
        AccessibilityUtils.setContentDescriptionAsLink(likeTextView, likeTextView.getText());

        // update the like count view
        if (likeCount > 0) {
            showLikeCount();
            likeCountView.setText(Integer.toString(likeCount));
            String contentDescription = getContext().getResources()
                    .getQuantityString(R.plurals.like_count_accessibility, likeCount, likeCount);
            likeCountView.setContentDescription(contentDescription);
        } else {
            hideLikeCount();
        }
        if (hideFirstToAnswerLink) {
            hideFirstToAnswerLink();
        }
        if (!isDeleteAllowed()) {
            hideDeleteLink();
        }
    }

    @Override
    protected String getActivityActorUri() {
        return question.getAskerProfileURI();
    }

    private boolean isDeleteAllowed() {
        // All three must hold: an owner with deleteEnabled whose asker is no longer linked gets no
        // delete link.
        return doesActorOwnObject() && deleteEnabled && question.isAskerLinked();
    }

    @Override
    public void showControls() {
        // Mirrors updateUI: the count shows only above zero, and the same flag and delete rule
        // gate the links.
        if (getLikeCount() > 0) {
            showLikeCount();
        }
        if (!hideFirstToAnswerLink) {
            showFirstToAnswerLink();
        }
        if (isDeleteAllowed()) {
            showDeleteLink();
        }
        showLikeControl();
    }

    private OnClickListener getFirstToAnswerOnClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the question's URI and display text, the book URI and title, and
                // QuestionFragment as the target class. answerQuestionListener must be non-null by
                // the time of the click.
                answerQuestionListener.onAnswerQuestion(question.getQuestionURI(), question.getText().getDisplay(),
                                                        getBookURI(), getBookTitle(), QuestionFragment.class);
            }
        };
    }

    /**
     * Called after the asker's name has been removed from a question.
     */
    public interface QuestionUnlinkedListener {
        public void onQuestionUnlinked();
    }
}
