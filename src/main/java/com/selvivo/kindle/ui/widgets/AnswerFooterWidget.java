/*
 * Footer for a single answer, supplying the answer-specific pieces on top of the shared like
 * handling. init stores the service, answer, stats, book and profile provider and draws the
 * footer; it must run before any like tap or getLikeCount call. Deleting goes through a
 * confirmation dialog whose positive button sends a DeleteAnswerRequest behind a progress dialog,
 * then tells the delete listener and shows a toast. The delete link is offered only to the
 * answer's author and only when deleteEnabled is set.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.dialog.AmazonAlertDialog;
import amazon.dialog.AmazonOnDialogButtonClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.restricted.webservices.grok.DeleteAnswerRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;

public class AnswerFooterWidget extends AbstractQuestionAndAnswerFooter {

	private Answer answer;
	/**
	 * Only inflates the layout. The init method, which should be called
	 * separately, sets up the real functionality.
	 */
	public AnswerFooterWidget(final Context context, AttributeSet attrs) {
		// Leaves all data fields null; init fills them.
		super(context, attrs);

	}
	
	public void init(ActionKcaService actionKcaService,  Answer answer, ActivityStats answerActivityStatistics, Book book, ICurrentProfileProvider currentProfileProvider, boolean deleteEnabled) {
		this.actionKcaService = actionKcaService;
		this.activityStatistics = answerActivityStatistics;
		this.currentProfileProvider = currentProfileProvider;
		this.answer = answer;
		this.book = book;
		this.deleteEnabled = deleteEnabled;
		
		// Draws the footer from the given stats, which also hides the delete link when deletion is
		// not allowed.
		updateUI(answerActivityStatistics);
	}

	@Override
	protected ProgressViewStateManager getProgressViewStateManager(int progressMessage) {
		// A title of 0 makes ProgressDialogProgressCallback show no title; progressMessage becomes
		// the dialog text.
		return new ProgressViewStateManager(
					new ProgressViewStateManager.ProgressDialogProgressCallback(getContext(), 0, progressMessage)			
				);
	}
	
	/**
	 * Create the delete dialog
	 * 
	 * @return instance of dialog
	 */
	protected AmazonAlertDialog getDeleteDialog() {
		final Context context = getContext();
		final String cancel = context.getString(R.string.qna_dd_button_cancel);
		final String delete = context.getString(R.string.qna_dd_button_delete);
		final String title = context.getString(R.string.qna_dd_answer_confirm_title);
		final String msg = context.getString(R.string.qna_dd_answer_confirm_body);

		// A new dialog is built on every call, so each delete tap gets listeners bound to the
		// current answer and book.
		final AmazonAlertDialog dialog = new AmazonAlertDialog(
				context, title, msg, delete,
				cancel, new AmazonOnDialogButtonClickListener() {
					
					public void onPositiveButtonClick(DialogInterface dialog) {
						// Reads book directly, unlike getBookURI, so book must be set before the
						// user confirms.
						GrokServiceRequest req = new DeleteAnswerRequest(answer.getQuestionURI(),
								book.getURI(), answer.getAnswerURI());

					    KcaSingleTask task = new KcaSingleTask(req, false) {
							@Override
							public void onSuccess(KcaResponse response) {
								TrapzMetrics.getInstance().getQnaInteractionsTpz().emitDeleteNetworkEnd();
								// A delete listener must have been set through setDeleteListener
								// before a delete can finish.
								getDeleteListener().onSuccessfulDelete();
								
								final String message = context.getString(R.string.qna_dd_removing_answer_success);
								Toast.show(AnswerFooterWidget.this.getContext(), message, Toast.LENGTH_LONG);
							}
							
							public boolean handleException(Exception e) {
								TrapzMetrics.getInstance().getQnaInteractionsTpz().emitDeleteNetworkEnd();
								final String message = context.getString(R.string.qna_dd_removing_answer_failed);
								Toast.show(AnswerFooterWidget.this.getContext(), message, Toast.LENGTH_LONG);
								return true;
							}
					    };
					    
					    TrapzMetrics.getInstance().getQnaInteractionsTpz().emitDeleteNetworkStart();

						actionKcaService.execute(task, getProgressViewStateManager(R.string.qna_dd_removing_answer), null);
					}
	
					// Cancel sends no request.
					public void onNegativeButtonClick(DialogInterface dialog) {						
					}
				});
		
		return dialog;
	}		

	@Override
	public void showControls() {
		// The count shows only when nonzero and the delete link only when allowed, while the like
		// link always shows; this undoes what hideControls hid.
		if (getLikeCount() > 0){
			showLikeCount();
		}
		if (isDeleteAllowed()) {
			showDeleteLink();
		}
		showLikeControl();
	}
	
	@Override
	protected boolean doesActorOwnObject() {
		// Compares the current user's URI with the answerer's profile URI; false when the user URI
		// or the answer is missing.
		return getCurrentUserUri() != null &&
				answer != null &&
				getCurrentUserUri().equals(answer.getAnswererProfileURI());
	}	
	
	private boolean isDeleteAllowed() {
		return doesActorOwnObject() && deleteEnabled;
	}
	
	@Override
	protected void updateUI(boolean liked, int numLikes){
		if (liked) {
			likeTextView.setText(unlikeText);
		} else {
			likeTextView.setText(likeText);
		}
		// The description is cleared before being rebuilt from the new label, so it tracks the
		// like or unlike text.
		likeTextView.setContentDescription(null);
		AccessibilityUtils.setContentDescriptionAsLink(likeTextView, likeTextView.getText());
		
		if (numLikes > 0) {
			showLikeCount();
			likeCountView.setText(Integer.toString(numLikes));
			
			// numLikes both picks the plural form and fills its placeholder.
			String likeCountAccessibility = getContext().getResources().getQuantityString(
					R.plurals.like_count_accessibility, numLikes, numLikes);
			likeCountView.setContentDescription(likeCountAccessibility);
		}
		else {
			hideLikeCount();
		}
		// The first-to-answer link is always hidden for answers, and the delete link is only ever
		// hidden here, never shown.
		hideFirstToAnswerLink();
		if (!isDeleteAllowed()){
			hideDeleteLink();
		}
	}

	/**
	 * The answer's author is the actor sent with like and unlike requests.
	 */
	protected String getActivityActorUri() {
		return answer.getAnswererProfileURI();
	}	
}
